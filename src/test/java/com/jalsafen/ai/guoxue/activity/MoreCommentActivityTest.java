/*
 * Exercises MoreCommentActivity for word id 1 against the server's comments: reading rows,
 * praising, posting and replying, loading the next page, and what a guest is refused. open()
 * starts the activity and waits for its first row. row() maps a comment position to the list child
 * on screen, or to null while that row is not there. Tests that need a user call TestUser.signIn
 * before open(), and ShadowToast reads the screen's messages.
 */
package com.jalsafen.ai.guoxue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlefen.guoxue.TestSupport;
import com.jalsafen.ai.guoxue.http.core.HttpRequest;
import com.jalsafen.ai.guoxue.http.core.ReponseDataListeners;
import com.jalsafen.ai.guoxue.http.service.WebHttpService;
import com.jalsafen.ai.guoxue.r.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The full comment list of a word, as the page's SHOW_COMMENTS opens it. */
@RunWith(RobolectricTestRunner.class)
public class MoreCommentActivityTest {
    /**
     * Applied as a rule around every test; the tests call TestSupport's static helpers directly.
     */
    @Rule public final TestSupport server = new TestSupport();

    /**
     * Set by open(). Every helper reads it, so open() must run first.
     */
    private MoreCommentActivity a;

    private ListView list() {
        // The pull-to-refresh widget wraps a plain ListView, which holds the headers, the comment
        // rows and any footer.
        return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** Opens the list of word 1 and waits for its rows. */
    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreCommentActivity.class).putExtra("word_id", 1);
        a = Robolectric.buildActivity(MoreCommentActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> row(0) != null);
    }

    /** The shown row for comment position i (after the list's header). */
    private View row(int i) {
        ListView list = list();
        // Converts a comment position into a child index: adapter positions start after the
        // headers, and child 0 is the first visible position. With one header and the list at the
        // top, comment 1 is child 2.
        int child = i + list.getHeaderViewsCount() - list.getFirstVisiblePosition();
        // Yields null while the child is past the ones laid out or the adapter has nothing at that
        // position, so waitFor can poll until the rows arrive.
        return child < list.getChildCount() && list.getAdapter().getItem(i + list.getHeaderViewsCount()) != null
                ? list.getChildAt(child) : null;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void send(String text) {
        ((EditText) a.findViewById(R.id.sendET)).setText(text);
        // The click sends whatever the edit text holds at that moment.
        a.findViewById(R.id.sendBTN).performClick();
    }

    @Test
    public void postReplyExpandAndPraise() {
        TestUser.signIn("13800000000");
        open();
        assertEquals("有朋自远方来，说的是同道之人。", text(row(0), R.id.msgTV));
        assertEquals("庄周梦蝶", text(row(0), R.id.authorNameTV));
        assertEquals("学习之乐，在于时时温习。", text(row(1), R.id.msgTV));
        assertTrue(row(1).findViewById(R.id.praiseIV).isSelected()); // praised before

        // The count changes right on the click, before any server answer, as the guest test also
        // shows.
        row(0).findViewById(R.id.praiseIV).performClick();
        assertEquals("2", text(row(0), R.id.numTV));
        assertTrue(row(0).findViewById(R.id.praiseIV).isSelected());

        // A comment long enough that its row offers the fold toggle checked below.
        String long1 = "学而时习之，不亦说乎？有朋自远方来，不亦乐乎？人不知而不愠，不亦君子乎？温故而知新，可以为师矣。学而不思则罔，思而不学则殆。";
        send(long1);
        // New comments go to the top, so the poll waits for row 0 to hold the posted text.
        TestSupport.waitFor(() -> row(0) != null && long1.equals(text(row(0), R.id.msgTV)));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) a.findViewById(R.id.sendET)).getText().toString());
        TextView unfold = (TextView) row(0).findViewById(R.id.unfoldTV);
        assertEquals("展开", unfold.getText().toString());
        unfold.performClick();
        assertEquals("收起", unfold.getText().toString());

        // Clicking comment 1's row aims the next send at that comment's author as a reply, which
        // shows in the edit text's hint.
        list().performItemClick(row(1), 1 + list().getHeaderViewsCount(), 0);
        assertEquals("回复庄周梦蝶：", ((EditText) a.findViewById(R.id.sendET)).getHint().toString());
        send("同道相谋");
        TestSupport.waitFor(() -> row(0) != null && "同道相谋".equals(text(row(0), R.id.msgTV)));
        assertEquals("读书郎", text(row(0), R.id.authorNameTV));
        // The reply takes row 0 and moves the long comment down to row 1.
        assertEquals(long1, text(row(1), R.id.msgTV));
    }

    @Test
    public void theNextPageGoesBelowTheFirst() {
        TestUser.signIn("13800000000");
        // A one-element array so the anonymous listener can count successful posts.
        int[] posted = {0};
        // Twenty new posts plus the two comments the first test reads for word 1 make the 22 rows
        // awaited after loading more.
        for (int i = 0; i < 20; i++)
            WebHttpService.getInstance().msg_talk(1, 0, "第" + i + "条", new ReponseDataListeners() {
                @Override
                public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
                    posted[0]++;
                }

                @Override
                public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {
                }
            });
        // Posting is asynchronous, so the activity opens only after all twenty have succeeded.
        TestSupport.waitFor(() -> posted[0] == 20);
        open();
        ListView list = list();
        // Scrolling to the last item lays out the footer, so its button can then be found.
        list.setSelection(list.getCount() - 1);
        TestSupport.waitFor(() -> a.findViewById(R.id.footerBTN) != null);
        Button more = (Button) a.findViewById(R.id.footerBTN);
        assertEquals("加载更多", more.getText().toString());
        more.performClick();
        int h = list.getHeaderViewsCount();
        // Waits for headers, 22 comments and footers in the adapter. The newest twenty come first,
        // which leaves the two older comments at h+20 and h+21.
        TestSupport.waitFor(() -> list.getCount() == h + 22 + list.getFooterViewsCount());
        assertEquals("有朋自远方来，说的是同道之人。", text(list.getAdapter().getView(h + 20, null, list), R.id.msgTV));
        assertEquals("学习之乐，在于时时温习。", text(list.getAdapter().getView(h + 21, null, list), R.id.msgTV));
        // Once every comment is loaded the footer button reports that all is loaded.
        assertEquals("已全部加载", more.getText().toString());
    }

    @Test
    public void aGuestIsSentToLoginAndItsRefusedPraiseIsTakenBack() {
        open();
        View praise = row(0).findViewById(R.id.praiseIV);
        // For a guest the count first rises to 2, then drops back to 1 with a network toast once
        // the praise is refused.
        praise.performClick();
        assertEquals("2", text(row(0), R.id.numTV));
        TestSupport.waitFor(() -> !praise.isSelected());
        assertEquals("1", text(row(0), R.id.numTV));
        assertEquals("网络不给力，请稍后再试", ShadowToast.getTextOfLatestToast());
        send("你好");
        // A guest's send opens LoginActivity instead of posting.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        TestUser.signIn("13800000000");
        // Empty text is refused on the screen with a prompt, even for a signed-in user.
        send("");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
    }
}
