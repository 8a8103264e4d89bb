/*
 * Base for fragment-hosting screens with a title bar and a back button. onCreate removes the
 * window title and creates the progress dialog helper; the show and dismiss methods do nothing
 * while that helper is null. The title setters and the right-button visibility setter look up
 * views in the current layout, so the subclass must call setContentView first. Clicks on the
 * title-right button go to the subclass's onTitleRightIV, and every back path plays the back
 * animation.
 */
package com.jalsafen.ai.guoxue.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.jalsafen.ai.guoxue.r.R;
import com.jalsafen.ai.guoxue.view.ProgressDialogHelper;

/** 带有返回键的Activity的抽象类
 */
public abstract class BackWithBtnFragmentActivity extends FragmentActivity{
	private TextView mTitleTV;
	private Button mTitleRightBTN;
	private ProgressDialogHelper mProgressDialogHelper;
	
	public void showProgress(int strId) {
		if(mProgressDialogHelper != null) {
			mProgressDialogHelper.showProgressDialog(getString(strId));
		}
	}
	
	public void showProgress(String str) {
		if(mProgressDialogHelper != null) {
			mProgressDialogHelper.showProgressDialog(str);
		}
	}
	
	public void dismissProgress() {
		if(mProgressDialogHelper != null) {
			mProgressDialogHelper.dismissProgressDialog();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}
	
	/**
	 * This and the next two hooks are empty here; subclasses may override them.
	 */
	public void showLoadLL() {
		
	}
	
	public void showReloadLL() {
		
	}
	
	public void hideLL() {
		
	}
	
	public void setActivityTitle(int rId){
		// findViewById returns null before setContentView has been called, so calling this too
		// early fails.
		mTitleTV = (TextView) findViewById(R.id.titleTV);
		mTitleTV.setText(rId);
	}
	
	public void setActivityTitle(String text){
		mTitleTV = (TextView) findViewById(R.id.titleTV);
		mTitleTV.setText(text);
	}
	
	public void onBackClick(View v){
		finish();
		overridePendingTransition(R.anim.back_enter, R.anim.animation_exit);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before any content is added, so this
		// runs before the subclass calls setContentView.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		mProgressDialogHelper = new ProgressDialogHelper(this);
	}
	
	public void setTitleRightBTNVisibility(int visibility) {
		mTitleRightBTN = (Button) findViewById(R.id.titleRightBTN);
		mTitleRightBTN.setVisibility(visibility);
	}
	
	/**
	 * Forwards to onTitleRightIV, which each subclass must implement.
	 */
	public void onTitleRightIVClick(View v){
		onTitleRightIV(v);
	}
	public abstract void onTitleRightIV(View v);
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.back_enter, R.anim.animation_exit);
	}
}
