/*
 * Keeps one lazily created waiting dialog per helper and reuses it across calls. Showing it again
 * only updates the open dialog, and dismissing does nothing unless it is showing.
 */
package com.jalsafen.ai.guoxue.view;

import android.app.Activity;
import android.content.DialogInterface;

import com.base.android.common.widget.dialog.UIDefaultWaitingDialog;

/** 进度框管理：每个Activity一个等待框，已显示时只更新文字
 */
public class ProgressDialogHelper {
	private Activity mActivity;
	private UIDefaultWaitingDialog mDialog;

	public ProgressDialogHelper(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Not cancelable: only dismissProgressDialog closes it.
	 */
	public void showProgressDialog(String msg) {
		showProgressDialog(msg, false, null);
	}

	public void showProgressDialog(String msg, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		// A finishing activity has no window left to show the dialog in.
		if (mActivity.isFinishing()) {
			return;
		}
		if (mDialog == null) {
			mDialog = new UIDefaultWaitingDialog(mActivity);
		}
		// Message, cancelability and listener are reapplied on every call, so a second call
		// changes a dialog that is already open.
		mDialog.setWaitMessage(msg);
		mDialog.setCancelable(cancelable);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnCancelListener(cancelListener);
		// Avoids calling show a second time on a dialog that is already visible.
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
