/*
 * A subclass of SlidingTabLayout that adds no behaviour; its constructors only pass their
 * arguments on.
 */
package com.base.android.common.widget.Indicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与SlidingTabLayout相同的标题指示条
 */
public class SlidingTabLayout2 extends SlidingTabLayout {

	public SlidingTabLayout2(Context context) {
		super(context);
	}

	public SlidingTabLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
