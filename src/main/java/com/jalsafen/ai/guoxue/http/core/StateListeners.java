package com.jalsafen.ai.guoxue.http.core;

/**
 * Listener of a request's state, handed to ResponseHandler.
 */
public interface StateListeners {
}
