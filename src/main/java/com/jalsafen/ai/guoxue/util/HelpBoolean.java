/*
 * Loose phone-number check that accepts any non-null string of exactly 11 characters, whatever
 * they are.
 */
package com.jalsafen.ai.guoxue.util;

public class HelpBoolean {
	/**
	 * 手机号 检测
	 */
	public static boolean isPhone(String phone){
		boolean isPhone = false;
		if(phone!=null&&phone.length()==11){
			isPhone = true;
		}
		return isPhone;
	}
}
