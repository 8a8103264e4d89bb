/*
 * Robolectric tests for MainActivity2 and the screens it starts. They cover the column pager and
 * title, both drawers, channel switching, the knowledge feed and its cache, daily recitation, the
 * contending and debate channels, publishing, subscribing, search and the banner. home builds the
 * activity, runs by hand each IntentService it started (Robolectric only records started
 * services), then waits until the app's knowledge items hold more than one entry. Lists are read
 * through rows, which waits for the data adapter inside a HeaderViewListAdapter to fill. Drawer
 * slides and banner turns advance by stepping the looper in 16 ms frames and calling
 * computeScroll, since no frame is drawn.
 */
package com.jalsafen.ai.guoxue.activity;

import static com.ixlefen.guoxue.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlefen.guoxue.TestSupport;
import com.jalsafen.ai.guoxue.ClientData;
import com.jalsafen.ai.guoxue.GuoXueApp;
import com.jalsafen.ai.guoxue.adapter.MainContentsAdapter;
import com.jalsafen.ai.guoxue.common.SharedUtil;
import com.jalsafen.ai.guoxue.r.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The legacy home MainActivity2 and the channels and screens reached from it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {
    @Rule public final TestSupport server = new TestSupport();

    /**
     * The app object is shared by the helpers for the service queue, broadcasts, preferences and
     * the loaded data.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the home and runs the start-up services it starts, as the system would. */
    private MainActivity2 home() throws Exception {
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // Service intents are popped until the queue is empty, so a service started while handling
        // another is picked up on a later pass.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            Class<?> c = Class.forName(i.getComponent().getClassName());
            // Only IntentService subclasses are run; any other started service is left alone.
            if (IntentService.class.isAssignableFrom(c)) {
                // create() and then handleIntent() run the service's work on the test thread.
                Robolectric.buildIntentService(c.asSubclass(IntentService.class), i).create().handleIntent();
            }
        }
        waitFor(() -> ((GuoXueApp) app).getGuoXueData().getKonwledgeItems().size() > 1);
        return home;
    }

    /** The view of the pager's page. */
    private static View page(MainActivity2 home, int page) {
        MainContentsAdapter pages = (MainContentsAdapter) ((ViewPager) home.findViewById(R.id.mainContentsVP)).getAdapter();
        // getItem is asked again on each check, so the wait ends once the fragment's view exists.
        waitFor(() -> pages.getItem(page).getView() != null);
        return pages.getItem(page).getView();
    }

    /** The rows of the (first) list under root, once loaded. */
    private static ListAdapter rows(View root) {
        // The first view with the standard android.R.id.list under root is taken.
        ListView list = (ListView) root.findViewById(android.R.id.list);
        // The list is wrapped because of its header views; the count waited on is data rows only,
        // for example 12 on the feed and not 12 plus headers.
        waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Lets the drawers' slide finish (no frame is drawn here, and drawing is what moves it). */
    private static void settle(DrawerLayout drawers) {
        // Sixty 16 ms frames is 960 ms of slide; computeScroll applies each step of the drawer's
        // scroller.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawers.computeScroll();
        }
    }

    private Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void homeShowsColumnsDrawersChannelsAndTheNoNetworkToast() throws Exception {
        MainActivity2 home = home();
        TextView title = (TextView) home.findViewById(R.id.mainTitleTV);
        ViewPager pager = (ViewPager) home.findViewById(R.id.mainContentsVP);
        // the guest's must-read columns follow the fixed 学问 page
        assertEquals("学问", title.getText().toString());
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // Moving the pager updates the title to that page's column name.
        assertEquals("论语", title.getText().toString());

        DrawerLayout drawers = (DrawerLayout) home.findViewById(R.id.mainDL);
        View left = home.findViewById(R.id.mainMenuLeftLL);
        home.findViewById(R.id.mainRightIV).performClick();
        settle(drawers);
        assertTrue(drawers.isDrawerOpen(home.findViewById(R.id.mainMenuRightLL)));
        // The attention entry in the right drawer is where a guest is sent to log in.
        home.findViewById(R.id.attentionLL).performClick(); // a guest is sent to log in
        assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
        home.onBackPressed(); // closes the drawer, not the home
        settle(drawers);
        assertFalse(drawers.isDrawerOpen(home.findViewById(R.id.mainMenuRightLL)));

        home.findViewById(R.id.mainLeftIV).performClick();
        settle(drawers);
        assertTrue(drawers.isDrawerOpen(left));
        ListView columns = (ListView) home.findViewById(R.id.xingtanLV);
        // Row 2 of the left drawer's column list is bound directly through getView, with no scroll
        // needed.
        assertEquals("道德经", text(columns.getAdapter().getView(2, null, columns), R.id.nameTV));
        home.findViewById(R.id.contendingBTN).performClick();
        settle(drawers);
        // Switching to the contending channel closes the drawer and swaps the pager down to two
        // pages.
        assertFalse(drawers.isDrawerOpen(left));
        assertTrue(home.findViewById(R.id.baijiaTV).isShown());
        assertEquals(2, pager.getAdapter().getCount());
        home.findViewById(R.id.zhengmingTV).performClick();
        // Tapping the second channel label moves the pager to index 1.
        assertEquals(1, pager.getCurrentItem());
        home.findViewById(R.id.knowledgesBTN).performClick();
        // knowledgesBTN switches back to the knowledge channel, whose first page has that title.
        assertEquals("学问", ((TextView) home.findViewById(R.id.mainTitleTV)).getText().toString());

        // Clearing the active network and then sending CONNECTIVITY_ACTION reaches the app's
        // receiver, which reports the loss in a toast.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> "网络变化了（没有网络）".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void knowledgeFeedShowsEveryItemTheRecitationAndAuthorRowsAndOpensThem() throws Exception {
        MainActivity2 home = home();
        ListAdapter rows = rows(page(home, 0));
        ListView list = (ListView) page(home, 0).findViewById(android.R.id.list);
        // ten items with the recitation row after the fifth and the author row after the tenth
        assertEquals(12, rows.getCount());
        assertEquals("温故而知新", text(rows.getView(0, null, list), R.id.studyTV));
        // Index 10 holds the tenth item, because the recitation row at 5 pushes later items down
        // by one.
        assertEquals("学而时习之", text(rows.getView(10, null, list), R.id.studyTV));
        View songDu = rows.getView(5, null, list);
        assertEquals("3月15日", text(songDu, R.id.songduDay1));
        View authors = rows.getView(11, null, list);
        assertEquals("王明远", text(authors, R.id.authorName1));

        // The click is offset by the header count so it lands on data row 0.
        list.performItemClick(rows.getView(0, null, list), list.getHeaderViewsCount(), 0);
        Intent article = next(home);
        assertEquals(InformationWithBackActivity.class.getName(), article.getComponent().getClassName());
        // The first item's id, 6315, is passed as the page's id extra.
        assertEquals(6315, article.getIntExtra("guoxue_information", 0));
        authors.findViewById(R.id.authorRL1).performClick();
        // The author row's first cell opens author 2.
        assertEquals(2, next(home).getIntExtra("author", 0));
        songDu.findViewById(R.id.songduLL1).performClick();
        assertEquals(SongDuWithBackActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void aFeedCachedOverFourHoursAgoIsShownAndReloaded() throws Exception {
        rows(page(home(), 0)); // loaded and cached
        // Moving the stored time back five hours puts the cache past the four-hour age named in
        // the test.
        SharedUtil.saveLongValue(app, "knowledges_update", System.currentTimeMillis() - 5 * 3600 * 1000L);
        // This second home is built without home(), so no start-up service runs and the rows come
        // from the cache.
        MainActivity2 again = Robolectric.buildActivity(MainActivity2.class).setup().get();
        PullToRefreshListView feed = (PullToRefreshListView) page(again, 0).findViewById(R.id.pull_refresh_list);
        // the cached rows and the refresh header come at once; the header goes when the reload is in
        waitFor(() -> feed.getRefreshableView().getAdapter().getCount() > 12 && !feed.isRefreshing());
    }

    @Test
    public void dailyRecitationListsTheDaysAndOpensThePickedOne() throws Exception {
        MainActivity2 home = home();
        // the third column's study and question lists load and are cached first
        ((ViewPager) home.findViewById(R.id.mainContentsVP)).setCurrentItem(1);
        rows(page(home, 2).findViewById(R.id.tab2));
        // The recitation row binds with a null parent, which is enough to reach its day cells.
        View songDu = rows(page(home, 0)).getView(5, null, null);
        songDu.findViewById(R.id.songduLL2).performClick();
        // The recitation screen is built from the very intent the home started.
        SongDuWithBackActivity screen = Robolectric.buildActivity(SongDuWithBackActivity.class, next(home)).setup().get();
        LinearLayout days = (LinearLayout) screen.findViewById(R.id.calendarLL);
        WebView page = (WebView) screen.findViewById(R.id.webView1);
        // The day views are added in code after loading, so their count is waited for.
        waitFor(() -> days.getChildCount() == 3);
        assertEquals("每日诵读", text(screen.getWindow().getDecorView(), R.id.titleTV));
        assertEquals("15", text(days.getChildAt(0), R.id.dayTV));
        // The first day loads the URL ending /song/<channel>/0/12; picking the third day loads one
        // ending /0/10.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/song/" + channel() + "/0/12"));
        days.getChildAt(2).performClick();
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/0/10"));
    }

    @Test
    public void contendingChannelShowsTeachersAndPopularAuthors() throws Exception {
        MainActivity2 home = home();
        home.findViewById(R.id.contendingBTN).performClick();
        View baijia = page(home, 0);
        // In the contending channel, page 0 holds the popular-author list, and masterLL holds
        // teacher views added in code, hence the wait on its child count.
        ListAdapter authors = rows(baijia);
        View first = authors.getView(0, null, null);
        assertEquals("王明远", text(first, R.id.authorNameTV));
        assertEquals("名师", text(first, R.id.authorLabelTV));
        LinearLayout teachers = (LinearLayout) baijia.findViewById(R.id.masterLL);
        waitFor(() -> teachers.getChildCount() == 1);
        assertEquals("李清和", text(teachers.getChildAt(0), R.id.master2NameTV));

        // The click goes to the teacher view's inner layout, which carries the listener, and opens
        // author 3.
        teachers.getChildAt(0).findViewById(R.id.mster2RL).performClick();
        assertEquals(3, next(home).getIntExtra("author", 0));
        ListView list = (ListView) baijia.findViewById(android.R.id.list);
        list.performItemClick(first, list.getHeaderViewsCount(), 0);
        assertEquals(2, next(home).getIntExtra("author", 0));
    }

    @Test
    public void debateChannelListsArticlesAndPostsOne() throws Exception {
        // Signed in first so the later post is accepted.
        TestUser.signIn("13800000000");
        MainActivity2 home = home();
        home.findViewById(R.id.contendingBTN).performClick();
        home.findViewById(R.id.zhengmingTV).performClick();
        ListAdapter debates = rows(page(home, 1));
        View newest = debates.getView(0, null, null);
        assertEquals("古文该不该背诵？", text(newest, R.id.articleNameTV));
        assertEquals("读书郎", text(newest, R.id.authorNameTV));
        ListView list = (ListView) page(home, 1).findViewById(android.R.id.list);
        list.performItemClick(newest, list.getHeaderViewsCount(), 0);
        Intent article = next(home);
        assertEquals(14, article.getIntExtra("guoxue_information", 0));
        assertEquals(4099, article.getIntExtra("type", 0));

        // The channel's send button opens PublishActivity with activityType 4103, the same extra
        // the guest test builds by hand.
        page(home, 1).findViewById(R.id.sendBTN).performClick();
        Intent publish = next(home);
        assertEquals(4103, publish.getIntExtra("activityType", 0));
        PublishActivity form = Robolectric.buildActivity(PublishActivity.class, publish).setup().get();
        ((EditText) form.findViewById(R.id.articleNameET)).setText("经典宜从少时读");
        ((EditText) form.findViewById(R.id.articleBreifET)).setText("少时记性好，先背下来，长大再慢慢体会。");
        // The title bar's right button submits, and the form finishes on success.
        form.findViewById(R.id.titleRightBTN).performClick();
        waitFor(form::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // the channel's list, opened again, starts with the new article
        home.findViewById(R.id.knowledgesBTN).performClick();
        // Leaving and re-entering the channel reloads the debate list, so the new post comes
        // first.
        home.findViewById(R.id.contendingBTN).performClick();
        home.findViewById(R.id.zhengmingTV).performClick();
        assertEquals("经典宜从少时读", text(rows(page(home, 1)).getView(0, null, null), R.id.articleNameTV));
        assertTrue(home.findViewById(R.id.lineIV).getAnimation() != null); // the underline moves under 争鸣
    }

    @Test
    public void guestDebatePostIsRefusedByTheServer() {
        // Built directly with nobody signed in, so the server's refusal arrives as a toast and the
        // form stays open.
        Intent publish = new Intent(app, PublishActivity.class).putExtra("activityType", 4103);
        PublishActivity form = Robolectric.buildActivity(PublishActivity.class, publish).setup().get();
        ((EditText) form.findViewById(R.id.articleNameET)).setText("无名之论");
        ((EditText) form.findViewById(R.id.articleBreifET)).setText("没有登录也想发表。");
        form.findViewById(R.id.titleRightBTN).performClick();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
    }

    @Test
    public void subscribingAColumnWithItsCheckboxAddsItToTheHome() throws Exception {
        TestUser.signIn("13800000000");
        MainActivity2 home = home();
        // the right drawer shows the user
        assertEquals("读书郎", text(home.getWindow().getDecorView(), R.id.personalNameTV));
        home.findViewById(R.id.subscribeBTN).performClick();
        SubscribeActivity screen = Robolectric.buildActivity(SubscribeActivity.class, next(home)).setup().get();
        ListAdapter columns = rows(screen.getWindow().getDecorView());
        // Five columns are listed; the first is already subscribed and 唐诗 at index 2 is not.
        assertEquals(5, columns.getCount());
        assertTrue(((CheckBox) columns.getView(0, null, null).findViewById(R.id.subscribleBTN)).isChecked());
        View poems = columns.getView(2, null, null);
        assertEquals("唐诗", text(poems, R.id.subscribleNameTV));
        CheckBox box = (CheckBox) poems.findViewById(R.id.subscribleBTN);
        assertFalse(box.isChecked());

        // Ticking the box subscribes through the server, confirmed by a toast.
        box.performClick();
        waitFor(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));

        // The home's pager grows to four pages without reopening, so the home is told about the
        // new subscription.
        waitFor(() -> ((ViewPager) home.findViewById(R.id.mainContentsVP)).getAdapter().getCount() == 4);
        ListView menu = (ListView) home.findViewById(R.id.xingtanLV);
        List<String> names = new ArrayList<>();
        // Items start after the header views; each is a SubscribeItem whose name field is read.
        for (int i = menu.getHeaderViewsCount(); i < menu.getCount(); i++) names.add(((com.jalsafen.ai.guoxue.data.SubscribeItem) menu.getItemAtPosition(i)).name);
        assertTrue(names.toString(), names.contains("唐诗"));
    }

    @Test
    public void searchFromTheDrawerListsAuthorsAndArticlesAndOpensThem() throws Exception {
        MainActivity2 home = home();
        EditText box = (EditText) home.findViewById(R.id.searchBTN);
        box.setText("王明远");
        // IME_ACTION_SEARCH submits the box the way the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = next(home);
        assertEquals("王明远", search.getStringExtra("key"));
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.list);
        // Two groups load, authors first and articles second.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("王明远", text(list.getExpandableListAdapter().getChildView(0, 0, false, null, list), R.id.authorNameTV));
        assertEquals("温故而知新", text(list.getExpandableListAdapter().getChildView(1, 0, false, null, list), R.id.articleNameTV));

        list.performItemClick(null, 1, 0); // the author under the first group's header
        // Flat positions count group headers, so 1 is the only author and 3 the first article, as
        // long as both groups are expanded and the first has one child.
        assertEquals(2, next(screen).getIntExtra("author", 0));
        list.performItemClick(null, 3, 0); // the first article
        assertEquals(6315, next(screen).getIntExtra("guoxue_information", 0));
    }

    @Test
    public void anEmptySearchIsNotSent() {
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class,
                new Intent(app, SearchActivity.class).putExtra("key", "")).setup().get();
        // An empty key is refused on create with a toast, and the loading layout is never shown.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.baseRL).isShown());
        assertFalse(screen.findViewById(R.id.loadingLL).isShown());
    }

    private static String channel() {
        // The channel comes from ClientData, so the recitation URL check matches whatever channel
        // the client reports.
        return ClientData.getInstance().getUMChannel();
    }

    @Test
    public void theKnowledgeBannerShowsItsPicturesOneAfterAnother() throws Exception {
        View feed = page(home(), 0);
        rows(feed);
        // The banner's ViewPager is found as the parent of the extern_id_banner view.
        ViewPager banner = (ViewPager) feed.findViewById(R.id.extern_id_banner).getParent();
        Set<Object> shown = new HashSet<>();
        shadowOf(Looper.getMainLooper()).idle();
        for (int turn = 0; turn < 3; turn++) {
            Object inView = null;
            for (int i = 0; i < banner.getChildCount(); i++) {
                // The child whose left edge equals the pager's scrollX is the page in view; its
                // tag tells which picture it shows.
                if (banner.getChildAt(i).getLeft() == banner.getScrollX()) inView = banner.getChildAt(i).getTag();
            }
            assertNotNull(inView); // a picture, not a blank page
            shown.add(inView);
            // a page turns every 4 s; no frame is drawn here, and drawing is what moves it
            for (int i = 0; i < 300; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                banner.computeScroll();
            }
        }
        assertTrue(shown.size() > 1); // it turns
        for (int turn = 0; turn < 2; turn++) { // and turns back, where a page's view is re-bound first
            // Stepping back one page without a smooth scroll makes the pager bind that page's view
            // again.
            banner.setCurrentItem(banner.getCurrentItem() - 1, false);
            shadowOf(Looper.getMainLooper()).idle();
            // A forced layout places the children for the new scrollX before the tag is read.
            banner.layout(banner.getLeft(), banner.getTop(), banner.getRight(), banner.getBottom());
            Object inView = null;
            for (int i = 0; i < banner.getChildCount(); i++) {
                if (banner.getChildAt(i).getLeft() == banner.getScrollX()) inView = banner.getChildAt(i).getTag();
            }
            assertNotNull(inView);
        }
    }

    @Test
    public void aGuestsTickOnAColumnSurvivesARedraw() throws Exception {
        MainActivity2 home = home();
        home.findViewById(R.id.subscribeBTN).performClick();
        SubscribeActivity screen = Robolectric.buildActivity(SubscribeActivity.class, next(home)).setup().get();
        ListAdapter columns = rows(screen.getWindow().getDecorView());
        // Index 2 is the same column the signed-in test subscribes to.
        CheckBox box = (CheckBox) columns.getView(2, null, null).findViewById(R.id.subscribleBTN);
        box.performClick(); // stored locally; a redraw binds the row afresh
        assertTrue(((CheckBox) columns.getView(2, null, null).findViewById(R.id.subscribleBTN)).isChecked());
        box.performClick();
        // A second click clears the stored tick, and a fresh bind shows it unchecked.
        assertFalse(((CheckBox) columns.getView(2, null, null).findViewById(R.id.subscribleBTN)).isChecked());
    }
}
