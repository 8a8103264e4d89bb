/*
 * Date checks in the device's default time zone: isToday matches a millisecond timestamp against
 * the current calendar day, and isTimeRefresh reports whether more than four hours have passed
 * since a given timestamp.
 */
package com.jalsafen.ai.guoxue.util;

import java.util.Calendar;

public class DateUtil {
	public static final boolean isToday(long time)
	{
		boolean isToday = false;
		
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(System.currentTimeMillis());	
		Calendar date = Calendar.getInstance();
		date.setTimeInMillis(time);
		// 比较是否是同一个天
		if((now.get(Calendar.YEAR) == date.get(Calendar.YEAR) && now.get(Calendar.MONTH) == date.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) == date.get(Calendar.DAY_OF_MONTH)))
			isToday=true;

		return isToday;
	}
	// 4小时刷新一次
	private static final long mIntervalTime = 4*60*60*1000;
	public static final boolean isTimeRefresh(long position)
	{
		boolean isRefresh = false;
		// Strictly greater: exactly 14,400,000 ms elapsed gives false, and a future timestamp
		// always gives false.
		if(mIntervalTime<(System.currentTimeMillis()-position)){
			isRefresh = true;
		}
		return isRefresh;
	}
}
