package com.base.android.common.widget.cvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CircleViewPagerTest {
    @Test
    public void pagerStartsOnFirstPageAndIndicatorFollowsPositionModuloPages() {
        Application app = RuntimeEnvironment.getApplication();
        CircleViewPager pager = new CircleViewPager(app);
        CircleIndicator indicator = new CircleIndicator(app);
        pager.setAdapter(new SimpleCirclePageAdapter(Arrays.asList(new View(app), new View(app), new View(app))));
        indicator.setCircleViewPager(pager);

        int start = pager.getCurrentItem();
        assertEquals(0, start % 3);
        assertTrue(start >= 3); // room to swipe back
        assertEquals(3, indicator.getChildCount());
        assertTrue(indicator.getChildAt(0).isSelected());

        pager.setCurrentItem(start + 4, false);
        assertTrue(indicator.getChildAt(1).isSelected());
        assertTrue(!indicator.getChildAt(0).isSelected());
    }
}
