package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for the XG push SDK (no registry serves it). There is no push server: registering
 * succeeds at once with this device's token, and a tapped notification is an intent that carries
 * the push's custom content (JSON) in the extra {@link #EXTRA_CUSTOM_CONTENT}.
 */
public class XGPushManager {
	/** The intent extra holding a tapped push's custom content. */
	public static final String EXTRA_CUSTOM_CONTENT = "xg_push_custom_content";

	private static final String TOKEN = UUID.randomUUID().toString().replace("-", "");

	public static void registerPush(Context context, String account) {
	}

	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		callback.onSuccess(TOKEN, 0);
	}

	/**
	 * The tapped push that started the activity, or null. A push is handed on once: its extra is
	 * taken off the intent.
	 */
	public static XGPushClickedResult onActivityStarted(Activity activity) {
		Intent intent = activity.getIntent();
		String content = intent == null ? null : intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
		if (content == null) {
			return null;
		}
		intent.removeExtra(EXTRA_CUSTOM_CONTENT);
		return new XGPushClickedResult(content);
	}

	public static void onActivityStoped(Activity activity) {
	}
}
