/*
 * Checks SubscribeCenterActivity, reached from SubscribeActivity's title-bar right button, for a
 * signed-in user and for a guest. open() launches the centre from the intent that click recorded
 * and waits for the rows. box() finds a row's checkbox by the column name shown in that row. Each
 * toggle is asserted both on screen and through the GuoXueDao row keyed by column id.
 */
package com.ixlefen.guoxue.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.TestSupport;
import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.provider.GuoXueDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The checkbox centre, opened by "管理" in the subscription centre's title bar; it keeps subscriptions on the device. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeCenterActivityTest {
    @Rule public final TestSupport server = new TestSupport();

    /**
     * Set by open(). The DAO and the started-intent lookups use the latest centre.
     */
    private SubscribeCenterActivity centre;

    private ListView open() {
        SubscribeActivity subscribe = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        subscribe.findViewById(R.id.title_bar_right_tv).performClick();
        Intent intent = Shadows.shadowOf(subscribe).getNextStartedActivity();
        centre = Robolectric.buildActivity(SubscribeCenterActivity.class, intent).setup().get();
        // PullToRefreshListView wraps the real ListView, whose first child is the pull header.
        // That header is why the wait needs six children for five columns.
        ListView list = ((PullToRefreshListView) centre.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        TestSupport.waitFor(() -> list.getChildCount() >= 6); // the pull-down header and 5 columns
        return list;
    }

    private static CheckBox box(ListView list, String column) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.subscribleNameTV);
            if (name != null && column.equals(name.getText().toString())) return (CheckBox) list.getChildAt(i).findViewById(R.id.subscribleBTN);
        }
        // Only rows that are currently laid out are searched. A missing column fails the test with
        // the column's name.
        throw new AssertionError(column);
    }

    @Test
    public void checkingSubscribesOnTheServerAndUncheckingUnsubscribes() {
        // A stored user id makes the user signed in, so each toggle goes to the server.
        UserData.putUserId(RuntimeEnvironment.getApplication(), 1);
        ListView list = open();
        GuoXueDao dao = GuoXueDao.getInstance(centre);
        assertFalse(box(list, "唐诗").isChecked());

        box(list, "唐诗").performClick();
        // The column 唐诗 is stored under id 3. Its row appears only once the server call has
        // returned.
        TestSupport.waitFor(() -> dao.querySubscribe(3) != null);
        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());

        box(list, "唐诗").performClick();
        TestSupport.waitFor(() -> dao.querySubscribe(3) == null);
        assertEquals("已取消订阅", ShadowToast.getTextOfLatestToast());
        assertFalse(box(list, "唐诗").isChecked());

        // Position 1 skips the pull header at position 0.
        list.performItemClick(null, 1, 1);
        Intent column = Shadows.shadowOf(centre).getNextStartedActivity();
        assertEquals("com.jalsafen.ai.guoxue.activity.SubscribeInformationActivity", column.getComponent().getClassName());
    }

    @Test
    public void aGuestsSubscriptionStaysOnTheDeviceUntilUploaded() {
        ListView list = open();
        box(list, "史记").performClick();
        // With no user id the subscription is written at once, flagged isLocal, with no wait.
        assertTrue(GuoXueDao.getInstance(centre).querySubscribe(5).isLocal);
        // Opening a new centre reads the kept subscription back, so the box starts checked.
        assertTrue(box(open(), "史记").isChecked());
    }
}
