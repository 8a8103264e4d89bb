package com.jalsafen.ai.guoxue.http.core;

/**
 * Base of the handlers that parse the body text of a reply.
 */
public abstract class AbstractStringHandleable implements Handleable {
}
