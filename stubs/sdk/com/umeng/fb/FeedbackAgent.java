package com.umeng.fb;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng feedback SDK (no registry serves it). There is no feedback server: sync has
 * nothing to fetch, and the feedback screen is not part of the stand-in, so opening it only logs.
 */
public class FeedbackAgent {
	private final Context mContext;

	public FeedbackAgent(Context context) {
		mContext = context;
	}

	public void sync() {
	}

	public void startFeedbackActivity() {
		Log.i("FeedbackAgent", "feedback screen requested by " + mContext.getClass().getName());
	}
}
