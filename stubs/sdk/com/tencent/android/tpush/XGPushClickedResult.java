package com.tencent.android.tpush;

/**
 * Stand-in for the XG push SDK: the notification the user tapped to open an activity.
 */
public class XGPushClickedResult {
	private final String mCustomContent;

	XGPushClickedResult(String customContent) {
		mCustomContent = customContent;
	}

	/** The push's custom content (JSON). */
	public String getCustomContent() {
		return mCustomContent;
	}
}
