/*
 * Base plain Activity that removes the window title, creates a progress dialog helper in onCreate,
 * and reports resume and pause to Umeng analytics. The showProgress overloads take a string
 * resource id or the text itself. The variants with a cancel listener pass true and that listener
 * on to the helper. Until onCreate has run, every progress call does nothing, because the helper
 * is still null.
 */
package com.jalsafen.ai.guoxue.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.jalsafen.ai.guoxue.view.ProgressDialogHelper;

/** 带有进度框和统计的基础Activity
 */
public class BaseActivity extends Activity{
	private ProgressDialogHelper mProgressDialogHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		mProgressDialogHelper = new ProgressDialogHelper(this);
	}
	
	/**
	 * Empty by default; subclasses override it to handle view clicks.
	 */
	public void onViewClick(View v) {
		
	}
	
	public void showProgress(int strId) {
		if(mProgressDialogHelper != null) {
			mProgressDialogHelper.showProgressDialog(getString(strId));
		}
	}
	
	public void showProgress(String msg) {
		if(mProgressDialogHelper != null) {
			mProgressDialogHelper.showProgressDialog(msg);
		}
	}
	
	/**
	 * Resolves the resource id to text, then forwards it with true and the listener, just like the
	 * String overload below.
	 */
	public void showProgress(int strId,DialogInterface.OnCancelListener cancelListener) {
		if(mProgressDialogHelper != null) {
			mProgressDialogHelper.showProgressDialog(getString(strId), true, cancelListener);
		}
	}
	
	public void showProgress(String msg,DialogInterface.OnCancelListener cancelListener) {
		if(mProgressDialogHelper != null) {
			mProgressDialogHelper.showProgressDialog(msg, true, cancelListener);
		}
	}
	
	public void dismissProgress() {
		if(mProgressDialogHelper != null) {
			mProgressDialogHelper.dismissProgressDialog();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
