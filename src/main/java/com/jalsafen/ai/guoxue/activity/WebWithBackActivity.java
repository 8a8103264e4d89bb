/*
 * Shows a web page whose title and URL come from the web_title and web_url intent extras, inside a
 * pull-to-refresh WebView loaded through WebFunciton. Pulling down and the reload view both call
 * loadUrl. WebFunciton reports progress back through onListen, which switches LoadViewHelper
 * between the loading, content and reload views. Page visits are recorded with MobclickAgent under
 * the title.
 */
package com.jalsafen.ai.guoxue.activity;

import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;

import com.alex.log.ALog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.umeng.analytics.MobclickAgent;
import com.jalsafen.ai.guoxue.common.LoadViewHelper;
import com.jalsafen.ai.guoxue.r.R;
import com.jalsafen.ai.guoxue.web.WebFunciton;

public class WebWithBackActivity extends BackActivity implements PullToRefreshBase.OnRefreshListener<WebView>,
		LoadViewHelper.OnReloadLisenter, WebFunciton.WebStateListener {
	private LoadViewHelper mLoadViewHelper;
	private PullToRefreshWebView mPullToRefreshWebView;
	private WebView mWebView;
	private WebFunciton mWebFunciton;
	private String mTitle, mUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitle = getIntent().getStringExtra("web_title");
		mUrl = getIntent().getStringExtra("web_url");
		ALog.e("mUrl:" + mUrl);
		setContentView(R.layout.activity_web_with_back);
		setActivityTitle(mTitle);
		mPullToRefreshWebView = (PullToRefreshWebView) findViewById(R.id.pull);
		mPullToRefreshWebView.setOnRefreshListener(this);
		mWebView = mPullToRefreshWebView.getRefreshableView();
		mLoadViewHelper = new LoadViewHelper(this, mPullToRefreshWebView, this);
		mWebFunciton = new WebFunciton(this, mWebView , this,2);
		// Requires web_url; a missing extra leaves mUrl null, and the toString call throws.
		mWebFunciton.loadUrl(mUrl.toString());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name is a fixed prefix plus the title, and onPause ends the same name so that
		// the start and end calls pair up.
		MobclickAgent.onPageStart("网页" + mTitle);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("网页" + mTitle);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		// Back first tries WebFunciton.back; the activity finishes only when that returns false.
		if (!mWebFunciton.back()) {
			finish();
			overridePendingTransition(R.anim.back_enter, R.anim.animation_exit);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<WebView> refreshView) {
		loadUrl();

	}

	@Override
	public void onReload() {
		loadUrl();
	}

	private void loadUrl() {
		mWebFunciton.loadUrl(mUrl.toString());
	}

	@Override
	public void onListen(Message state) {
		// A what of 1 ends the pull refresh and shows content, 0 shows the loading view and 2
		// shows the reload view; any other value is ignored.
		if (state.what == 1) {
			mPullToRefreshWebView.onRefreshComplete();
			mLoadViewHelper.showContent();
		} else if(state.what == 0){
			mLoadViewHelper.showLoadLL();
		}else if(state.what == 2){
			mLoadViewHelper.showReloadLL();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWebFunciton.destory();
	}

}
