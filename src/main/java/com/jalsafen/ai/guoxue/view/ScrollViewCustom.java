/*
 * Snaps a horizontal strip to the nearest cell edge once scrolling stops. startScrollerTask
 * records scrollX and checks again 100 ms later, repeating while the position keeps changing. Once
 * two readings match, it scrolls smoothly to the closer edge of the cell under the left edge.
 */
package com.jalsafen.ai.guoxue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/** 横向滚动的日期条：手指抬起后等滚动停下，再对齐到最近的一格
 */
public class ScrollViewCustom extends HorizontalScrollView {
	private static final int CHECK_DELAY = 100;
	private int mLastScrollX;

	private Runnable mScrollerTask = new Runnable() {
		@Override
		public void run() {
			if (mLastScrollX != getScrollX()) {
				// Still moving: look again after the next delay.
				startScrollerTask();
				return;
			}
			// Only a first child that is a ViewGroup is treated as the strip of cells; otherwise
			// nothing is snapped.
			ViewGroup strip = getChildCount() > 0 && getChildAt(0) instanceof ViewGroup ? (ViewGroup) getChildAt(0) : null;
			if (strip == null) {
				return;
			}
			for (int i = 0; i < strip.getChildCount(); i++) {
				int left = strip.getChildAt(i).getLeft();
				int right = strip.getChildAt(i).getRight();
				// The first cell whose right edge lies beyond scrollX is the one under the left
				// edge; for example, left 100, right 200 and scrollX 160 give 60 against 40, so it
				// snaps to 200, and a tie also goes right.
				if (mLastScrollX < right) {
					smoothScrollTo(mLastScrollX - left < right - mLastScrollX ? left : right, 0);
					return;
				}
			}
		}
	};

	public ScrollViewCustom(Context context) {
		super(context);
	}

	public ScrollViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewCustom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 开始检测滚动是否停止 */
	public void startScrollerTask() {
		mLastScrollX = getScrollX();
		// Removing first keeps only one check pending, however often this is called.
		removeCallbacks(mScrollerTask);
		postDelayed(mScrollerTask, CHECK_DELAY);
	}
}
