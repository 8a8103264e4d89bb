package com.ixlefen.guoxue.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlefen.guoxue.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseMainFragmentTest {
    public static class TwoPages extends BaseMainFragment {
        @Override
        protected List<Fragment> getPageList() {
            return Arrays.asList(new Fragment(), new Fragment());
        }

        @Override
        protected String[] getTitles() {
            return new String[]{"书籍", "书单"};
        }
    }

    @Test
    public void tabsCarryTheTitlesAndSwitchPages() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TwoPages()).commitNow();
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tab)).getChildAt(0);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);

        assertEquals(2, strip.getChildCount());
        assertEquals("书单", ((TextView) strip.getChildAt(1)).getText().toString());
        assertTrue(strip.getChildAt(0).isSelected());

        strip.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(strip.getChildAt(1).isSelected());
    }
}
