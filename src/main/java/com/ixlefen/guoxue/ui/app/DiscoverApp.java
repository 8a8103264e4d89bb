/*
 * Discover tab: gives BaseApp its title, icon and tag, and a DiscoverFragment for its page.
 */
package com.ixlefen.guoxue.ui.app;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.ui.fragment.DiscoverFragment;

public class DiscoverApp extends BaseApp {

	public DiscoverApp(Context context) {
		super(context);
	}

	@Override
	protected Fragment createFragment() {
		// Returns a new fragment on every call; BaseApp calls it once and keeps the result.
		return DiscoverFragment.newInstance();
	}

	@Override
	protected int createTitleId() {
		return R.string.discover;
	}

	@Override
	protected int createIconId() {
		return R.drawable.home_tab_discover;
	}

	@Override
	public String getTag() {
		return "DiscoverApp";
	}

	@Override
	public void refresh() {

	}
}
