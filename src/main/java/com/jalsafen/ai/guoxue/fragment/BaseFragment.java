package com.jalsafen.ai.guoxue.fragment;

import android.app.Activity;

/** 持有所在Activity的Fragment基类
 */
public class BaseFragment extends com.ixlefen.guoxue.ui.fragment.BaseFragment {
	/**
	 * Set in onAttach, so it is already there in onCreateView.
	 */
	protected Activity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}
}
