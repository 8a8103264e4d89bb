/*
 * Wraps a WebView that loads remote pages under a timeout and exposes a JavaScript bridge. The
 * constructor installs the clients, enables JavaScript, applies the caller's cache mode and
 * registers a JavaScriptInterface wired to the inner handler. loadUrl schedules WEB_ERROR after
 * TIMEOUT. WEB_SUCCESS from the page cancels that message, and a load error replaces it. Every
 * handler message is forwarded to the WebStateListener. destory drops queued messages so that none
 * reach the listener afterwards.
 */
package com.jalsafen.ai.guoxue.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alex.log.ALog;

public class WebFunciton {
	public static final int WEB_LOADING = 0;
	public static final int WEB_SUCCESS = 1;
	public static final int WEB_ERROR = 2;
	public static final int WEB_SHOW_COMMENTS = 16;
	public static final int WEB_REPLAY_COMMENT_BY_ID = 17;
	/**
	 * The timeout is 30 seconds, in milliseconds.
	 */
	public static final long TIMEOUT = 30 * 1000;
	private WebView mWebView;
	private WebStateListener mWebStateListener;
	private Activity mActivity;
	private JavaScriptInterface mJavaScriptInterface;
	private int mCacheMode;
	/** True once the current page has finished loading, so a later navigation is a followed link. */
	private boolean mPageLoaded;

	public WebFunciton(Activity activity, WebView webView,
			WebStateListener l,int cacheMode) {
		mCacheMode = cacheMode;
		mActivity = activity;
		mWebStateListener = l;
		mWebView = webView;
		mWebView.setWebChromeClient(new WebChromeClient() {


			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});
		
		// A colour of 0 is fully transparent.
		mWebView.setBackgroundColor(0);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mPageLoaded = false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Removing before sending leaves one error queued, and any pending timeout becomes
				// an immediate error.
				handler.removeMessages(WEB_ERROR);
				handler.sendEmptyMessage(WEB_ERROR);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mPageLoaded = true;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String current = view.getUrl();
				String currentHost = current == null ? null : Uri.parse(current).getHost();
				// Example: once a page on host a has finished loading, a link to host b opens an
				// external viewer. A link on host a loads in place, and so does any navigation
				// made before loading finishes, such as a redirect.
				if (mPageLoaded && current != null && !TextUtils.equals(Uri.parse(url).getHost(), currentHost)) {
					try {
						// If no app can open the link, the error is swallowed and the navigation
						// is still consumed.
						mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
					}
					return true;
				}
				view.loadUrl(url);
				view.setVisibility(View.VISIBLE);
				return true;
			}
		});
		// The handler field initialiser runs before this constructor body, so handler is already
		// non-null here.
		mJavaScriptInterface = new JavaScriptInterface(mActivity, mWebView,
				handler);
		WebSettings webseting = mWebView.getSettings();
		webseting.setJavaScriptEnabled(true);
		webseting.setCacheMode(mCacheMode);
		mWebView.addJavascriptInterface(mJavaScriptInterface,
				JavaScriptInterface.OBJECT_NAME);
	}

	public void giveYou(String cmd, String data){
		mJavaScriptInterface.receiveMsgFromExternal(cmd, data);
	}

	public void loadUrl(String url) {
		ALog.e("url:" + url);
		mPageLoaded = false;
		mWebView.loadUrl(url);
		// Only WEB_SUCCESS, a load error or destory removes this delayed message.
		handler.sendEmptyMessageDelayed(WEB_ERROR,TIMEOUT);
	}

	public void destory() {
		handler.removeMessages(WEB_LOADING);
		handler.removeMessages(WEB_SUCCESS);
		handler.removeMessages(WEB_ERROR);
		handler.removeMessages(WEB_SHOW_COMMENTS);
		handler.removeMessages(WEB_REPLAY_COMMENT_BY_ID);
	}
	
	/**
	 * The Handler binds to the looper of the thread that creates this object.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == WebFunciton.WEB_SUCCESS) {
				handler.removeMessages(WEB_ERROR);
			}
			mWebStateListener.onListen(msg);
		}
	};

	/**
	 * Returns false when there is no history to go back to, so the caller can handle back itself.
	 */
	public boolean back(){
		boolean result = false;
		if(null != mWebView && mWebView.canGoBack()){
			mWebView.goBack();
			result = true;
		}
		return result;
	}
	
	public interface WebStateListener {
		public void onListen(Message msg);
	}

}
