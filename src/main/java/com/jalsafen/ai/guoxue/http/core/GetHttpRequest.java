/*
 * Makes a request a plain GET with no body; HttpRequest.run opens the connection, sets the
 * timeouts and reads the reply around this send call.
 */
package com.jalsafen.ai.guoxue.http.core;

import java.io.IOException;
import java.net.HttpURLConnection;

public class GetHttpRequest extends HttpRequest {

    public GetHttpRequest(int reqId, Handleable handleable, ResponseHandler responseHandler, String url) {
        super(reqId, handleable, responseHandler, url);
    }

    @Override
    protected void send(HttpURLConnection connection) throws IOException {
        connection.setRequestMethod("GET");
    }
}
