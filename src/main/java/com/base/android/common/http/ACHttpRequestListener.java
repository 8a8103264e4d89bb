package com.base.android.common.http;

/**
 * Both methods run on the main thread.
 */
public interface ACHttpRequestListener {

	public void onResult(int id, String resultObj, Object ac);

	public void onError(int id, int errCode, Object exception);

}
