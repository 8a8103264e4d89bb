/*
 * Receives battery-change broadcasts and stores the charge as a fraction from 0 to 1 in
 * SystemState.
 */
package com.ixlefen.guoxue.book.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * 电量广播：把电量比例交给 SystemState
 */
public class BatteryBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// Skips intents without valid extras, because of the -1 defaults and the zero check; for
		// example, level 45 with scale 100 stores 0.45.
		if (level >= 0 && scale > 0) {
			SystemState.getInstance().setCurrentPower((float) level / scale);
		}
	}
}
