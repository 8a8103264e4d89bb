package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Umeng social SDK's sign-in and share service (a sign-in service: no registry
 * serves it and it is not rebuilt). There is no platform to sign in to: the signed-in identity is
 * the one the system properties below give, the same for every platform.
 * <ul>
 * <li>umeng.social.uid: the platform's user id; when unset or empty nobody signs in: doOauthVerify
 * reports a cancel and getPlatformInfo completes with no info;</li>
 * <li>umeng.social.name: the screen name (default: "user" + the uid);</li>
 * <li>umeng.social.icon: the avatar URL (default: empty).</li>
 * </ul>
 * Sharing opens no share panel: the content goes to the log and Sina reports it shared.
 */
public class UMSocialService {
	public static final String PROP_UID = "umeng.social.uid";
	public static final String PROP_NAME = "umeng.social.name";
	public static final String PROP_ICON = "umeng.social.icon";
	private static final int STATUS_OK = 200;
	private static final int STATUS_NOT_SIGNED_IN = 40000;

	/** The settings, shared by every service as in the SDK. */
	public static final SocializeConfig CONFIG = new SocializeConfig();

	private String mShareContent;

	public SocializeConfig getConfig() {
		return CONFIG;
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform,
			SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		String uid = System.getProperty(PROP_UID);
		if (TextUtils.isEmpty(uid)) {
			listener.onCancel(platform);
			return;
		}
		Bundle value = new Bundle();
		value.putString("uid", uid);
		listener.onComplete(value, platform);
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform,
			SocializeListeners.UMDataListener listener) {
		listener.onStart();
		String uid = System.getProperty(PROP_UID);
		if (TextUtils.isEmpty(uid)) {
			listener.onComplete(STATUS_NOT_SIGNED_IN, null);
			return;
		}
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("uid", uid);
		info.put("screen_name", System.getProperty(PROP_NAME, "user" + uid));
		info.put("profile_image_url", System.getProperty(PROP_ICON, ""));
		listener.onComplete(STATUS_OK, info);
	}

	public void setShareContent(String content) {
		mShareContent = content;
	}

	public void openShare(Activity activity, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		Log.i("UMSocialService", "shared to " + SHARE_MEDIA.SINA + ": " + mShareContent);
		listener.onComplete(SHARE_MEDIA.SINA, STATUS_OK);
	}
}
