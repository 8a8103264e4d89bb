/*
 * Adds collect and share buttons to BackActivity screens. onOperationClick sends clicks on
 * collectIV to onCollect and clicks on shareIV to onShare, both of which subclasses must
 * implement; any other view id is ignored.
 */
package com.jalsafen.ai.guoxue.activity;

import android.os.Bundle;
import android.view.View;

import com.jalsafen.ai.guoxue.r.R;

/** 带有返回键及收藏、分享操作的Activity的抽象类
 */
public abstract class BackWithOperationActivity extends BackActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	public void onOperationClick(View v){
		if(v.getId() == R.id.collectIV) {
			onCollect(v);
		}else if(v.getId() == R.id.shareIV) {
			onShare(v);
		}
	}
	
	public abstract void onCollect(View v);
	public abstract void onShare(View v);
}
