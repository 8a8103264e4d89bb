/*
 * Drives MainActivity under Robolectric, starting it through the manifest's launcher intent, then
 * checks its bottom tabs, the update check at start, the double-Back exit, how a tapped push's
 * JSON extra routes to AuthorActivity or InformationWithBackActivity, the services started for a
 * signed-in user, and the analytics calls. Two shadows replace UmengUpdateAgent.update and
 * MobclickAgent's onResume/onPause so the tests can read which contexts called them. Their lists
 * are static and nothing here clears them, so they build up across tests and the assertions only
 * check containment. Helpers find a tab by index and search the whole view tree for a view that is
 * actually shown, because hidden tab pages keep views with the same ids. Asynchronous results are
 * awaited by polling with TestSupport.waitFor.
 */
package com.jalsafen.ai.guoxue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.TestSupport;
import com.jalsafen.ai.guoxue.service.GetCategorySerivce;
import com.jalsafen.ai.guoxue.service.GetUserInfoSerivce;
import com.jalsafen.ai.guoxue.service.SynchronizationSerivce;
import com.jalsafen.ai.guoxue.service.UpdateSubscibeSerivce;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The launcher: its tabs, the update check, Back twice, a tapped push, the analytics. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainActivityTest.UpdateChecks.class, MainActivityTest.Analytics.class})
public class MainActivityTest {
    // Applied as a rule around every test in the class; the tests reach the support code through
    // TestSupport's static helpers.
    @Rule public final TestSupport server = new TestSupport();

    /** Records the update checks asked for, then lets the stand-in answer. */
    @Implements(UmengUpdateAgent.class)
    public static class UpdateChecks {
        /**
         * Static because the shadow methods are static; it fills up over every test in the class,
         * so tests ask whether a context is present, never for a count.
         */
        static final List<Context> asked = new ArrayList<>();

        @Implementation
        protected static void update(Context context) {
            asked.add(context);
            // After recording the context, this forwards to the real UmengUpdateAgent.update, so
            // the library's own check still runs and the start test can assert that it produced no
            // dialog.
            Shadow.directlyOn(UmengUpdateAgent.class, "update", ClassParameter.from(Context.class, context));
        }
    }

    /** Records the screens that report to the analytics agent. */
    @Implements(MobclickAgent.class)
    public static class Analytics {
        static final List<Context> resumed = new ArrayList<>();
        static final List<Context> paused = new ArrayList<>();

        /**
         * Replaces the agent's onResume entirely: nothing goes on to the library, and only the
         * context is kept.
         */
        @Implementation
        protected static void onResume(Context context) {
            resumed.add(context);
        }

        /**
         * Same as onResume: the call is recorded and the library is not called.
         */
        @Implementation
        protected static void onPause(Context context) {
            paused.add(context);
        }
    }

