/*
 * Circle page built on BaseMainFragment: two pages, BaiJiaFragment then ZhengMingFragment, with
 * titles from the circle title string array.
 */
package com.ixlefen.guoxue.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jalsafen.ai.guoxue.fragment.BaiJiaFragment;
import com.jalsafen.ai.guoxue.fragment.ZhengMingFragment;
import com.ixlefen.guoxue.R;

import java.util.ArrayList;
import java.util.List;

public class CircleFragment extends BaseMainFragment {

	public static CircleFragment newInstance() {
		CircleFragment fragment = new CircleFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected List<Fragment> getPageList() {
		// Creates new page instances on each call and keeps no references to them, so this class
		// has no refresh hook for its pages.
		List<Fragment> list = new ArrayList<>();
		list.add(new BaiJiaFragment());
		list.add(new ZhengMingFragment());
		return list;
	}

	@Override
	protected String[] getTitles() {
		return getResources().getStringArray(R.array.circle_title_array);
	}
}
