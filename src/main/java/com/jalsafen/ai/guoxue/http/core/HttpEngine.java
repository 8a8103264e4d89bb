/*
 * Queues requests on an unbounded cached thread pool, giving each one the current request settings
 * first.
 */
package com.jalsafen.ai.guoxue.http.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each request on a pool thread.
 */
public class HttpEngine {

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private HttpConfiguration mConfiguration = new HttpConfiguration.Builder().build(false);

    public void init(HttpConfiguration configuration) {
        mConfiguration = configuration;
    }

    public HttpRequestConfiguration getConfiguration() {
        return mConfiguration.requestConfiguration;
    }

    public void doRequest(HttpRequest request) {
        // Must come before execute: run reads its timeouts from mConfiguration and would fail on
        // null without it.
        request.mConfiguration = getConfiguration();
        mExecutor.execute(request);
    }
}
