package com.base.android.common.widget;

import android.content.Context;

public class Toast {

    /**
     * One shared toast is reused, so a new message replaces the visible text instead of queuing
     * another toast. The application context of the first caller is kept for the toast's lifetime.
     */
    private static android.widget.Toast mToast;

    public static void showToast(Context context, CharSequence msg) {

        if (null == mToast) {
            mToast = android.widget.Toast.makeText(context.getApplicationContext(), msg, android.widget.Toast.LENGTH_LONG);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }

    public static void showToast(Context context, int msgId) {

        if (null == mToast) {
            mToast = android.widget.Toast.makeText(context.getApplicationContext(), msgId, android.widget.Toast.LENGTH_LONG);
        } else {
            mToast.setText(msgId);
        }
        mToast.show();
    }

}
