/*
 * Shows or hides the soft keyboard for an EditText through InputMethodManager, either directly or
 * after a short delay on the main thread.
 */
package com.jalsafen.ai.guoxue.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘的打开与关闭
 */
public class InputTools {

	/**
	 * @param status "open" 打开软键盘，其他值关闭
	 */
	public static void KeyBoard(EditText editText, String status) {
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Only the exact string open shows the keyboard; null or any other value hides it.
		if ("open".equals(status)) {
			// Focus is taken first so that the input method has the view to attach to.
			editText.requestFocus();
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		} else {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/**
	 * 稍后关闭软键盘（界面切换完成后）
	 */
	public static void TimerHideKeyboard(final EditText editText) {
		// Runs on the main looper 10 ms later, whatever thread calls it.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				KeyBoard(editText, "close");
			}
		}, 10);
	}
}
