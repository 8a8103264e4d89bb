/*
 * Adds one dot per real page of a CirclePagerAdapter and marks the dot for the current page
 * selected. Pager positions are mapped back to real pages with a remainder, so the dots follow the
 * looping pager.
 */
package com.base.android.common.widget.cvp;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.android.R;

/**
 * 循环viewpager的圆点指示器：每个真实页面一个点，选中的点为selected状态
 */
public class CircleIndicator extends LinearLayout {
	private ViewPager.OnPageChangeListener mListener;

	public CircleIndicator(Context context) {
		super(context);
	}

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCircleViewPager(CircleViewPager viewPager) {
		removeAllViews();
		// The listener from an earlier call is removed, so after switching pagers only the current
		// one moves the dots.
		viewPager.removeOnPageChangeListener(mListener);
		if (!(viewPager.getAdapter() instanceof CirclePagerAdapter)) {
			return;
		}
		final int realCount = ((CirclePagerAdapter) viewPager.getAdapter()).getRealCount();
		int margin = (int) (3 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < realCount; i++) {
			ImageView dot = new ImageView(getContext());
			dot.setImageResource(R.drawable.dot);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			addView(dot, lp);
		}
		// With no real pages there is nothing to select and no listener is added, which also keeps
		// the remainder below from dividing by zero.
		if (realCount == 0) {
			return;
		}
		// For example, with 3 real pages CircleViewPager starts at 9999, and 9999 % 3 = 0, so the
		// first dot is selected.
		select(viewPager.getCurrentItem() % realCount);
		mListener = new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position % realCount);
			}
		};
		viewPager.addOnPageChangeListener(mListener);
	}

	private void select(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
	}
}
