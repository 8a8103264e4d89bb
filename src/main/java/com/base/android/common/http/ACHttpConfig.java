package com.base.android.common.http;

public class ACHttpConfig {
	/**
	 * Static and mutable. Requests copy the timeouts, given in milliseconds, when they are
	 * constructed.
	 */
	public static boolean DEBUG = true;
	public static int CONNECTION_TIMEOUT = 20000; //链接超时 20s
	public static int SO_TIMEOUT = 20000; //读取超时 20s
}
