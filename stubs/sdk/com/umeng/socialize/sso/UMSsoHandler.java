package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.controller.UMSocialService;

/**
 * Stand-in for the Umeng social SDK's single sign-on through a platform's own app. No such app is
 * here: the stand-in's service signs in itself (see UMSocialService), so no result ever comes back
 * to a handler.
 */
public abstract class UMSsoHandler {
	private final int mRequestCode;

	protected UMSsoHandler(int requestCode) {
		mRequestCode = requestCode;
	}

	public int getRequestCode() {
		return mRequestCode;
	}

	/** Adds this platform to the shared settings. */
	public void addToSocialSDK() {
		UMSocialService.CONFIG.setSsoHandler(this);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
