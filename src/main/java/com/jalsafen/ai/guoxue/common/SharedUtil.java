/*
 * Thin wrappers over the private "guoxue_shared" preferences file: each getter returns a fixed
 * default when the key is missing, and each save or remove is written at once with commit. Storing
 * a key with one type and reading it with another getter makes SharedPreferences throw
 * ClassCastException.
 */
package com.jalsafen.ai.guoxue.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置与计数（自己的 "guoxue_shared" 文件）：与 UserData 的用户文件分开，注销清空用户文件时这里的值保留
 */
public class SharedUtil {
	public final static String PREFS_SHARED = "guoxue_shared";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_SHARED, Context.MODE_PRIVATE);
	}

	// 没有时为 ""
	public static String getStringValue(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void saveStringValue(Context context, String key, String value) {
		// commit writes synchronously and blocks the calling thread until the file is written,
		// unlike apply.
		prefs(context).edit().putString(key, value).commit();
	}

	// 没有时为 0
	public static int getIntValue(Context context, String key) {
		return prefs(context).getInt(key, 0);
	}

	public static void saveIntValue(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	// 没有时为 0
	public static long getLongValue(Context context, String key) {
		return prefs(context).getLong(key, 0);
	}

	public static void saveLongValue(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}

	public static void remove(Context context, String key) {
		prefs(context).edit().remove(key).commit();
	}
}
