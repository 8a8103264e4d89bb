/*
 * A single shared holder for the clock text and the battery fraction that BatteryBroadcast sets.
 * The power value starts at full until the first broadcast arrives.
 */
package com.ixlefen.guoxue.book.reader;

import com.base.android.common.util.ACTimeUtil;

/**
 * 阅读页底部显示的系统状态：当前时间与电量（BatteryBroadcast 更新）
 */
public class SystemState {
	private static SystemState instance;
	// 电量比例 0~1
	private float mCurrentPower = 1f;

	/**
	 * Synchronized, so callers on different threads all get the same instance.
	 */
	public static synchronized SystemState getInstance() {
		if (instance == null) {
			instance = new SystemState();
		}
		return instance;
	}

	// 如 "09:05"
	public String getCurrentTime() {
		// Asks ACTimeUtil for the time each time it is called; nothing is cached.
		return ACTimeUtil.getCurrentTime("HH:mm");
	}

	public float getCurrentPower() {
		return mCurrentPower;
	}

	public void setCurrentPower(float power) {
		// The value is stored as given; BatteryBroadcast passes level divided by scale.
		mCurrentPower = power;
	}
}
