package com.umeng.socialize.exception;

/**
 * Stand-in for the Umeng social SDK's error type (the stand-in reports none).
 */
public class SocializeException extends Exception {
	private static final long serialVersionUID = 1L;
}
