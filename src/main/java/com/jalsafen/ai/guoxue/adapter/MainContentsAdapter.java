/*
 * Creates the main pager's pages from a vector of SubscribeItem entries, one fragment per item in
 * the same order. Each fragment gets its item under the key "guoxueData". The page class is chosen
 * by type, then by a name match, with a study page as the default. The constructor leaves the page
 * list empty, so init must run before any page can be shown.
 */
package com.jalsafen.ai.guoxue.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.jalsafen.ai.guoxue.data.SubscribeItem;
import com.jalsafen.ai.guoxue.fragment.BaiJiaFragment;
import com.jalsafen.ai.guoxue.fragment.BaseFragment;
import com.jalsafen.ai.guoxue.fragment.KnowledgesFragment;
import com.jalsafen.ai.guoxue.fragment.SongDuFragment;
import com.jalsafen.ai.guoxue.fragment.StudyFragment;
import com.jalsafen.ai.guoxue.fragment.ZhengMingFragment;

import java.util.Vector;

public class MainContentsAdapter extends FragmentStatePagerAdapter {
	private Vector<BaseFragment> mFragmetns;
	private Vector<SubscribeItem> mGuoXueDataItem;

	public MainContentsAdapter(FragmentManager fm) {
		super(fm);
		mFragmetns = new Vector<BaseFragment>();

	}

	public void init(Vector<SubscribeItem> itmes) {
		// Each call appends pages to the existing ones and clears nothing; a null vector throws
		// when the loop iterates it.
		mGuoXueDataItem = itmes;

		for (SubscribeItem item : mGuoXueDataItem) {
			Bundle bundle = new Bundle();

			bundle.putSerializable("guoxueData", item);
			if (2 == item.type) {
				BaseFragment fragment = new KnowledgesFragment();
				fragment.setArguments(bundle);
				mFragmetns.add(fragment);
			} else if (3 == item.type) {
				BaseFragment fragment = new ZhengMingFragment();
				fragment.setArguments(bundle);
				mFragmetns.add(fragment);
			} else if (4 == item.type) {
				BaseFragment fragment = new BaiJiaFragment();
				fragment.setArguments(bundle);
				mFragmetns.add(fragment);
			} else if ("每日诵读".equals(item.name)) {
				BaseFragment fragment = new SongDuFragment();
				fragment.setArguments(bundle);
				mFragmetns.add(fragment);
			} else {
				BaseFragment fragment = new StudyFragment();
				fragment.setArguments(bundle);
				mFragmetns.add(fragment);
			}
		}

		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return mFragmetns.get(position);
	}

	@Override
	public int getCount() {
		return mFragmetns.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}
}
