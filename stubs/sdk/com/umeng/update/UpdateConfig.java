package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's settings: there is nothing to set.
 */
public class UpdateConfig {

	public static void setDebug(boolean debug) {
	}
}
