/*
 * Converts dp values to whole pixels using the display density.
 */
package com.base.android.common.util;

import android.content.Context;

/**
 * Android 相关的快捷处理
 */
public class ACAndroidUtil {

	// dp 转为像素，四舍五入
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest; for example, 3dp at density 1.5 gives
		// 4.5 + 0.5 = 5.0, which becomes 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
