/*
 * Base for HTTP requests run on the engine's thread pool: a subclass builds mHttpRequestBase and
 * implements doRequest so that it executes the request and stores mResponse. run calls doRequest,
 * maps a connect timeout to Error.CONNECTION_TIME_OUT and other IOExceptions to CONNECTION_FAIL,
 * and when a response exists onResponse reads a 200 body as text or reports the status code as the
 * error. Results reach the listener through posts to a main-looper Handler; a cancelled request
 * posts nothing, and each posted report removes the request from the engine.
 */
package com.base.android.common.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.base.android.common.util.ACLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * request的基类
 *
 */
public abstract class ACHttpRequest implements Runnable {
	/**
	 * request 唯一标识号
	 */
	private int id;

	/**
	 * 请求url
	 */
	private String url;
	/**
	 * request 监听器
	 */
	private ACHttpRequestListener listener;

	/**
	 * mHandler ui 线程的handler
	 */
	protected Handler mHandler;

	/**
	 * 请求的client
	 */
	protected HttpClient client;

	/**
	 * 请求
	 */
	protected HttpRequestBase mHttpRequestBase;

	/**
	 * 响应
	 */
	protected HttpResponse mResponse;

	/**
	 * 请求参数
	 */
	private Object reqData;

	/**
	 * Holds a new Bundle filled by setBundle through putAll, not the caller's own instance.
	 */
	private Bundle mBundle;

	private List<Header> headers;

	/**
	 * 线程管理器
	 */
	private Future mFuture;

	/**
	 * 是否已取消单个请求
	 */
	private boolean isCancel;

	/**
	 * http 错误码
	 *
	 */
	public static final class Error {
		/**
		 * Negative, unlike the HTTP status codes that onResponse passes to onError, so a listener
		 * can tell the two kinds of error apart.
		 */
		public static final int CONNECTION_TIME_OUT = -1;
		public static final int CONNECTION_FAIL = -2;
	}

	public long getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Object getReqData() {
		return reqData;
	}

	public void setReqData(HashMap<String, String> reqData) {
		this.reqData = reqData;
	}

	public List<Header> getHeaders() {
		return headers;
	}

	public void setHeaders(List<Header> headers) {
		this.headers = headers;
	}

	/**
	 * Timeouts come from ACHttpConfig at this point. Listener calls run on the main thread.
	 */
	public ACHttpRequest(int id, String url, ACRequestParam reqData,
						 ACHttpRequestListener listener) {
		this.id = id;
		this.url = url;

		this.reqData = reqData;
		this.listener = listener;
		// Each request builds its own DefaultHttpClient, so shutting down its connection manager
		// in onResponse affects only this request.
		client = new DefaultHttpClient(new BasicHttpParams());
		/**
		 * http 请求参数
		 */
		client.getParams().setIntParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT,
				ACHttpConfig.CONNECTION_TIMEOUT);
		client.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT,
				ACHttpConfig.SO_TIMEOUT);
		mHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * 响应数据处理
	 */
	private void onResponse() {
		HttpEntity httpEntity = mResponse.getEntity();
		int code = mResponse.getStatusLine().getStatusCode();
		ACLog.d("http response code:" + code);
		// Only exactly 200 counts as success; any other status, such as 204 or 404, shuts the
		// client down and is passed as the error code with a null message.
		if (code == 200) {
			try {
				// Reading the entity can still time out or fail, and these cases map to the same
				// error codes that run uses.
				String content = EntityUtils.toString(httpEntity);
				ACLog.d("http response content:" + content);
				sendSuccessMsg(content);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				sendErrorMsg(Error.CONNECTION_TIME_OUT, e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				sendErrorMsg(Error.CONNECTION_FAIL, e.getMessage());
			}
		} else {
			client.getConnectionManager().shutdown();
			sendErrorMsg(code, null);
		}
	}

	/**
	 * http 请求抽象方法，由子类具体实现
	 *
	 * @throws IOException
	 */
	abstract public void doRequest() throws IOException;

	@Override
	public void run() {
		try {
			// doRequest must assign mResponse; a subclass that leaves it null without throwing
			// produces neither a result nor an error.
			doRequest();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			sendErrorMsg(Error.CONNECTION_TIME_OUT, e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			sendErrorMsg(Error.CONNECTION_FAIL, e.getMessage());
		}
		// 请求失败时没有响应可处理
		if (mResponse != null)
			onResponse();

	}

	/**
	 * 发送错误信息
	 *
	 * @param errorCode
	 */
	public void sendErrorMsg(final int errorCode, final String errorMsg) {
		// 如果已取消请求则不再向 handler 发送post
		if (isCancel)
			return;
		if (mHandler == null)
			return;
		if (listener == null)
			return;
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null)
					listener.onError(id, errorCode, errorMsg);
			}
		});
		// Removal marks this request cancelled, so any later send on it returns early, while the
		// Runnable already posted still runs.
		ACHttpEngine.getInstance().removeRequest(this);
	}

	/**
	 * 发送成功消息
	 *
	 * @param content
	 */
	private void sendSuccessMsg(final String content) {
		// 如果已取消请求则不再向 handler 发送post
		if (isCancel)
			return;
		if (mHandler == null)
			return;
		if (listener == null)
			return;

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null)
					listener.onResult(id, content, null);
			}
		});
		ACHttpEngine.getInstance().removeRequest(this);
	}

	public void setFuture(Future future) {
		this.mFuture = future;
	}

	/**
	 * 取消请求
	 *
	 * @param isCancel
	 */
	public void setCancel(boolean isCancel) {
		// Cancelling the Future with true interrupts the pool thread if it is still running, and
		// isCancel blocks any result not yet posted.
		this.isCancel = isCancel;
		if (mFuture != null)
			mFuture.cancel(true);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		ACHttpRequest that = (ACHttpRequest) o;

		// Equality rests only on id and the exact runtime class, so two requests of one subclass
		// with the same id compare equal.
		if (id != that.id)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		return id ^ (id >>> 32);
	}

	/**
	 * 设置请求bundle
	 *
	 * @param bundle
	 */
	public void setBundle(Bundle bundle) {
		// A null bundle leaves any earlier copy in place.
		if (bundle != null) {
			mBundle = new Bundle();
			mBundle.putAll(bundle);
		}
	}

	public Bundle getBundle() {
		return mBundle;
	}
}
