package com.base.android.common.widget.cvp;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 循环 viewpager：配合CirclePagerAdapter使用，从第0页所在的靠中间位置开始，可自动轮播
 */
public class CircleViewPager extends ViewPager {
	/**
	 * Pages before the start position. Kept far below Integer.MAX_VALUE / 2, because ViewPager
	 * scrolls by page index times page width in an int.
	 */
	private static final int START_PAGES = 10000;
	private static final long AUTO_SCROLL_DELAY = 4000;

	private boolean mAutoScroll;

	private Runnable mNextPage = new Runnable() {
		@Override
		public void run() {
			setCurrentItem(getCurrentItem() + 1, true);
			postDelayed(this, AUTO_SCROLL_DELAY);
		}
	};

	public CircleViewPager(Context context) {
		super(context);
	}

	public CircleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * With a CirclePagerAdapter of more than one real page, starts at a multiple of the real
	 * count, so the first page shows first and the user can swipe both ways.
	 */
	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof CirclePagerAdapter) {
			int realCount = ((CirclePagerAdapter) adapter).getRealCount();
			if (realCount > 1) {
				// A pager already laid out has just filled the pages around 0 with the views that the
				// start position shows too; setting the adapter again drops them before the jump.
				super.setAdapter(adapter);
				setCurrentItem(START_PAGES - START_PAGES % realCount, false);
			}
		}
	}

	/** 开始自动轮播，触摸时暂停 */
	public void startAutoScroll() {
		mAutoScroll = true;
		removeCallbacks(mNextPage);
		postDelayed(mNextPage, AUTO_SCROLL_DELAY);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mAutoScroll) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				removeCallbacks(mNextPage);
			} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				startAutoScroll();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoScroll) {
			startAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mNextPage);
		super.onDetachedFromWindow();
	}
}
