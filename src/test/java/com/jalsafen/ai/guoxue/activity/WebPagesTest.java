/*
 * Robolectric tests for pages shown in WebWithBackActivity. open() builds the page screen from a
 * started intent and sends WEB_SYSTEM_READY through the JavaScript bridge, as the page does when
 * it loads. It then idles the main looper and requires the pull view to be visible. Other tests
 * reuse open, webView and loaded. The test here taps each entry on the home screen's fourth tab
 * and checks the title and loaded URL.
 */
package com.jalsafen.ai.guoxue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.ixlefen.guoxue.TestSupport;
import com.jalsafen.ai.guoxue.r.R;
import com.jalsafen.ai.guoxue.web.JavaScriptInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The points, level, task, mall and certification pages in WebWithBackActivity. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * JUnit applies this rule around every test; the server URL comes from TestSupport.SERVER.
     */
    @Rule public final TestSupport server = new TestSupport();

    /** Opens the page screen from the intent the app started, and lets the page report itself ready as it does on load. */
    static WebWithBackActivity open(Intent started) {
        WebWithBackActivity screen = Robolectric.buildActivity(WebWithBackActivity.class, started).setup().get();
        ((JavaScriptInterface) shadowOf(webView(screen)).getJavascriptInterface(JavaScriptInterface.OBJECT_NAME))
                .sendMsgToExternal(JavaScriptInterface.WEB_SYSTEM_READY, "");
        // Idling runs the work the ready message queued, before visibility is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pull).getVisibility());
        return screen;
    }

    static WebView webView(WebWithBackActivity screen) {
        // The WebView sits inside the pull-to-refresh container under R.id.pull.
        return ((PullToRefreshWebView) screen.findViewById(R.id.pull)).getRefreshableView();
    }

    static String loaded(WebWithBackActivity screen) {
        // This reads the last URL the page loaded, which carries the page path and version.
        return shadowOf(webView(screen)).getLastLoadedUrl();
    }

    private static WebWithBackActivity page(FragmentActivity home, int entry) {
        home.findViewById(entry).performClick();
        // Each entry starts the page screen, and its intent is taken from the home shadow and
        // opened.
        return open(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void noviceTasksPointsMallAndCertification() {
        TestUser.signIn("13800000000");
        MainActivity home = TestSupport.home(3);
        // Each pair holds the title and the URL ending for the entry at the same index in entries.
        String[][] pages = {{"新手任务", "/newer.html?v=2"}, {"积分商城", "demoRedirectSAdfjosfdjdsa"}, {"申请认证", "/identify.html?v=1"}};
        int[] entries = {R.id.noviceTaskLL, R.id.storeLL, R.id.attestationLL};
        for (int i = 0; i < entries.length; i++) {
            WebWithBackActivity page = page(home, entries[i]);
            assertEquals(pages[i][0], ((TextView) page.findViewById(R.id.titleTV)).getText().toString());
            assertTrue(loaded(page).endsWith(pages[i][1]));
        }
        // The certification page is loaded from the test server's base URL.
        assertTrue(loaded(page(home, R.id.attestationLL)).startsWith(TestSupport.SERVER.baseUrl()));
    }
}
