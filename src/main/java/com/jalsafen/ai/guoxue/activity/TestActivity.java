/*
 * Opens a WebView page from a fixed server path through WebFunciton, passing 2 as
 * WebWithBackActivity does, and plays the back transition on leaving. The HTTP and web-state
 * callbacks are empty, so loading progress and errors are not shown.
 */
package com.jalsafen.ai.guoxue.activity;

import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;

import com.jalsafen.ai.guoxue.GuoXueConstant;
import com.jalsafen.ai.guoxue.http.core.HttpRequest;
import com.jalsafen.ai.guoxue.http.core.ReponseDataListeners;
import com.jalsafen.ai.guoxue.r.R;
import com.jalsafen.ai.guoxue.web.WebFunciton;

public class TestActivity extends BackActivity implements ReponseDataListeners, WebFunciton.WebStateListener{
	WebFunciton mWebFunciton;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		WebView wv = (WebView) findViewById(R.id.webView1);
		mWebFunciton=new WebFunciton(this, wv, this,2);
		mWebFunciton.loadUrl(GuoXueConstant.server("http://203.0.113.10:8199/article/demo/0/6315"));
	}
	@Override
	public void onBackPressed() {
		// The transition is overridden after super.onBackPressed so that it applies to the
		// finishing activity.
		super.onBackPressed();
		overridePendingTransition(R.anim.back_enter, R.anim.animation_exit);
	}

	@Override
	public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
		
	}

	@Override
	public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {
		
	}
	@Override
	public void onListen(Message state) {
		
	}
}
