/*
 * Sets the titleTV text from a string resource or plain text, and closes the screen from the back
 * button with its own animation pair.
 */
package com.jalsafen.ai.guoxue.activity;

import android.view.View;
import android.widget.TextView;

import com.jalsafen.ai.guoxue.r.R;

/** 带有返回键的Activity，标题栏为header_layout_back
 */
public class BackActivity extends BaseActivity{
	
	public void setActivityTitle(int rId){
		TextView titleTV = (TextView) findViewById(R.id.titleTV);
		titleTV.setText(rId);
	}
	
	public void setActivityTitle(String text){
		TextView titleTV = (TextView) findViewById(R.id.titleTV);
		titleTV.setText(text);
	}
	
	/**
	 * Target of android:onClick in header_layout_back.
	 */
	public void onBackClick(View v){
		finish();
		// Called right after finish(), so this pair replaces the default closing transition.
		overridePendingTransition(R.anim.back_enter, R.anim.animation_exit);
	}
}
