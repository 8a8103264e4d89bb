/*
 * Bookshelf tab: gives BaseApp its title, icon and tag, and hands refresh calls to the
 * BookshelfFragment built during construction.
 */
package com.ixlefen.guoxue.ui.app;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.ui.fragment.BookshelfFragment;

public class BookshelfApp extends BaseApp {

	/**
	 * Assigned through createFragment inside the BaseApp constructor; it has no initializer, so
	 * that value is kept.
	 */
	private BookshelfFragment fragment;

	public BookshelfApp(Context context) {
		super(context);
	}

	@Override
	protected int createTitleId() {
		return R.string.bookshelf;
	}

	@Override
	protected int createIconId() {
		return R.drawable.home_tab_bookshelf;
	}

	@Override
	protected Fragment createFragment() {
		if (fragment == null) {
			fragment = BookshelfFragment.newInstance();
		}
		return fragment;
	}

	@Override
	public String getTag() {
		return "BookshelfApp";
	}

	@Override
	public void refresh() {
		fragment.refresh();
	}
}
