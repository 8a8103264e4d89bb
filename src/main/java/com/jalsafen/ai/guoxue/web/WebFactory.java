/*
 * Opens in-app web pages. Each method starts WebWithBackActivity with a title extra and a URL
 * extra, then applies the same enter and exit animation pair. Every method except startScoreWeb
 * passes its address through GuoXueConstant.server, while startScoreWeb passes its address
 * unchanged.
 */
package com.jalsafen.ai.guoxue.web;

import android.app.Activity;
import android.content.Intent;

import com.jalsafen.ai.guoxue.GuoXueConstant;
import com.jalsafen.ai.guoxue.activity.WebWithBackActivity;
import com.jalsafen.ai.guoxue.r.R;

public class WebFactory {
	public static void startNoviceTaskWeb(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, WebWithBackActivity.class);
		// All methods use the same extra keys, web_title and web_url, so the opened activity reads
		// its title and address the same way.
		intent.putExtra("web_title", "新手任务");
		intent.putExtra("web_url", GuoXueConstant.server("http://share.readerapp.example/newer.html?v=2"));
		activity.startActivity(intent);
		// overridePendingTransition takes effect only when it is called right after startActivity,
		// which is why it follows that call in every method.
		activity.overridePendingTransition(R.anim.animation_enter,
				R.anim.back_exit);
	}

	public static void startAttestationWeb(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, WebWithBackActivity.class);
		intent.putExtra("web_title", "申请认证");
		intent.putExtra("web_url", GuoXueConstant.server("http://share.readerapp.example/identify.html?v=1"));
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.animation_enter,
				R.anim.back_exit);
	}
	
	public static void startMyScoreWeb(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, WebWithBackActivity.class);
		intent.putExtra("web_title", "我的积分");
		intent.putExtra("web_url", GuoXueConstant.server("http://share.readerapp.example/mall.html?v=1"));
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.animation_enter,
				R.anim.back_exit);
	}

	public static void startScoreWeb(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, WebWithBackActivity.class);
		intent.putExtra("web_title", "积分商城");
		// This address is passed as it is, without GuoXueConstant.server.
		intent.putExtra("web_url", "http://www.duiba.com.cn/test/demoRedirectSAdfjosfdjdsa");
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.animation_enter,
				R.anim.back_exit);
	}
	
	public static void startRankWeb(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, WebWithBackActivity.class);
		intent.putExtra("web_title", "等级系统");
		intent.putExtra("web_url", GuoXueConstant.server("http://share.readerapp.example/level.html?v=1"));
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.animation_enter,
				R.anim.back_exit);
	}

}
