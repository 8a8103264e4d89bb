package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK: the result of an update check. Status 0 = an update, 1 = no
 * update, 2 = update over Wi-Fi only, 3 = network error.
 */
public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateResponse);
}
