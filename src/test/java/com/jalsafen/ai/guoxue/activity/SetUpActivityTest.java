/*
 * Robolectric tests for the settings screen. setUp() builds a fresh SetUpActivity each time, so a
 * setting seen on a second instance must have been stored, not just held in a view. Other checks
 * follow a setting to where it is used. The font size reaches a web page through the JavaScript
 * bridge, and the push hour and reply switch are saved by the push screen into UserData. Feedback
 * must log under FeedbackAgent, and the update check must show its toast.
 */
package com.jalsafen.ai.guoxue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.edmodo.rangebar.RangeBar;
import com.ixlefen.guoxue.TestSupport;
import com.jalsafen.ai.guoxue.ClientData;
import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.r.R;
import com.jalsafen.ai.guoxue.web.JavaScriptInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Settings: article font size, push hours and types, feedback, about and the update check. */
@RunWith(RobolectricTestRunner.class)
public class SetUpActivityTest {
    /**
     * JUnit applies this rule around every test; the server URL comes from TestSupport.SERVER.
     */
    @Rule public final TestSupport server = new TestSupport();

    private static SetUpActivity setUp() {
        return Robolectric.buildActivity(SetUpActivity.class).setup().get();
    }

    @Test
    public void articleFontSizeReachesThePages() {
        SetUpActivity setUp = setUp();
        assertTrue(((RadioButton) setUp.findViewById(R.id.readFontSmallRB)).isChecked());
        setUp.findViewById(R.id.readFontBigRB).performClick();
        // A second instance shows the big size checked, so the choice was stored.
        assertTrue(((RadioButton) setUp().findViewById(R.id.readFontBigRB)).isChecked());

        WebWithBackActivity page = WebPagesTest.open(new Intent().putExtra("web_title", "页").putExtra("web_url",
                TestSupport.SERVER.baseUrl() + "/newer.html"));
        ((JavaScriptInterface) shadowOf(WebPagesTest.webView(page)).getJavascriptInterface(JavaScriptInterface.OBJECT_NAME))
                .sendMsgToExternal(JavaScriptInterface.GET_CLIENT_CONFIG, "");
        // Idling the main looper runs any work queued by the bridge call before the page's last
        // loaded URL is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The config the page received holds the stored font size, "big".
        assertTrue(WebPagesTest.loaded(page).contains("\"font_size\":\"big\""));
    }

    @Test
    public void pushHoursAndTypes() {
        // A guest gets no push entry; it appears only after signing in.
        assertEquals(View.GONE, setUp().findViewById(R.id.setupPushTV).getVisibility());
        TestUser.signIn("13800000000");
        SetUpActivity setUp = setUp();
        setUp.findViewById(R.id.setupPushTV).performClick();
        PushSetActivity push = Robolectric.buildActivity(PushSetActivity.class, shadowOf(setUp).getNextStartedActivity()).setup().get();
        TextView hours = (TextView) push.findViewById(R.id.pushSetTV);
        // The seeded user starts at 21:00 with reply pushes on.
        assertEquals("每天21:00推送", hours.getText().toString());
        assertTrue(((CheckBox) push.findViewById(R.id.newReplayCB)).isChecked());

        ((RangeBar) push.findViewById(R.id.pushSB)).setThumbIndices(3, 6);
        // With the thumbs at indices 3 and 6 the label reads 23:00, and that is also the hour
        // saved.
        assertEquals("每天23:00推送", hours.getText().toString());
        push.findViewById(R.id.newReplayCB).performClick();
        ViewGroup screen = (ViewGroup) hours.getParent();
        // The button is found by layout position, so moving it within its parent breaks this
        // lookup.
        screen.getChildAt(screen.getChildCount() - 1).performClick(); // the save button
        TestSupport.waitFor(push::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(23, UserData.getUserPushTime(push));
        // Unticking the reply box stores false for the user.
        assertFalse(UserData.getUserPb(push));
    }

    @Test
    public void sendFeedback() {
        SetUpActivity setUp = setUp();
        setUp.findViewById(R.id.setupFreebackTV).performClick();
        // The feedback entry logs under FeedbackAgent, and the first message ends with the
        // settings class name.
        assertTrue(ShadowLog.getLogsForTag("FeedbackAgent").get(0).msg.endsWith(SetUpActivity.class.getName()));
    }

    @Test
    public void aboutAndCheckForUpdates() {
        SetUpActivity setUp = setUp();
        setUp.findViewById(R.id.setupAboutLTV).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(setUp).getNextStartedActivity()).setup().get();
        assertEquals(ClientData.getInstance().getVersionName(), ((TextView) about.findViewById(R.id.versionTV)).getText().toString());
        about.findViewById(R.id.checkUpdateBTN).performClick();
        // The update check answers asynchronously. The test waits for any toast, then requires the
        // newest-version message.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(about.getString(R.string.msg_is_newest_version), ShadowToast.getTextOfLatestToast());
    }
}
