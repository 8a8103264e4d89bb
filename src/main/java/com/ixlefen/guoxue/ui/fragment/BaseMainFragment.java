/*
 * Builds a home tab's layout: a sliding title strip above a ViewPager whose pages and titles come
 * from the two abstract methods subclasses supply. onCreateView calls getPageList and getTitles
 * each time the view is created, wraps them in a CustomFragmentPageAdapter, and binds the strip to
 * the pager. The two results must therefore match in length and order.
 */
package com.ixlefen.guoxue.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.android.common.widget.CustomViewPager;
import com.base.android.common.widget.Indicator.SlidingTabLayout;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.ui.adapter.CustomFragmentPageAdapter;

import java.util.List;

/**
 * 首页标签的基类：顶部标题标签，下面是getPageList()各页面的ViewPager，标题取自getTitles()
 */
public abstract class BaseMainFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated unattached (attachToRoot false); the fragment framework adds it to
		// the container itself.
		View view = inflater.inflate(R.layout.fragment_catalogue_main, container, false);
		SlidingTabLayout slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tab);
		CustomViewPager viewPager = (CustomViewPager) view.findViewById(R.id.viewpager);
		// Child fragments, so the pages live and die with this tab.
		viewPager.setAdapter(new CustomFragmentPageAdapter(getChildFragmentManager(), getPageList(), getTitles()));
		slidingTabLayout.setCustomTabView(R.layout.view_title_tab_indicator, android.R.id.text1);
		slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.tab_indicator_color));
		slidingTabLayout.setDistributeEvenly(true);
		slidingTabLayout.setViewPager(viewPager);
		return view;
	}

	/**
	 * 获取viewpager对应的Fragment的List，顺序与getTitles()一致
	 */
	protected abstract List<Fragment> getPageList();

	/**
	 * 获取viewpager的标题
	 */
	protected abstract String[] getTitles();
}
