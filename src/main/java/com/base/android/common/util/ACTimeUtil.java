/*
 * Formats either the current time or a given epoch-millisecond value with a SimpleDateFormat
 * pattern, and converts a date string from one pattern to another. Each call builds its own
 * formatter, which uses the device's default locale and time zone.
 */
package com.base.android.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 对于时间的快捷处理
 */
public class ACTimeUtil {

	// 获取当前时间，如："2016-08-20 10:00:00"
	public static String getCurrentTime() {
		return getCurrentTime("yyyy-MM-dd HH:mm:ss");
	}
	
	public static String getCurrentTime(String format) {
		// 按指定格式格式化当前的毫秒时间
		long time = System.currentTimeMillis();
		SimpleDateFormat sdFormat = new SimpleDateFormat(format);
		Date date = new Date(time);
		String strTime = sdFormat.format(date);
		return strTime;
	}
	
	public static String getFormatTime(long time, String format){
		SimpleDateFormat sdFormat = new SimpleDateFormat(format);
		Date date = new Date(time);
		String strTime = sdFormat.format(date);
		return strTime;
	}
	
	/**
	 * 格式化日期字符串，解析失败时返回 null
	 *
	 * @param strSourceFormat 原始格式
	 * @param strDestFormat   目的格式
	 */
	public static String formatDateString(String strSource, String strSourceFormat, String strDestFormat) {
	
		String strDate = null;
		try {
			// One formatter parses with the source pattern and is then switched to the destination
			// pattern. A null string, a bad pattern or unparseable text all end in the catch and
			// return null.
			SimpleDateFormat fmtSource = new SimpleDateFormat(strSourceFormat);
			Date date = fmtSource.parse(strSource);
			
			fmtSource.applyPattern(strDestFormat);
			strDate = fmtSource.format(date);

		} catch (Exception e) {
			strDate = null;
		}
		return strDate;
	}
	
}
