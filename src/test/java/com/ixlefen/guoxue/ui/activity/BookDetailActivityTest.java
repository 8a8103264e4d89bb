/*
 * Robolectric tests that drive the book detail screen the way a user would, each with a fresh
 * TestSupport rule. The static helpers do four things: open the detail for a book id and wait
 * until its header is filled, read a TextView's text, click a titled tab in a tab strip, and
 * switch to the comments tab and wait for its list. ReadBookActivityTest reuses open and tab. The
 * tests check the header fields and the first comment row, and adding to the shelf before and
 * after a login. They also post a rated comment from the dialog on the comments tab, and check an
 * empty comment and one that comes back refused.
 */
package com.ixlefen.guoxue.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.TestSupport;
import com.ixlefen.guoxue.db.BookDao;
import com.ixlefen.guoxue.model.vo.BookComment;
import com.jalsafen.ai.guoxue.UserData;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A book's detail, adding it to the shelf, rating and commenting on it. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own rule.
     */
    @Rule public final TestSupport server = new TestSupport();

    /**
     * setup() runs the activity through create, start and resume. The wait that follows is needed
     * because the name view is checked for text, and the author view for presence, only after
     * setup has returned.
     */
    static BookDetailActivity open(String bookId) {
        Intent intent = new Intent().putExtra(BookDetailActivity.ARG_BOOK_ID, bookId);
        ActivityController<BookDetailActivity> controller = Robolectric.buildActivity(BookDetailActivity.class, intent).setup();
        BookDetailActivity activity = controller.get();
        TestSupport.waitFor(() -> text(activity, R.id.book_name_tv).length() > 0 && activity.findViewById(R.id.author_tv) != null);
        return activity;
    }

    /**
     * The id must name a TextView in the activity's layout: any other view fails the cast, and an
     * id that isn't found gives a NullPointerException.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A click on the tab with the title. */
    static void tab(View strip, String title) {
        // The first view in the strip whose text matches the title gets the click; get(0) throws
        // IndexOutOfBoundsException when no tab carries that title.
        ArrayList<View> found = new ArrayList<>();
        strip.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Idling the main looper runs the work the click posted, such as switching the pager's
        // page, before the caller looks at the screen.
        ShadowLooper.idleMainLooper();
    }

    /** The comments tab's list, once its rows have come. */
    static ListView comments(BookDetailActivity activity) {
        // The tab is found by its displayed title, so a change to that title text breaks this
        // helper and every test that uses it.
        tab(activity.findViewById(R.id.sliding_tab), "评论");
        // list_view may not exist until the tab's page is built, so the wait checks for the view
        // and then for its adapter; a set adapter is taken as the rows having arrived.
        TestSupport.waitFor(() -> activity.findViewById(R.id.list_view) != null
                && ((ListView) activity.findViewById(R.id.list_view)).getAdapter() != null);
        return (ListView) activity.findViewById(R.id.list_view);
    }

    @Test
    public void detailShowsTheBookItsIntroductionAndItsComments() {
        BookDetailActivity activity = open("1");
        assertEquals("论语", text(activity, R.id.book_name_tv));
        // A zero delta means the rating must be exactly 5.
        assertEquals(5f, ((RatingBar) activity.findViewById(R.id.rating_bar)).getRating(), 0f);
        assertEquals("作者：孔子", text(activity, R.id.author_tv));
        assertEquals("简介：儒家经典，记录孔子及其弟子的言行。", text(activity, R.id.desc_tv));

        ListView list = comments(activity);
        // Clicking the comments tab must leave the pager on its second page, index 1.
        assertEquals(1, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        // getView with a null convertView inflates the first row on its own, so its fields can be
        // read without the list being laid out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("王明远", ((TextView) row.findViewById(R.id.user_name_tv)).getText().toString());
        assertEquals("常读常新的经典。", ((TextView) row.findViewById(R.id.comment_content_tv)).getText().toString());
    }

    @Test
    public void addingToTheShelfAsksToLogInFirst() {
        // No user is stored here, so the add button's first click starts the login and adds
        // nothing.
        BookDetailActivity activity = open("2");
        Button add = (Button) activity.findViewById(R.id.add_shelf_btn);
        add.performClick();
        // The login is started for a result with request code 0, and the same intent is later
        // handed back through receiveResult.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NewLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(0, login.requestCode);

        // The user id is stored before the result is delivered, so the activity sees a logged-in
        // user when it handles RESULT_OK.
        UserData.putUserId(activity, 1);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpager);
        // The current adapter is kept so that a new adapter instance on the pager shows the detail
        // has been loaded again.
        Object before = pager.getAdapter();
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> pager.getAdapter() != before); // the detail asked again after the login has come
        // Now logged in, the same button adds the book: it disables itself, relabels, toasts, and
        // a row for id 2 appears in BookDao.
        add.performClick();
        TestSupport.waitFor(() -> !add.isEnabled());
        assertEquals("已在书架", add.getText().toString());
        assertEquals("已加入书架", ShadowToast.getTextOfLatestToast());
        assertNotNull(BookDao.getInstance().queryBook("2"));
    }

    /** The comment dialog of the comments tab, opened by a logged-in user. */
    static Dialog commentDialog(BookDetailActivity activity) {
        // The comments tab must be open first, since comment_txt is clicked on it; the dialog is
        // then taken as the latest one ShadowDialog has recorded.
        comments(activity);
        activity.findViewById(R.id.comment_txt).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aRatedCommentIsPostedAndTopsTheList() {
        // The user id is stored on the application before the activity is built, so the detail
        // opens already logged in.
        UserData.putUserId(org.robolectric.RuntimeEnvironment.getApplication(), 1);
        BookDetailActivity activity = open("1");
        Dialog dialog = commentDialog(activity);
        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(4);
        ((EditText) dialog.findViewById(R.id.comment_edt)).setText("温故而知新。");
        dialog.findViewById(R.id.submit_btn).performClick();

        // The dialog closing marks a successful post; the list then has to grow from its one
        // existing comment to two.
        TestSupport.waitFor(() -> !dialog.isShowing());
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        // The new comment must be item 0, ahead of the comment that was already there, and carry
        // the text, star level and user name posted.
        BookComment mine = (BookComment) list.getAdapter().getItem(0);
        assertEquals("温故而知新。", mine.getMsg());
        assertEquals(4, mine.getStarLevel());
        assertEquals("读书郎", mine.getAuthor().getName());
    }

    @Test
    public void anEmptyCommentOrARefusedOneKeepsTheDialogOpen() {
        UserData.putUserId(org.robolectric.RuntimeEnvironment.getApplication(), 99); // a user the server doesn't know
        BookDetailActivity activity = open("1");
        Dialog dialog = commentDialog(activity);
        // The toast is checked right after the click, with no wait, so the empty-text check must
        // run synchronously on the click.
        dialog.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.comment_edt)).setText("温故而知新。");
        dialog.findViewById(R.id.submit_btn).performClick();
        // With text filled in, the post for user 99 comes back refused: the toast asks for login,
        // the dialog stays open and the list keeps its single row.
        TestSupport.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertEquals(1, ((ListView) activity.findViewById(R.id.list_view)).getAdapter().getCount());
    }
}
