package com.jalsafen.ai.guoxue.http.core;

/**
 * Both methods run on the main thread. statusCode is the HTTP status, or a negative code when no
 * reply came (-1 timeout, -2 connection failed).
 */
public interface ReponseDataListeners {

    void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data);

    void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e);
}
