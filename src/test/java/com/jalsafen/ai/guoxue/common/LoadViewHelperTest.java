package com.jalsafen.ai.guoxue.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalsafen.ai.guoxue.r.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LoadViewHelperTest {
    private int reloads;

    @Test
    public void showsOneStateAtATimeAndReloadAsksTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View content = new View(activity);
        root.addView(content);
        activity.setContentView(root);
        LoadViewHelper helper = new LoadViewHelper(activity, content, () -> reloads++);

        // starts loading; the panels sit beside the content, so the screen finds them by id
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingLL).getVisibility());
        assertEquals(View.GONE, content.getVisibility());

        helper.showReloadLL();
        assertEquals(View.GONE, activity.findViewById(R.id.loadingLL).getVisibility());
        activity.findViewById(R.id.reloadBTN).performClick();
        assertEquals(1, reloads);

        helper.showNoData(R.string.msg_loading);
        assertEquals(activity.getString(R.string.msg_loading),
                ((TextView) activity.findViewById(R.id.no_data_tip)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.reloadLL).getVisibility());

        helper.showLoginBtn();
        activity.findViewById(R.id.login_btn).performClick();
        assertEquals("com.jalsafen.ai.guoxue.activity.LoginActivity",
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        helper.showContent();
        assertEquals(View.VISIBLE, content.getVisibility());
        for (int id : new int[]{R.id.loadingLL, R.id.reloadLL, R.id.noDataLL, R.id.loginLL}) {
            assertTrue(activity.findViewById(id).getVisibility() == View.GONE);
        }
    }
}
