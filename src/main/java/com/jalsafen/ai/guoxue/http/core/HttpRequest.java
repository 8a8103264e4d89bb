/*
 * Sends one HTTP request on a pool thread and reports the outcome through ResponseHandler.
 * HttpEngine.doRequest sets mConfiguration before queuing. run opens the connection, applies the
 * timeouts, lets the subclass's send set the method and body, and then reads the status. A 200
 * reply's body is read whole and parsed by the Handleable on this worker thread; any other status,
 * or an IOException, is delivered as an error.
 */
package com.jalsafen.ai.guoxue.http.core;

import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * One request: sent on a pool thread of HttpEngine; a 200 reply's body is parsed there by the
 * Handleable and the result reaches the listener through the ResponseHandler on the main thread.
 */
public abstract class HttpRequest implements Runnable {

    final int mReqId;
    private final Handleable mHandleable;
    private final ResponseHandler mResponseHandler;
    private final String mUrl;
    private Bundle mBundle;
    /**
     * Written by cancel and read by the worker in run and by ResponseHandler on the main thread;
     * volatile makes the write visible across these threads.
     */
    private volatile boolean mCancelled;
    /**
     * Set by HttpEngine.doRequest before the request is queued; run reads the timeouts and the
     * debug flag from it.
     */
    HttpRequestConfiguration mConfiguration;

    public HttpRequest(int reqId, Handleable handleable, ResponseHandler responseHandler, String url) {
        mReqId = reqId;
        mHandleable = handleable;
        mResponseHandler = responseHandler;
        mUrl = url;
    }

    /**
     * Nothing is delivered to the listener after this.
     */
    public void cancel() {
        mCancelled = true;
    }

    boolean isCancelled() {
        return mCancelled;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    /**
     * Sets the method and writes the body, if any.
     */
    protected abstract void send(HttpURLConnection connection) throws IOException;

    @Override
    public void run() {
        // A request cancelled before its pool thread reaches it never opens a connection.
        if (mCancelled) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setConnectTimeout(mConfiguration.connectTimeout);
            connection.setReadTimeout(mConfiguration.readTimeout);
            connection.setUseCaches(false);
            send(connection);
            // Blocks until the status line arrives; for a POST, send has already written the body
            // by this point.
            int code = connection.getResponseCode();
            if (mConfiguration.isDebug) {
                Log.d("HttpRequest", mUrl + " -> " + code);
            }
            // Only 200 counts as success: any other status, such as 201 or 404, reaches
            // onErrorResult with that status and a null throwable.
            if (code == HttpURLConnection.HTTP_OK) {
                String body = read(connection.getInputStream());
                mResponseHandler.deliver(this, code, mHandleable.handle(mReqId, body), null, true);
            } else {
                mResponseHandler.deliver(this, code, null, null, false);
            }
        } catch (IOException e) {
            // SocketTimeoutException covers both the connect and the read timeout and maps to -1;
            // every other IOException, including one thrown in send, maps to -2.
            mResponseHandler.deliver(this, e instanceof SocketTimeoutException ? -1 : -2, null, e, false);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads until end of stream in chunks of at most 4096 bytes, closes the stream even on
     * failure, and decodes as UTF-8 whatever charset the reply declares.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }
}
