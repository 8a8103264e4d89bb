/*
 * Switches one screen region between its content and four status panels: loading, reload, no data
 * and login. The constructor inflates each panel, inserts it into the content's parent and starts
 * in the loading state. From then on, each show method makes exactly one of the five views
 * visible. The reload button calls the listener back, and the login button opens LoginActivity.
 */
package com.jalsafen.ai.guoxue.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.jalsafen.ai.guoxue.activity.LoginActivity;
import com.jalsafen.ai.guoxue.r.R;

/** 加载状态管理类：内容、加载中、重新加载、无数据、登录五种状态，每次只显示其中一种
 * 四个状态面板(view_loading、view_reload、view_no_data、view_login)由本类加到内容的父布局中，
 * 紧跟在内容之后并使用内容的LayoutParams，所以页面布局不需要包含它们。
 */
public class LoadViewHelper {
	private View mContent;
	private View mLoadingLL, mReloadLL, mNoDataLL, mLoginLL;
	private TextView mNoDataTip;
	private OnReloadLisenter mOnReloadLisenter;
	private boolean mAnimation;

	public LoadViewHelper(Activity activity, View content, OnReloadLisenter lisenter) {
		this(activity.getWindow().getDecorView(), content, lisenter);
	}

	/**
	 * Starts in the loading state: the content is hidden until showContent.
	 */
	public LoadViewHelper(View root, View content, OnReloadLisenter lisenter) {
		mContent = content;
		mOnReloadLisenter = lisenter;
		// content must already have a parent when this runs, since the panels go into it; a
		// detached view gives a null parent and addPanel then fails.
		ViewGroup parent = (ViewGroup) content.getParent();
		// Each panel is inserted right after the content, so later panels land nearer it, giving
		// the final order content, login, no data, reload, loading.
		mLoadingLL = addPanel(parent, R.layout.view_loading);
		mReloadLL = addPanel(parent, R.layout.view_reload);
		mNoDataLL = addPanel(parent, R.layout.view_no_data);
		mLoginLL = addPanel(parent, R.layout.view_login);
		mNoDataTip = (TextView) mNoDataLL.findViewById(R.id.no_data_tip);
		mReloadLL.findViewById(R.id.reloadBTN).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnReloadLisenter != null) {
					mOnReloadLisenter.onReload();
				}
			}
		});
		mLoginLL.findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				Intent it = new Intent();
				it.setClass(context, LoginActivity.class);
				context.startActivity(it);
				// The transition is applied only when the button's context is an Activity, since
				// overridePendingTransition belongs to Activity.
				if (context instanceof Activity) {
					((Activity) context).overridePendingTransition(R.anim.animation_enter, R.anim.back_exit);
				}
			}
		});
		showLoadLL();
	}

	private View addPanel(ViewGroup parent, int layout) {
		View panel = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
		// Placed right after the content with the content's own layout params, so it takes the
		// content's place while the content is hidden.
		parent.addView(panel, parent.indexOfChild(mContent) + 1, mContent.getLayoutParams());
		return panel;
	}

	/** 切换淡入效果 */
	public void enableAnimation() {
		mAnimation = true;
	}

	private void show(View shown) {
		// Every call sets all five visibilities, so the state shown never depends on which show
		// method ran before.
		for (View v : new View[]{mContent, mLoadingLL, mReloadLL, mNoDataLL, mLoginLL}) {
			v.setVisibility(v == shown ? View.VISIBLE : View.GONE);
		}
		if (mAnimation) {
			AlphaAnimation fade = new AlphaAnimation(0f, 1f);
			fade.setDuration(300);
			// Only the newly shown view fades in, from fully transparent over 300 ms.
			shown.startAnimation(fade);
		}
	}

	public void showContent() {
		show(mContent);
	}

	public void showLoadLL() {
		show(mLoadingLL);
	}

	public void showReloadLL() {
		show(mReloadLL);
	}

	public void showLoginBtn() {
		show(mLoginLL);
	}

	public void showNoData(int resId) {
		mNoDataTip.setText(resId);
		show(mNoDataLL);
	}

	/** 点击重新加载按钮时回调 */
	public interface OnReloadLisenter {
		void onReload();
	}
}
