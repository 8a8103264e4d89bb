package com.jalsafen.ai.guoxue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsafen.ai.guoxue.r.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BackActivityTest {
    @Test
    public void titleBarProgressAndBackControl() {
        BackActivity activity = Robolectric.buildActivity(BackActivity.class).setup().get();
        activity.setContentView(R.layout.header_layout_back);
        activity.setActivityTitle("标题");
        ViewGroup bar = (ViewGroup) ((TextView) activity.findViewById(R.id.titleTV)).getParent();
        assertEquals("标题", ((TextView) activity.findViewById(R.id.titleTV)).getText().toString());

        activity.showProgress("请稍候");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity.dismissProgress();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        bar.getChildAt(0).performClick(); // android:onClick="onBackClick"
        assertTrue(activity.isFinishing());
    }
}
