/*
 * Subscribe tab with two pages, my subscriptions and subscribed articles, shown in the pager built
 * by BaseMainFragment. The page order here must match subscribe_title_array, because the adapter
 * pairs page i with title i.
 */
package com.ixlefen.guoxue.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.ui.fragment.subscribe.MySubscribeFragment;
import com.ixlefen.guoxue.ui.fragment.subscribe.SubscribeArticlesFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅：我的订阅、订阅文章两页
 */
public class SubscribeFragment extends BaseMainFragment {

	public static SubscribeFragment newInstance() {
		SubscribeFragment fragment = new SubscribeFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected List<Fragment> getPageList() {
		List<Fragment> list = new ArrayList<Fragment>();
		// New fragment instances are created on every call.
		list.add(MySubscribeFragment.newInstance());
		list.add(SubscribeArticlesFragment.newInstance());
		return list;
	}

	@Override
	protected String[] getTitles() {
		return getResources().getStringArray(R.array.subscribe_title_array);
	}
}
