/*
 * Shows one tab for each page of a ViewPager, drawn inside a horizontally scrolling TabStrip.
 * setViewPager builds the tabs from the pager's adapter and registers mPageListener. As the pager
 * scrolls, the listener moves the indicator line smoothly; when a page is selected it marks that
 * tab selected and scrolls it into view. Clicking a tab sets the pager's current item. The custom
 * tab layout and even spacing are read only while tabs are built, so they must be set before
 * setViewPager.
 */
package com.base.android.common.widget.Indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标题条：每页一个标签（文字取自adapter的getPageTitle），选中的标签为selected状态，
 * 其下画一条指示线；点击标签切换到对应页面
 */
public class SlidingTabLayout extends HorizontalScrollView {
	/**
	 * Zero means the default tab, a padded, centred TextView, is used.
	 */
	private int mTabViewLayoutId;
	private int mTabViewTextViewId;
	private boolean mDistributeEvenly;
	private ViewPager mViewPager;
	/**
	 * The only child of this scroll view; every tab is a child of the strip.
	 */
	private final TabStrip mTabStrip;

	private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// The strip draws the line between the tab at position and the next one, using
			// positionOffset, which runs from 0 to 1.
			mTabStrip.onScrolled(position, positionOffset);
		}

		@Override
		public void onPageSelected(int position) {
			selectTab(position);
		}
	};

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Fill-viewport stretches the strip to at least the view's width, so tabs that are evenly
		// spaced or short still fill the bar.
		setFillViewport(true);
		mTabStrip = new TabStrip(context);
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/** 自定义标签布局，textViewId为其中显示标题的TextView */
	public void setCustomTabView(int layoutResId, int textViewId) {
		mTabViewLayoutId = layoutResId;
		mTabViewTextViewId = textViewId;
	}

	/** 指示线颜色，多个颜色时按页面位置轮流使用 */
	public void setSelectedIndicatorColors(int... colors) {
		mTabStrip.mColors = colors;
		mTabStrip.invalidate();
	}

	/** 标签平分整条宽度 */
	public void setDistributeEvenly(boolean distributeEvenly) {
		mDistributeEvenly = distributeEvenly;
	}

	/**
	 * Builds the tabs from the pager's current adapter, so the adapter must be set first.
	 */
	public void setViewPager(ViewPager viewPager) {
		if (mViewPager != null) {
			// The old pager's listener is removed first, so a pager that is no longer shown cannot
			// move these tabs.
			mViewPager.removeOnPageChangeListener(mPageListener);
		}
		mTabStrip.removeAllViews();
		mViewPager = viewPager;
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		viewPager.addOnPageChangeListener(mPageListener);
		PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View tab;
			TextView title;
			if (mTabViewLayoutId != 0) {
				// Inflating against the strip without attaching it gives the tab LinearLayout
				// params, which are reused below.
				tab = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
				title = (TextView) tab.findViewById(mTabViewTextViewId);
			} else {
				title = new TextView(getContext());
				title.setGravity(Gravity.CENTER);
				// 12dp converted to pixels with the display density.
				int padding = (int) (12 * getResources().getDisplayMetrics().density);
				title.setPadding(padding, padding, padding, padding);
				tab = title;
			}
			LinearLayout.LayoutParams lp = tab.getLayoutParams() instanceof LinearLayout.LayoutParams
					? (LinearLayout.LayoutParams) tab.getLayoutParams()
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			if (mDistributeEvenly) {
				// Width 0 with weight 1 gives every tab the same share of the strip.
				lp.width = 0;
				lp.weight = 1;
			}
			title.setText(adapter.getPageTitle(i));
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			mTabStrip.addView(tab, lp);
		}
		// Places the line under the current page at once, before any scroll event has arrived.
		mTabStrip.onScrolled(viewPager.getCurrentItem(), 0);
		selectTab(viewPager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < mTabStrip.getChildCount(); i++) {
			mTabStrip.getChildAt(i).setSelected(i == position);
		}
		View tab = mTabStrip.getChildAt(position);
		if (tab != null) {
			// Scrolls so that the selected tab's left edge is at the left of the bar; a position
			// without a tab is skipped.
			smoothScrollTo(tab.getLeft(), 0);
		}
	}

	/** 标签所在的行，在当前标签下画指示线 */
	private static class TabStrip extends LinearLayout {
		private final Paint mPaint = new Paint();
		private int[] mColors = {0xFF33B5E5};
		private int mPosition;
		private float mOffset;

		TabStrip(Context context) {
			super(context);
			// A LinearLayout skips onDraw unless this is cleared, and the line would never be
			// drawn.
			setWillNotDraw(false);
		}

		void onScrolled(int position, float offset) {
			mPosition = position;
			mOffset = offset;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			View tab = getChildAt(mPosition);
			if (tab == null || mColors.length == 0) {
				return;
			}
			float left = tab.getLeft(), right = tab.getRight();
			View next = getChildAt(mPosition + 1);
			if (next != null && mOffset > 0) {
				// Moves the line part of the way to the next tab. For example, with tab 1 at 100
				// to 200, tab 2 at 200 to 320 and an offset of 0.25, the line runs from 125 to
				// 230.
				left += (next.getLeft() - left) * mOffset;
				right += (next.getRight() - right) * mOffset;
			}
			// The color cycles by page: with 2 colors, pages 0, 2, 4 use the first and pages 1, 3
			// use the second.
			mPaint.setColor(mColors[mPosition % mColors.length]);
			// The line is 3dp thick and sits at the bottom edge of the strip.
			float thickness = 3 * getResources().getDisplayMetrics().density;
			canvas.drawRect(left, getHeight() - thickness, right, getHeight(), mPaint);
		}
	}
}