    /** Starts the manifest's launcher as the start command does, with the given extras. */
    static ActivityController<MainActivity> launch(Intent extras) {
        // Builds the MAIN/LAUNCHER intent a home screen sends, limited to this app's package, so
        // the lookup below sees only the app's own activities.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the resolver's first match; the next assertion fails if the manifest's launcher
        // entry is not MainActivity.
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0).get(0).activityInfo.name;
        assertEquals(MainActivity.class.getName(), launcher);
        // The caller's extras are merged into the launch intent, and setup() runs create, start,
        // postCreate, resume and visible, so the activity is fully shown when it is returned.
        return Robolectric.buildActivity(MainActivity.class, intent.putExtras(extras)).setup();
    }

    // Tabs are the children of home_bottom_layout in display order, so index 0 is the first tab.
    static View tab(Activity home, int index) {
        return ((ViewGroup) home.findViewById(R.id.home_bottom_layout)).getChildAt(index);
    }

    private static String title(View tab) {
        return ((TextView) tab.findViewById(R.id.text)).getText().toString();
    }

    /** Whether a view with this id shows (hidden tabs hold views with the same ids). */
    static boolean shown(Activity home, int id) {
        // Starts from the window's decor view, so the search covers every tab page and fragment
        // inside the window.
        return shown(home.getWindow().getDecorView(), id);
    }

    private static boolean shown(View v, int id) {
        // isShown needs this view and every ancestor to be visible, so a matching id inside a
        // hidden tab page does not count.
        if (v.getId() == id && v.isShown()) return true;
        // Depth-first walk. The instanceof test in the loop condition ends the loop at once for
        // leaf views.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shown(((ViewGroup) v).getChildAt(i), id)) return true;
        }
        return false;
    }

    @Test
    public void startShowsDiscoverWithDataAndTheTabsSwitch() {
        MainActivity home = launch(new Intent()).get();
        // The discover page fills asynchronously, so the test polls until its book layout is
        // visible before reading the book name.
        TestSupport.waitFor(() -> shown(home, R.id.book_layout));
        assertEquals("论语", ((TextView) home.findViewById(R.id.book_name_tv)).getText().toString());
        assertEquals(5, ((ViewGroup) home.findViewById(R.id.home_bottom_layout)).getChildCount());
        String[] titles = {"发现", "书架", "订阅", "我的", "百家"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], title(tab(home, i)));
            // Only the first tab's image starts selected, because i == 0 holds for that tab alone.
            assertEquals(i == 0, tab(home, i).findViewById(R.id.img).isSelected());
        }
        // the update check on start finds none and shows nothing
        assertTrue(UpdateChecks.asked.contains(home));
        // Null means no dialog was shown at all, so the forwarded update check found nothing to
        // offer.
        assertNull(ShadowDialog.getLatestDialog());

        // After the switch the discover page's views stay in the tree, so the assertion below
        // depends on shown() skipping hidden ancestors.
        tab(home, 1).performClick();
        TestSupport.waitFor(() -> shown(home, R.id.loginLL)); // a guest's shelf asks to log in
        assertFalse(shown(home, R.id.book_layout));
        assertTrue(tab(home, 1).findViewById(R.id.text).isSelected());
        // Here selection is read on the tab's text view, while the start check read its image.
        assertFalse(tab(home, 0).findViewById(R.id.text).isSelected());

        tab(home, 3).performClick();
        TestSupport.waitFor(() -> shown(home, R.id.personalNameTV));
        tab(home, 2).performClick();
        TestSupport.waitFor(() -> shown(home, R.id.loginLL)); // a guest's subscriptions ask to log in too
        tab(home, 4).performClick();
        TestSupport.waitFor(() -> shown(home, R.id.master1NameTV)); // 百家: the famous teachers
        assertEquals("王明远", ((TextView) home.findViewById(R.id.master1NameTV)).getText().toString());

        tab(home, 0).performClick();
        TestSupport.waitFor(() -> shown(home, R.id.book_layout));
    }

    @Test
    public void aFailedPageOfHotAuthorsKeepsTheListForAnotherTry() throws Exception {
        // the stand-in counts 40 hot authors and sends the first page, then hangs up as an unreachable server does
        HttpServer http = TestSupport.http();
        // A request body without "no=1" gets its connection closed with no response, so the first
        // page loads and any later page fails on the client side.
        http.createContext("/LOREAPP/user/hotusers", exchange -> {
            if (!new String(exchange.getRequestBody().readAllBytes(), "UTF-8").contains("no=1")) {
                exchange.close();
                return;
            }
            // A total of 40 with a single user returned means more pages remain, and the test
            // expects this to show as the load-more footer.
            byte[] body = ("{\"datastate\":1,\"no\":1,\"total\":40,\"users\":[{\"id\":2,\"rank\":\"名师\",\"name\":\"王明远\","
                    + "\"icon_url\":\"\",\"info\":\"\",\"type\":1,\"lv\":\"Lv8\"}]}").getBytes("UTF-8");
            // Passing the exact body length makes HttpServer send a fixed Content-Length instead
            // of chunked output.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        try {
            View baiJia = TestSupport.shownTab(TestSupport.home(4));
            TextView footer = (TextView) baiJia.findViewById(R.id.footerBTN);
            TestSupport.waitFor(() -> "加载更多".equals(footer.getText().toString()));
            footer.performClick();
            // After the failed second page the footer becomes a retry prompt. The list stays
            // visible and the full-page reload layout stays gone, so the first page already loaded
            // is kept.
            TestSupport.waitFor(() -> "点击我一下下，再试试".equals(footer.getText().toString()));
            assertEquals(View.VISIBLE, baiJia.findViewById(R.id.pull_refresh_list).getVisibility());
            assertEquals(View.GONE, baiJia.findViewById(R.id.reloadLL).getVisibility());
        } finally {
            // Removed in finally so this handler does not outlive the test, even when an assertion
            // fails.
            http.removeContext("/LOREAPP/user/hotusers");
        }
    }

    @Test
    public void backTwiceWithinThreeSecondsExits() throws Exception {
        MainActivity home = launch(new Intent()).get();
        // Kept so that finally can restore it whatever the outcome.
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything so the test keeps running. Only checkExit throws,
        // which turns System.exit into a SecurityException that carries the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            home.onBackPressed();
            assertEquals("请再次点击退出客户端", ShadowToast.getTextOfLatestToast());
            Thread.sleep(3300); // too late: the first Back no longer counts
            // After the sleep this press counts as a first press again: it shows the toast a
            // second time, making the count two, and does not exit.
            home.onBackPressed();
            assertEquals(2, ShadowToast.shownToastCount());
            home.onBackPressed();
            // Reached only if the third press, which came within the window of the second, did not
            // call System.exit.
            throw new AssertionError("the second Back within 3 s did not exit");
        } catch (SecurityException exit) {
            // The message built in checkExit shows that the activity exits with status 0.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    // The push payload travels as a JSON string under XGPushManager's custom-content extra key.
    private static Intent pushed(String json) {
        return new Intent().putExtra(XGPushManager.EXTRA_CUSTOM_CONTENT, json);
    }

    @Test
    public void aTappedPushOpensItsAuthorOrItsPage() {
        MainActivity home = launch(pushed("{\"type\":5,\"u_id\":2}")).get();
        Intent next = shadowOf(home).getNextStartedActivity(); // the author's page over the home
        assertEquals(AuthorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("author", 0));
        // A second start follows, of MainActivity itself; the shadow returns started activities in
        // the order they were started.
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Each row holds the push JSON, then the expected guoxue_information and type extras as
        // strings parsed below. For example, w_id 1 with w_type 0 expects id 1 and type 4099,
        // while w_type 1 gives 4100.
        String[][] cases = { // push, expected id, expected type
                {"{\"type\":6,\"w_id\":1,\"title\":\"温故而知新\",\"desc\":\"复习\",\"w_type\":0}", "1", "4099"},
                {"{\"type\":6,\"w_id\":3,\"title\":\"问\",\"desc\":\"问\",\"w_type\":1}", "3", "4100"},
                {"{\"type\":3,\"w_id\":6}", "6", "4100"},
                {"{\"type\":4,\"w_id\":3}", "3", "4100"},
                {"{\"type\":1,\"w_id\":2}", "2", "4099"}};
        for (String[] c : cases) {
            // A fresh activity for each case, so each case reads only its own first started
            // activity.
            home = launch(pushed(c[0])).get();
            next = shadowOf(home).getNextStartedActivity();
            // Passing the JSON as the assertion message names the case that failed.
            assertEquals(c[0], InformationWithBackActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(c[0], Integer.parseInt(c[1]), next.getIntExtra("guoxue_information", 0));
            assertEquals(c[0], Integer.parseInt(c[2]), next.getIntExtra("type", 0));
        }

        // a push without its fields, and one handed on already, open nothing
        ActivityController<MainActivity> controller = launch(pushed("{\"type\":6}"));
        // A type 6 push without w_id, title or w_type starts nothing.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // Pausing and resuming runs the activity's resume handling again on the same launch
        // intent.
        controller.pause().resume();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Signed in, the home also refreshes the user; back from a pause, the Accounts tab shows the stored user. */
    @Test
    public void theAccountsTabFollowsTheUser() {
        // Stores a signed-in user before launch, so the home finds one when it starts.
        TestUser.signIn("13800000000");
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = launch(new Intent());
        MainActivity home = controller.get();
        List<String> started = new ArrayList<>();
        // Drains every service start queued on the application's shadow; getNextStartedService
        // returns null once the queue is empty.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) started.add(i.getComponent().getClassName());
        // containsAll lets other services start too, and the collected list becomes the message if
        // one of the four is missing.
        assertTrue(started.toString(), started.containsAll(Arrays.asList(GetUserInfoSerivce.class.getName(),
                UpdateSubscibeSerivce.class.getName(), GetCategorySerivce.class.getName(), SynchronizationSerivce.class.getName())));

        tab(home, 3).performClick();
        TestSupport.waitFor(() -> shown(home, R.id.personalNameTV));
        assertEquals("读书郎", text(home, R.id.personalNameTV));

        controller.pause(); // logging in on another screen
        // The stored user changes while the activity is paused, and the poll below waits for
        // resume to show the new name.
        TestUser.signIn("13800000003");
        controller.resume();
        TestSupport.waitFor(() -> "庄周梦蝶".equals(text(home, R.id.personalNameTV)));
    }

    /** The screens report their showing and leaving to the analytics agent. */
    @Test
    public void screensReportToTheAnalytics() {
        // pause() after setup() has run onResume and then onPause, so each screen should appear in
        // both recorded lists.
        ActivityController<MainActivity> home = launch(new Intent()).pause();
        // SetUpActivity is built directly rather than through the launcher, as a second screen
        // that must report as well.
        ActivityController<SetUpActivity> setUp = Robolectric.buildActivity(SetUpActivity.class).setup().pause();
        for (Activity screen : new Activity[] {home.get(), setUp.get()}) {
            assertTrue(Analytics.resumed.contains(screen));
            assertTrue(Analytics.paused.contains(screen));
        }
    }
}
