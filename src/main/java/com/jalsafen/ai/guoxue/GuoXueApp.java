/*
 * Application entry point: after the base setup it builds the channel lists, initializes
 * ClientData, and implements press-twice-to-exit.
 */
package com.jalsafen.ai.guoxue;

import android.widget.Toast;

import com.jalsafen.ai.guoxue.view.ToastManager;

import java.util.Timer;
import java.util.TimerTask;

public class GuoXueApp extends GuoXueBaseApp {

	private Boolean isExit = false;
	private Toast mToast = null;

	private GuoXueData mGuoXueData;
	private ClientData mClientData;

	@Override
	public void onCreate() {
		// Runs the base configuration first, so the HTTP service and image loader exist before the
		// data below is loaded.
		super.onCreate();
		mGuoXueData = new GuoXueData(this);
		mGuoXueData.refresh(this);
		mClientData = ClientData.getInstance();
		mClientData.init(this);
	}

	/**
	 * A first call shows a toast and opens a 3-second window; a second call inside that window
	 * exits the process. Returns true after a first call.
	 */
	public boolean showExitBy2Click() {
		if (!isExit) {
			isExit = true;
			mToast = ToastManager.showText(this, "请再次点击退出客户端");
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 3000); // 3秒后重置退出标志
		} else {
			if (mToast != null) {
				mToast.cancel();
			}
			System.exit(0);
		}
		return isExit;
	}

	public GuoXueData getGuoXueData() {
		return mGuoXueData;
	}
}
