/*
 * Adds a right-hand title button to the back-button activity, and forwards the layout's click
 * handler for it to the subclass's onTitleRightIV.
 */
package com.jalsafen.ai.guoxue.activity;

import android.view.View;
import android.widget.Button;

import com.jalsafen.ai.guoxue.r.R;

/** 带有返回键和标题右侧按钮的Activity的抽象类，标题栏为header_layout_back_with_btn
 */
public abstract class BackWithBtnActivity extends BackActivity{
	
	public void setTitleRightBTNVisibility(int visibility) {
		// The button is looked up by id on each call, so this only works after setContentView has
		// put titleRightBTN in the view tree.
		Button titleRightBTN = (Button) findViewById(R.id.titleRightBTN);
		titleRightBTN.setVisibility(visibility);
	}
	
	/**
	 * Target of android:onClick in header_layout_back_with_btn; it forwards to onTitleRightIV.
	 */
	public void onTitleRightIVClick(View v){
		onTitleRightIV(v);
	}
	public abstract void onTitleRightIV(View v);
}
