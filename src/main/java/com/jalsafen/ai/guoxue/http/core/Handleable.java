package com.jalsafen.ai.guoxue.http.core;

/**
 * Turns the body of a reply into the object handed to the listener. It runs on the request's worker
 * thread.
 */
public interface Handleable {

    Object handle(int requestId, String body);
}
