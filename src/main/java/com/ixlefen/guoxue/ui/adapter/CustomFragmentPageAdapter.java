/*
 * Hands a ViewPager a fixed list of already-built fragments and their tab titles. Position i
 * yields list.get(i) and titles[i], so both must be in the same order, and titles needs at least
 * as many entries as list or getPageTitle throws.
 */
package com.ixlefen.guoxue.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Serves pre-built page instances; titles are matched to pages by position.
 */
public class CustomFragmentPageAdapter extends FragmentPagerAdapter {
    private List<? extends Fragment> list;
    private String[] titles;

    public CustomFragmentPageAdapter(FragmentManager fm, List<? extends Fragment> list, String[] titles) {
        super(fm);
        this.list = list;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
