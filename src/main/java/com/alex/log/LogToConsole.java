/*
 * Keeps one lazily created instance whose logTo sends a tag and message to the android.util.Log
 * method that matches the given priority constant.
 */
package com.alex.log;

import android.util.Log;

class LogToConsole {
    private static LogToConsole instance;

    public static LogToConsole getInstance() {
        if (instance == null)
            instance = new LogToConsole();

        return instance;
    }

    /**
     * 将日志打印到控制台
     *
     * @param TAG
     * @param msg
     * @param level
     */
    public void logTo(String TAG, String msg, int level) {
        // Only VERBOSE, DEBUG, INFO, WARN and ERROR have cases; any other value, such as
        // Log.ASSERT, falls through the switch and logs nothing.
        switch (level) {
            case Log.VERBOSE:
                Log.v(TAG, msg);
                break;
            case Log.DEBUG:
                Log.d(TAG, msg);
                break;
            case Log.INFO:
                Log.i(TAG, msg);
                break;
            case Log.WARN:
                Log.w(TAG, msg);
                break;
            case Log.ERROR:
                Log.e(TAG, msg);
                break;
        }
    }
}
