/*
 * Two overloads build the same centered short toast, one from a string resource and one from a
 * String. Each replaces the default toast view with a white, 16sp TextView on the toast_bg
 * background.
 */
package com.jalsafen.ai.guoxue.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsafen.ai.guoxue.r.R;

public class ToastManager {

	public static Toast showText(Context context,int textResId) {
		Toast toast = Toast.makeText(context, textResId, Toast.LENGTH_SHORT);
	    toast.setGravity(Gravity.CENTER, 0, 0);
	    // setView replaces the stock view, so the text must be set again on this TextView.
	    TextView tv = new TextView(context);	  
	    tv.setBackgroundResource(R.drawable.toast_bg);
	    tv.setTextSize(16);
	    // Padding values are raw pixels, unlike the text size, which is in sp.
	    tv.setPadding(70, 10, 70, 10);
	    tv.setText(textResId);
	    tv.setGravity(Gravity.CENTER);
	    tv.setTextColor(Color.WHITE);
	    toast.setView(tv);
	    toast.show();
		// The toast is already shown; it is returned so the caller can cancel it early.
		return toast;
	}
	
	public static Toast showText(Context context,String text) {
		
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
	    toast.setGravity(Gravity.CENTER, 0, 0);
	    TextView tv = new TextView(context);	  
	    tv.setBackgroundResource(R.drawable.toast_bg);
	    tv.setTextSize(16);
	    tv.setPadding(70, 10, 70, 10);
	    tv.setText(text);
	    tv.setGravity(Gravity.CENTER);
	    tv.setTextColor(Color.WHITE);
	    toast.setView(tv);
	    toast.show();
		return toast;
		
	}
}
