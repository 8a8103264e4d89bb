package com.jalsafen.ai.guoxue.http.core;

/**
 * Hands the body text on unchanged.
 */
public class StringHandleable extends AbstractStringHandleable {

    @Override
    public Object handle(int requestId, String body) {
        return body;
    }
}
