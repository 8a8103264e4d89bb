/*
 * Subscribe tab: gives BaseApp its title, icon and tag, and a SubscribeFragment for its page.
 */
package com.ixlefen.guoxue.ui.app;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.ui.fragment.SubscribeFragment;

public class SubscribeApp extends BaseApp {

	public SubscribeApp(Context context) {
		super(context);
	}

	@Override
	protected Fragment createFragment() {
		// Returns a new fragment on every call; BaseApp calls it once and keeps the result.
		return SubscribeFragment.newInstance();
	}

	@Override
	protected int createTitleId() {
		return R.string.subscibe;
	}

	@Override
	protected int createIconId() {
		return R.drawable.home_tab_subscribe;
	}

	@Override
	public String getTag() {
		return "SubscribeApp";
	}

	@Override
	public void refresh() {

	}
}
