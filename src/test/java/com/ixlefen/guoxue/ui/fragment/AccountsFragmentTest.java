/*
 * Exercises the home's Accounts tab, tab index 3, both signed in and signed out. Text fields are
 * read by id. tap() clicks a view and returns the next activity the home started, and target()
 * takes its class name. When signed in, the stored profile shows first, and the counters fill only
 * after the user-info service has run.
 */
package com.ixlefen.guoxue.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.TestSupport;
import com.jalsafen.ai.guoxue.activity.LoginActivity;
import com.jalsafen.ai.guoxue.activity.MainActivity;
import com.jalsafen.ai.guoxue.activity.MyAttentionActivity;
import com.jalsafen.ai.guoxue.activity.MyCommentActivity;
import com.jalsafen.ai.guoxue.activity.PersonalActivity;
import com.jalsafen.ai.guoxue.activity.SetUpActivity;
import com.jalsafen.ai.guoxue.activity.TestUser;
import com.jalsafen.ai.guoxue.service.GetUserInfoSerivce;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Accounts tab's profile header and counters, and the entries it opens. */
@RunWith(RobolectricTestRunner.class)
public class AccountsFragmentTest {
    @Rule public final TestSupport server = new TestSupport();

    /**
     * Set by showTab. text and tap both read from it.
     */
    private MainActivity home;

    private void showTab() {
        home = TestSupport.home(3);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private Intent tap(int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void profileHeaderAndCounters() {
        TestUser.signIn("13800000000");
        showTab();
        // The name, label and bio show before any refresh, while the counter still reads 0.
        assertEquals("读书郎", text(R.id.personalNameTV));
        assertEquals("秀才", text(R.id.personalLabelTV));
        assertEquals("爱读古书，每日一篇。", text(R.id.personalInfoTV));
        assertEquals("0", text(R.id.attentionTV));

        // the user refresh the home started: its personal_state brings the counters
        Intent service;
        // Started services are taken off in order until the user-info one appears, since the home
        // may have started others before it.
        do service = shadowOf(home.getApplication()).getNextStartedService();
        while (!GetUserInfoSerivce.class.getName().equals(target(service)));
        // Robolectric only records started services, so the intent is handed to an IntentService
        // built here and run with start id 1.
        Robolectric.buildIntentService(GetUserInfoSerivce.class, service).create().startCommand(0, 1);
        TestSupport.waitFor(() -> "2".equals(text(R.id.attentionTV)));
        assertEquals("1", text(R.id.collectTV));
        assertEquals("1", text(R.id.articleTV));
        assertEquals("1", text(R.id.questionsTV));
        assertEquals("1", text(R.id.commentsTV));

        assertEquals(PersonalActivity.class.getName(), target(tap(R.id.personalIV)));
        assertEquals(MyAttentionActivity.class.getName(), target(tap(R.id.attentionLL)));
        assertEquals(MyCommentActivity.class.getName(), target(tap(R.id.commentsLL)));
        assertEquals(SetUpActivity.class.getName(), target(tap(R.id.setupLL)));
    }

    @Test
    public void loggedOutTheEntriesAskForALogin() {
        showTab();
        // When signed out, the label is gone and the collect counter shows empty text over a
        // background.
        assertEquals(View.GONE, home.findViewById(R.id.personalLabelTV).getVisibility());
        assertEquals("", text(R.id.collectTV));
        assertNotNull(home.findViewById(R.id.collectTV).getBackground());
        assertEquals(LoginActivity.class.getName(), target(tap(R.id.collectLL)));
        assertEquals(LoginActivity.class.getName(), target(tap(R.id.noviceTaskLL)));
        // Settings still open without a login.
        assertEquals(SetUpActivity.class.getName(), target(tap(R.id.setupLL)));
    }
}
