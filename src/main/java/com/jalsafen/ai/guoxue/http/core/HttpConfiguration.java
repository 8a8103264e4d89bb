/*
 * Wraps the request settings built from a debug flag; the constructor is private, so Builder.build
 * is the only way to make one, and HttpEngine reads requestConfiguration from it.
 */
package com.jalsafen.ai.guoxue.http.core;

/**
 * The engine's settings, made by its Builder.
 */
public class HttpConfiguration {

    final HttpRequestConfiguration requestConfiguration;

    private HttpConfiguration(boolean isDebug) {
        requestConfiguration = new HttpRequestConfiguration(isDebug);
    }

    public static class Builder {

        public HttpConfiguration build(boolean isDebug) {
            return new HttpConfiguration(isDebug);
        }
    }
}
