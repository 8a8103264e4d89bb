/*
 * Circle tab: gives BaseApp its title, icon and tag, and a CircleFragment for its page.
 */
package com.ixlefen.guoxue.ui.app;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.ui.fragment.CircleFragment;

public class CircleApp extends BaseApp {
	public CircleApp(Context context) {
		super(context);
	}

	@Override
	protected Fragment createFragment() {
		// Returns a new fragment on every call; BaseApp calls it once and keeps the result.
		return CircleFragment.newInstance();
	}

	@Override
	protected int createTitleId() {
		return R.string.baijia;
	}

	@Override
	protected int createIconId() {
		return R.drawable.home_tab_circle;
	}

	@Override
	public String getTag() {
		return "CircleApp";
	}

	@Override
	public void refresh() {

	}
}
