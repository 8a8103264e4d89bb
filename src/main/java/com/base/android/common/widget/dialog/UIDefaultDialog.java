/*
 * A plain dialog in the shared waiting-progress style, with its window gravity set to center; it
 * sets no content of its own.
 */
package com.base.android.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.common.android.R;

public class UIDefaultDialog extends Dialog {
	
	public UIDefaultDialog(Context context) {
		super(context, R.style.UIDefaultWaitingProgressDialog);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.CENTER;

	}
}
