/*
 * Thin wrappers over android.util.Log that print only while the public isDebug flag is true, with
 * "ACLog" as the default tag.
 */
package com.base.android.common.util;

import android.util.Log;

/**
 * 日志工具：isDebug 为 true 时才输出
 */
public class ACLog {
	public static final String TAG = "ACLog";
	/**
	 * Public and mutable; it starts false, so every method stays silent until a caller sets it.
	 */
	public static boolean isDebug = false;

	public static void d(String msg) {
		if (isDebug)
			Log.d(TAG, msg);
	}

	public static void i(String msg) {
		// Passes the default tag to the two-argument form, which does the isDebug check.
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (isDebug)
			Log.i(tag, msg);
	}

	public static void w(String msg) {
		if (isDebug)
			Log.w(TAG, msg);
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (isDebug)
			Log.e(tag, msg);
	}

	/** 输出异常及其堆栈 */
	public static void printStackTraceAndMore(Throwable e) {
		// Passing the throwable as the third argument makes Log print its stack trace as well as
		// its message.
		if (isDebug)
			Log.e(TAG, e.toString(), e);
	}
}
