/*
 * Checks the home's Discover tab, tab index 0, against the test server's recommended-page data,
 * and what it does when that request returns no books or fails. startDiscover waits for the page
 * root to exist, and each test then waits on a visibility before it asserts. Two tests replace the
 * route /LOREAPP/setV2/fristpage on the HTTP server and remove it in finally, so that other tests
 * get the default answer.
 */
package com.ixlefen.guoxue.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.base.android.common.widget.cvp.CircleViewPager;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.TestSupport;
import com.ixlefen.guoxue.ui.activity.BookDetailActivity;
import com.ixlefen.guoxue.ui.activity.BookSetDetailActivity;
import com.jalsafen.ai.guoxue.activity.MainActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Discover tab, which the home shows first; its first page is the recommended page. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {
    @Rule public final TestSupport server = new TestSupport();

    /**
     * Holds the home so that started intents can be read from it.
     */
    private MainActivity activity;

    private View startDiscover() {
        activity = TestSupport.home(0);
        // the pager adds its pages on its first layout
        TestSupport.waitFor(() -> activity.findViewById(R.id.root_view) != null);
        return activity.findViewById(R.id.root_view);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void recommendedPageShowsListsArticlesBookAndCommentsAndOpensThem() {
        View page = startDiscover();
        // book_layout becomes visible only once the data has been bound to it.
        TestSupport.waitFor(() -> page.findViewById(R.id.book_layout).getVisibility() == View.VISIBLE);

        // the most read book, the newest article, the newest book comment
        assertEquals("论语", text(page, R.id.book_name_tv));
        assertEquals("560", text(page, R.id.booK_store_num_txt));
        assertEquals("温故而知新", text(page.findViewById(R.id.article_layout), R.id.title_tv));
        assertEquals("五千言，字字珠玑。", text(page, R.id.comment_text));

        page.findViewById(R.id.book_cover_img).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("arg_book_id"));

        // the carousel of hot book lists starts on the first one
        CircleViewPager carousel = (CircleViewPager) page.findViewById(R.id.circle_page);
        // Each carousel child's title is checked, and the last one titled 入门必读 is clicked.
        View shown = null;
        for (int i = 0; i < carousel.getChildCount(); i++) {
            if ("入门必读".equals(text(carousel.getChildAt(i), R.id.title_tv))) shown = carousel.getChildAt(i);
        }
        shown.performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookSetDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("book_set_id"));
    }

    @Test
    public void aFirstPageWithoutBooksShowsTheRestWithoutTheBook() throws Exception {
        HttpServer http = TestSupport.http();
        http.createContext("/LOREAPP/setV2/fristpage", exchange -> {
            // An empty books array with datastate 1 is a successful answer that has no book
            // section.
            byte[] body = "{\"datastate\":1,\"books\":[]}".getBytes("UTF-8");
            // sendResponseHeaders with a positive length fixes the content length, so it must
            // equal the body's byte count.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        try {
            View page = startDiscover();
            TestSupport.waitFor(() -> page.findViewById(R.id.scroll_view).getVisibility() == View.VISIBLE);
            // The visible scroll view marks the page as loaded, and only the book block is hidden.
            assertEquals(View.GONE, page.findViewById(R.id.book_layout).getVisibility());
        } finally {
            http.removeContext("/LOREAPP/setV2/fristpage");
        }
    }

    @Test
    public void aFailedFirstRequestOffersReloadWhichLoadsThePage() throws Exception {
        // the stand-in hangs up on the recommended page's request, as an unreachable server fails it
        HttpServer http = TestSupport.http();
        // Closing the exchange without a response makes the request fail.
        http.createContext("/LOREAPP/setV2/fristpage", HttpExchange::close);
        View page;
        try {
            page = startDiscover();
            TestSupport.waitFor(() -> page.findViewById(R.id.reloadLL).getVisibility() == View.VISIBLE);
        } finally {
            http.removeContext("/LOREAPP/setV2/fristpage");
        }
        // The reload runs after the failing route is removed, so it gets the normal answer.
        page.findViewById(R.id.reloadBTN).performClick();
        // This is checked straight after the click: the loading view shows before the answer
        // arrives.
        assertEquals(View.VISIBLE, page.findViewById(R.id.loadingLL).getVisibility());
        TestSupport.waitFor(() -> page.findViewById(R.id.scroll_view).getVisibility() == View.VISIBLE);
        // After the reload succeeds, the book block shows again.
        assertTrue(page.findViewById(R.id.book_layout).getVisibility() == View.VISIBLE);
    }
}
