/*
 * Shows a fixed list of views in a looping pager by mapping each pager position to a view with
 * position modulo the view count. It counts how many live positions use each view, so a shared
 * view is removed from the container only when its last position is destroyed.
 */
package com.base.android.common.widget.cvp;

import android.view.View;
import android.view.ViewGroup;

import com.base.android.common.util.ACLog;

import java.util.List;

public class SimpleCirclePageAdapter extends CirclePagerAdapter {

	private List<View> views;
	private int realCount;
	private int[] liveCounts;

	public SimpleCirclePageAdapter(List<View> views) {
		this.views = views;
		this.realCount = views.size();
		this.liveCounts = new int[realCount];
		ACLog.e("realCount:" + realCount);
	}

	@Override
	public int getRealCount() {
		return realCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ACLog.e("destroyItem----" + position);
		int index = position % getRealCount();
		// With few views another live position can share this view; remove it only with the last.
		if (--liveCounts[index] <= 0) {
			liveCounts[index] = 0;
			container.removeView(views.get(index));
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position % getRealCount());
		if (view.getParent() != null) {
			container.removeView(view);
			ACLog.e("instantiateItem----getParent not null" + position);
		}
		container.addView(view);
		// For example, with 3 views, position 7 uses index 1 and raises liveCounts[1].
		liveCounts[position % getRealCount()]++;
		return view;
	}

}
