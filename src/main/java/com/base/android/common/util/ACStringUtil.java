package com.base.android.common.util;

/**
 * 字符串的快捷处理
 */
public class ACStringUtil {

	// null、空串或只有空白字符时为 true
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	// 可为 null 的比较，两个都为 null 时相等
	public static boolean equals(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}
}
