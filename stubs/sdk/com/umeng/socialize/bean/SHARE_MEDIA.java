package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK: the platforms the app signs in with and shares to.
 */
public enum SHARE_MEDIA {
	SINA, QQ, QZONE
}
