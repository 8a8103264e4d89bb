/*
 * A ViewPager subclass that adds no behaviour; its two constructors only pass their arguments to
 * ViewPager.
 */
package com.base.android.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 页面中使用的ViewPager，配合Indicator.SlidingTabLayout显示标题
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
