/*
 * Classifies the active network as none (0), Wi-Fi (1) or any other connected type (2).
 */
package com.jalsafen.ai.guoxue.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkStateUtil {
	/**
	 * 当前网络类型：0 没有网络，1 wifi，2 其他（移动网络等）
	 */
	public static int getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is not yet connected, counts as 0.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}
}
