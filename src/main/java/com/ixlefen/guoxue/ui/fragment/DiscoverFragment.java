/*
 * Discover tab with three pages (recommend, book category, book set) titled from
 * discover_title_array. It reuses the base layout and then puts a title bar on top whose
 * right-hand text opens the search screen; the bar has no back button.
 */
package com.ixlefen.guoxue.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.ui.activity.SearchActivity;
import com.ixlefen.guoxue.ui.fragment.discover.BookCategoryFragment;
import com.ixlefen.guoxue.ui.fragment.discover.BookSetFragment;
import com.ixlefen.guoxue.ui.fragment.discover.RecommendFragment;
import com.ixlefen.guoxue.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现：推荐、分类、书单；标题栏右侧进入搜索
 */
public class DiscoverFragment extends BaseMainFragment {

	public static DiscoverFragment newInstance() {
		DiscoverFragment fragment = new DiscoverFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast lets the title bar be added to the base view, so this relies on
		// fragment_catalogue_main having a ViewGroup root.
		ViewGroup view = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
		TitleBar titleBar = new TitleBar(getActivity());
		titleBar.setTitle(R.string.discover);
		titleBar.setBackBtnVisibility(false);
		titleBar.setRightText(R.string.title_search, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SearchActivity.class));
			}
		});
		// Index 0 places the bar before the tab strip and pager, so it sits at the top when the
		// root lays its children out in order.
		view.addView(titleBar, 0);
		return view;
	}

	@Override
	protected List<Fragment> getPageList() {
		List<Fragment> list = new ArrayList<>();
		list.add(RecommendFragment.newInstance());
		list.add(BookCategoryFragment.newInstance());
		list.add(BookSetFragment.newInstance());
		return list;
	}

	@Override
	protected String[] getTitles() {
		return getResources().getStringArray(R.array.discover_title_array);
	}
}
