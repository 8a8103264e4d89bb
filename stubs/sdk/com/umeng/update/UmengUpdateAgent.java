package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Umeng update SDK (no registry serves it). There is no update server: every check
 * answers "no update" (status 1). The answer goes to the listener on the main looper, as the real
 * check answers later, so a listener set right after the call still gets it; with no listener
 * nothing shows.
 */
public class UmengUpdateAgent {
	private static final int NO_UPDATE = 1;

	private static UmengUpdateListener sListener;

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	/** Back to the defaults: no listener. */
	public static void setDefault() {
		sListener = null;
	}

	public static void setUpdateCheckConfig(boolean check) {
	}

	/** The automatic check on start. */
	public static void update(Context context) {
		check();
	}

	/** The check the user asks for. */
	public static void forceUpdate(Context context) {
		check();
	}

	private static void check() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UmengUpdateListener listener = sListener;
				if (listener != null) {
					listener.onUpdateReturned(NO_UPDATE, null);
				}
			}
		});
	}
}
