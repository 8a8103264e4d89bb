/*
 * Moves a finished request's result from the worker thread to the main thread by posting to a
 * main-looper Handler. It then calls onSuccessResult or onErrorResult on the single data listener.
 */
package com.jalsafen.ai.guoxue.http.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands a request's result to its listener on the main thread, unless the request was cancelled.
 */
public class ResponseHandler {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private StateListeners mStateListeners;
    private ReponseDataListeners mReponseDataListeners;

    public void setStateListeners(StateListeners stateListeners) {
        mStateListeners = stateListeners;
    }

    public void setReponseDataListeners(ReponseDataListeners reponseDataListeners) {
        mReponseDataListeners = reponseDataListeners;
    }

    void deliver(final HttpRequest request, final int statusCode, final Object data, final Throwable e,
                 final boolean success) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the posted task runs, not when deliver is called, so a cancel made
                // on the main thread after the reply arrived still drops it; with no listener set,
                // the result is dropped.
                if (request.isCancelled() || mReponseDataListeners == null) {
                    return;
                }
                if (success) {
                    mReponseDataListeners.onSuccessResult(request, request.mReqId, statusCode, data);
                } else {
                    mReponseDataListeners.onErrorResult(request, request.mReqId, statusCode, e);
                }
            }
        });
    }
}
