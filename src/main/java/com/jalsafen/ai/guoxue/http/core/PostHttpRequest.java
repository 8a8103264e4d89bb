/*
 * Sends its collected parameters as a urlencoded form body. Callers add fields with
 * putPostContentParam before the request runs, and HttpRequest.run calls send on the worker
 * thread.
 */
package com.jalsafen.ai.guoxue.http.core;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * POST of a form, urlencoded in UTF-8.
 */
public class PostHttpRequest extends HttpRequest {

    /**
     * Insertion order is kept, so fields go out in the order they were put; putting a key again
     * replaces its value but keeps its first position.
     */
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();

    public PostHttpRequest(int reqId, Handleable handleable, ResponseHandler responseHandler, String url) {
        super(reqId, handleable, responseHandler, url);
    }

    public void putPostContentParam(String key, String value) {
        mParams.put(key, value);
    }

    @Override
    protected void send(HttpURLConnection connection) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : mParams.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=');
            // A null value still writes its key as key= with nothing after it; for example a="x y"
            // and b=null give a=x+y&b=.
            if (param.getValue() != null) {
                form.append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        }
        byte[] body = form.toString().getBytes("UTF-8");
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // The length is the byte count of the encoded form; URL-encoding leaves only ASCII, so it
        // equals the form's character count.
        connection.setFixedLengthStreamingMode(body.length);
        OutputStream out = connection.getOutputStream();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }
}
