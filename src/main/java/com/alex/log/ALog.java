/*
 * Logs messages through LogToConsole, but only after setDebug(true); until then every call to d, i
 * or e is dropped. The tag starts as "ALog" and becomes the app's package name once init runs.
 */
package com.alex.log;

import android.content.Context;
import android.util.Log;

/**
 * 应用日志：调试模式下输出到控制台，否则丢弃
 */
public class ALog {
    private static String TAG = "ALog";
    /**
     * Starts false, so nothing is logged until setDebug(true) is called.
     */
    private static boolean isDebug;

    /**
     * @param context 应用
     * @param logDir  日志目录，为 null 时只输出到控制台
     */
    public static void init(Context context, String logDir) {
        // The logDir argument is not read here; init only replaces the tag.
        TAG = context.getPackageName();
    }

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static void d(String msg) {
        log(msg, Log.DEBUG);
    }

    public static void i(String msg) {
        log(msg, Log.INFO);
    }

    public static void e(String msg) {
        log(msg, Log.ERROR);
    }

    private static void log(String msg, int level) {
        if (isDebug) {
            LogToConsole.getInstance().logTo(TAG, msg, level);
        }
    }
}
