/*
 * Opens the sharing library's panel for Sina Weibo, QQ and QQ Zone, with the result reported as a
 * toast.
 */
package com.jalsafen.ai.guoxue.common;

import android.app.Activity;

import com.jalsafen.ai.guoxue.view.ToastManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;

/**
 * 友盟分享
 */
public class UmengHelper {

	/**
	 * 分享到新浪、QQ、QQ空间：标题、描述与链接，结果以 Toast 提示
	 */
	public static void share2(final Activity activity, String title, String desc,
			UMSocialService controller, String targetUrl) {
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		controller.getConfig().setSsoHandler(new SinaSsoHandler());
		// The QQ and QZone handlers are registered before openShare so the panel offers those
		// platforms; registration repeats on every call.
		new UMQQSsoHandler(activity, appId, appKey).addToSocialSDK();
		new QZoneSsoHandler(activity, appId, appKey).addToSocialSDK();

		// The shared text is title, description and link joined by newlines, one per line.
		controller.setShareContent(title + "\n" + desc + "\n" + targetUrl);
		controller.openShare(activity, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode) {
				// Only result code 200 counts as success; any other code shows the failure toast.
				ToastManager.showText(activity, eCode == 200 ? "分享成功" : "分享失败");
			}
		});
	}
}
