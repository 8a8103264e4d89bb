/*
 * A dialog that shows a message and two buttons from its own layout. Callers set the text and
 * listeners on the buttons through the two getters.
 */
package com.base.android.common.widget.dialog;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.common.android.R;

/**
 * 确认框：一行提示文字和两个按钮。按钮初始隐藏，调用者设置文字、监听并显示需要的按钮。
 */
public class UIDefaultConfirmDialog extends UIDefaultDialog {
	private TextView mMessageTV;
	private Button mPositiveBTN;
	private Button mNegativeBTN;

	public UIDefaultConfirmDialog(Context context) {
		super(context);
		// The content view must be set before the lookups below, or findViewById returns null for
		// all three views.
		setContentView(R.layout.ui_default_confirm_dialog);
		mMessageTV = (TextView) findViewById(R.id.msgTV);
		mPositiveBTN = (Button) findViewById(R.id.alert_ok);
		mNegativeBTN = (Button) findViewById(R.id.alert_cancel);
	}

	public void setMessage(int resId) {
		mMessageTV.setText(resId);
	}

	public Button getPositiveButton() {
		return mPositiveBTN;
	}

	public Button getNegativeButton() {
		return mNegativeBTN;
	}
}
