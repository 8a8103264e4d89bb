/*
 * Bookshelf page built on BaseMainFragment, with two pages for collected books and collected book
 * sets and titles from a string array; refresh forwards to both pages.
 */
package com.ixlefen.guoxue.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.ui.fragment.bookshelf.CollectedBookFragment;
import com.ixlefen.guoxue.ui.fragment.bookshelf.CollectedBookSetFragment;

import java.util.ArrayList;
import java.util.List;

public class BookshelfFragment extends BaseMainFragment {
	private CollectedBookFragment bookFragment;
	private CollectedBookSetFragment setFragment;

	public static BookshelfFragment newInstance() {
		BookshelfFragment fragment = new BookshelfFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected List<Fragment> getPageList() {
		// Builds new page instances on each call and keeps the latest pair in fields for refresh.
		List<Fragment> list = new ArrayList<Fragment>();
		bookFragment = new CollectedBookFragment();
		setFragment = new CollectedBookSetFragment();
		list.add(bookFragment);
		list.add(setFragment);
		return list;
	}

	@Override
	protected String[] getTitles() {
		// Titles come from the book_shelf_title_array resource; the page list holds two pages, the
		// book page first and the set page second.
		return getResources().getStringArray(R.array.book_shelf_title_array);
	}

	/**
	 * Uses the fragments from the last getPageList call, so that method must have run first.
	 */
	public void refresh() {
		bookFragment.refresh();
		setFragment.refresh();
	}
}
