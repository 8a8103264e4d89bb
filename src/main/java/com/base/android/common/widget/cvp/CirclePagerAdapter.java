/*
 * Base for a looping pager: with more than one real page it reports a near-endless count, and
 * subclasses supply the real count.
 */
package com.base.android.common.widget.cvp;

import android.support.v4.view.PagerAdapter;
import android.view.View;

/**
 * 循环  viewpger
 */

public class CirclePagerAdapter extends PagerAdapter {
	@Override
	public int getCount() {
		return getRealCount() > 1 ? Integer.MAX_VALUE : getRealCount();
	}

	public int getRealCount() {
		return 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return false;
	}
}
