/*
 * Flags rapid repeat taps: each call compares the current time with the last call's time and then
 * stores it.
 */
package com.ixlefen.guoxue.util;

public class CommonUtils {
    private static long lastClickTime;

    /**
     * 防止连续点击：距上次点击不到 500 毫秒时为 true
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        boolean fast = time - lastClickTime < 500;
        lastClickTime = time;
        return fast;
    }
}
