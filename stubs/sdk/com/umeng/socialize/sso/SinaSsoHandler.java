package com.umeng.socialize.sso;

/**
 * Stand-in for the Umeng social SDK: Sina Weibo sign-in (see UMSsoHandler).
 */
public class SinaSsoHandler extends UMSsoHandler {

	public SinaSsoHandler() {
		super(0x5101);
	}
}
