package com.tencent.android.tpush;

import android.content.Context;

/**
 * Stand-in for the XG push SDK's settings: there is nothing to set.
 */
public class XGPushConfig {

	public static void enableDebug(Context context, boolean debug) {
	}
}
