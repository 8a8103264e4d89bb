/*
 * Drives the home's Subscribe tab, tab index 2, for user 1. It covers the grid of subscribed
 * columns, the centre opened by the grid's add tile, and the article feed on the tab's second
 * page. Helpers open the tab and wait for grid cells, read texts, and take the next started
 * activity. The feed test posts articles straight to the test server over HTTP and pulls the list
 * down with synthetic touches. It also switches the stored user id so the server refuses requests,
 * and checks paging, refresh and the kept copy at each step.
 */
package com.ixlefen.guoxue.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.TestSupport;
import com.ixlefen.guoxue.model.vo.ArticleItem;
import com.ixlefen.guoxue.ui.activity.NewLoginActivity;
import com.ixlefen.guoxue.ui.activity.SubscribeActivity;
import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.activity.InformationWithBackActivity;
import com.jalsafen.ai.guoxue.activity.MainActivity;
import com.jalsafen.ai.guoxue.activity.SubscribeInformationActivity;
import com.jalsafen.ai.guoxue.data.SubscribeItem;
import com.jalsafen.ai.guoxue.util.MD5;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home's Subscribe tab. User 1 subscribes to 论语 and 每日诵读. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeFragmentTest {
    @Rule public final TestSupport server = new TestSupport();

    private MainActivity home;
    private View tab;

    @Before
    public void logIn() {
        UserData.putUserId(RuntimeEnvironment.getApplication(), 1);
    }

    /** Shows the tab and waits for its grid to hold at least n cells. */
    private GridView open(int n) {
        home = TestSupport.home(2);
        tab = TestSupport.shownTab(home);
        // Cells are counted on the laid-out grid, so the add tile counts too: two columns make
        // three cells.
        TestSupport.waitFor(() -> tab.findViewById(R.id.grid_view) != null && ((GridView) tab.findViewById(R.id.grid_view)).getChildCount() >= n);
        return (GridView) tab.findViewById(R.id.grid_view);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Intent next(android.app.Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void mySubscriptionsOpenAColumnAndTheCentre() {
        GridView grid = open(3);
        assertEquals("论语", text(grid.getChildAt(0), R.id.name_tv));
        assertEquals("每日诵读", text(grid.getChildAt(1), R.id.name_tv));
        assertEquals("＋ 添加", text(grid.getChildAt(2), R.id.name_tv));

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent column = next(home);
        assertEquals(SubscribeInformationActivity.class.getName(), column.getComponent().getClassName());
        // The column is passed as a serialized SubscribeItem, and id 1 is 论语.
        assertEquals(1, ((SubscribeItem) column.getSerializableExtra("guoxueData")).id);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals(SubscribeActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void aLongPressUnsubscribes() {
        GridView grid = open(3);
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_cancel).performClick(); // 删除
        // The adapter count shows the removal, and with the add tile it comes to two.
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals("已取消订阅", ShadowToast.getTextOfLatestToast());
        assertEquals("每日诵读", text(grid.getChildAt(0), R.id.name_tv));
    }

    /** The "+" tile opens the centre; its buttons subscribe and (after a confirmation) unsubscribe; a row opens the column. */
    @Test
    public void theCentreSubscribesUnsubscribesAndOpensAColumn() {
        GridView grid = open(3);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        SubscribeActivity centre = Robolectric.buildActivity(SubscribeActivity.class, next(home)).setup().get();
        ListView list = (ListView) centre.findViewById(R.id.list_view);
        // At least five rows must be laid out before rows 0 to 2 are read.
        TestSupport.waitFor(() -> list.getChildCount() >= 5);
        assertEquals("论语", text(list.getChildAt(0), R.id.name_tv));
        assertEquals("已订阅", text(list.getChildAt(0), R.id.subscribe_btn));
        assertEquals("订阅", text(list.getChildAt(1), R.id.subscribe_btn));

        list.getChildAt(1).findViewById(R.id.subscribe_btn).performClick(); // 道德经
        // Subscribing needs no confirmation, and the button text changes once the server answers.
        TestSupport.waitFor(() -> "已订阅".equals(text(list.getChildAt(1), R.id.subscribe_btn)));
        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());

        list.getChildAt(0).findViewById(R.id.subscribe_btn).performClick(); // 论语
        // Unsubscribing asks first, and alert_cancel confirms, as it does on the grid.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_cancel).performClick();
        TestSupport.waitFor(() -> "订阅".equals(text(list.getChildAt(0), R.id.subscribe_btn)));

        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent column = next(centre);
        assertEquals(SubscribeInformationActivity.class.getName(), column.getComponent().getClassName());
        assertEquals("唐诗", ((SubscribeItem) column.getSerializableExtra("guoxueData")).name);
    }

    /** Another author publishes an article in 论语 (c_id 1), as the web side would. */
    private static void publish(String title) throws Exception {
        // Posts as author 2 to the save endpoint. The token is built by MD5.change from a string
        // naming that author.
        HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.SERVER.baseUrl() + "/LOREAPP/word/saveWord/test/2").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The title is URL-encoded because the form body is sent as UTF-8 bytes.
            out.write(("w_type=0&c_id=1&content=x&md5_token=" + MD5.change("2_YOUR_MD5_KEY_APP") + "&title=" + URLEncoder.encode(title, "UTF-8")).getBytes("UTF-8"));
        }
        // Reading the status code completes the request, and any status other than 200 fails the
        // test.
        assertEquals(200, c.getResponseCode());
    }

    /** A finger drags the list down from its top and lets go. */
    private static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        // Every event shares the down time t, and the press starts 20 px below the top.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        // The move events go in 20 px steps from y 40 to 640, which is 31 events and a 620 px drag
        // in all.
        for (int y = 40; y <= 640; y += 20) view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 640, 0));
    }

    private static int rows(ListView list) {
        // The list's adapter is wrapped to carry the header and footer, so rows counts only the
        // articles.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static String title(ListView list, int row) {
        // Row indices skip the header views, such as the pull header.
        return ((ArticleItem) list.getItemAtPosition(row + list.getHeaderViewsCount())).getTitle();
    }

    /** 论语 and 每日诵读 hold 6 articles; 20 more make two pages of 20. */
    @Test
    public void theFeedPagesRefreshesOpensAnArticleAndKeepsAnOfflineCopy() throws Exception {
        // 20 new articles plus the 6 already there make 26: a first page of 20 and a second of 6.
        for (int i = 1; i <= 20; i++) publish("新文" + i);
        open(3);
        ((ViewGroup) ((ViewGroup) tab.findViewById(R.id.sliding_tab)).getChildAt(0)).getChildAt(1).performClick(); // 文章
        PullToRefreshListView pull = (PullToRefreshListView) tab.findViewById(R.id.pull_refresh_list);
        ListView list = pull.getRefreshableView();
        // The first page shows the 20 newest, with 新文20 on top.
        TestSupport.waitFor(() -> rows(list) == 20);
        assertEquals("新文20", title(list, 0));
        TextView footer = (TextView) list.findViewById(R.id.footerBTN);
        assertEquals("加载更多", footer.getText().toString());

        footer.performClick();
        // The second page adds the remaining 6, and the footer then reports that everything is
        // loaded.
        TestSupport.waitFor(() -> rows(list) == 26);
        assertEquals("已全部加载", footer.getText().toString());

        publish("最新一篇");
        pullDown(pull);
        // A refresh reloads only the first page: 20 rows, with the new article first.
        TestSupport.waitFor(() -> rows(list) == 20 && "最新一篇".equals(title(list, 0)));

        // Position 19 includes one header, so it is row 18, as the title check confirms.
        list.performItemClick(null, 19, 19); // the last but one article
        Intent article = next(home);
        assertEquals(InformationWithBackActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(title(list, 18), article.getStringExtra("title"));
        assertEquals(4099, article.getIntExtra("type", 0));

        // a next page refused (a token the server does not take): the rows shown stay
        UserData.putUserId(RuntimeEnvironment.getApplication(), -1);
        footer.performClick();
        // The footer turns into a retry prompt, while the 20 rows already shown stay.
        TestSupport.waitFor(() -> "点击我一下下，再试试".equals(footer.getText().toString()));
        assertEquals(20, rows(list));
        assertEquals("最新一篇", title(list, 0));

        // a refresh refused: the copy kept from both refreshes shows
        pullDown(pull);
        // Together the two first pages hold 21 distinct articles, 新文1 to 新文20 plus 最新一篇. In this
        // copy 新文20 comes first and 最新一篇 last.
        TestSupport.waitFor(() -> rows(list) == 21);
        assertEquals("新文20", title(list, 0));
        assertEquals("最新一篇", title(list, 20));

        // the failed refresh has ended: once the server answers again, a pull reloads
        UserData.putUserId(RuntimeEnvironment.getApplication(), 1);
        pullDown(pull);
        // With user 1 restored the pull succeeds, and the list returns to the server's first page
        // of 20.
        TestSupport.waitFor(() -> rows(list) == 20 && "最新一篇".equals(title(list, 0)));
    }

    @Test
    public void aGuestIsAskedToLogIn() {
        // When signed out, the tab shows its login block instead of columns, so open waits for no
        // cells at all.
        UserData.logout(RuntimeEnvironment.getApplication());
        open(0);
        TestSupport.waitFor(() -> tab.findViewById(R.id.loginLL).isShown());
        // Opened directly, the centre still lists columns for a guest, but subscribing sends the
        // guest to the login screen.
        SubscribeActivity centre = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        ListView list = (ListView) centre.findViewById(R.id.list_view);
        TestSupport.waitFor(() -> list.getChildCount() >= 5);
        list.getChildAt(0).findViewById(R.id.subscribe_btn).performClick();
        assertEquals(NewLoginActivity.class.getName(), next(centre).getComponent().getClassName());
    }
}
