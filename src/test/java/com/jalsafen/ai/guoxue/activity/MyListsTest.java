/*
 * Robolectric tests for the signed-in user's own list screens: followed authors, collected
 * articles, messages, own articles, own questions and comments. Each test signs a seeded phone in,
 * opens a screen with open(), and waits until the list holds exactly the expected number of data
 * rows. It reads a row's texts through row() or taps it through tap(), then checks the intent the
 * screen started. row() and tap() take data indices and add the header count themselves. Some
 * tests first create server data through direct service calls, and the edit and publish tests open
 * a screen again to see what was stored.
 */
package com.jalsafen.ai.guoxue.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlefen.guoxue.TestSupport;
import com.ixlefen.guoxue.controller.RequestCommand;
import com.ixlefen.guoxue.model.param.CommentBookParam;
import com.ixlefen.guoxue.ui.activity.BookDetailActivity;
import com.jalsafen.ai.guoxue.data.QuestionItem;
import com.jalsafen.ai.guoxue.http.core.HttpRequest;
import com.jalsafen.ai.guoxue.http.core.ReponseDataListeners;
import com.jalsafen.ai.guoxue.http.service.WebHttpService;
import com.jalsafen.ai.guoxue.r.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The user's own lists, and editing an article or a question from them. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {
    /**
     * JUnit applies this rule around every test method; the tests never read the field itself,
     * only TestSupport's static helpers.
     */
    @Rule public final TestSupport server = new TestSupport();

    /** Opens the list screen as the profile does and waits for its first page. */
    static <T extends Activity> T open(Class<T> screen, int rows) {
        // setup() drives the screen through create, start and resume. The rows arrive later, so
        // the wait only ends once the count matches exactly; a page with more or fewer rows keeps
        // it waiting.
        T activity = Robolectric.buildActivity(screen, new Intent()).setup().get();
        TestSupport.waitFor(() -> rows(activity) == rows);
        return activity;
    }

    static int rows(Activity activity) {
        ListView list = list(activity);
        // getCount includes header and footer views, so they are subtracted to count data rows
        // only; for example 1 header, 2 data rows and 1 footer give 4 − 1 − 1 = 2.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static ListView list(Activity activity) {
        // Every screen tested here must keep its list under android.R.id.list, or the lookup or
        // the cast fails.
        return (ListView) activity.findViewById(android.R.id.list);
    }

    /** The texts of one row as the list draws it. */
    static String row(Activity activity, int index) {
        ListView list = list(activity);
        // Passing a null convertView makes the adapter build a fresh row, so the row need not be
        // on screen. The header offset makes index 0 the first data row.
        View row = list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
        StringBuilder texts = new StringBuilder();
        collect(row, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // Each text view adds its text and a '|' in depth-first child order, and buttons count
        // because they are text views. A title and a time give "title|time|", and callers split on
        // "\\|" and take [0] for the first text.
        if (view instanceof TextView) texts.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    static Intent tap(Activity activity, int index) {
        ListView list = list(activity);
        int position = index + list.getHeaderViewsCount();
        // The click reaches the list's item listener with a fresh row view, the header-offset
        // position and id 0. getNextStartedActivity then returns the intent that click started.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void authorsIFollow() {
        TestUser.signIn("13800000000");
        MyAttentionActivity screen = open(MyAttentionActivity.class, 2);
        // The two authors may come back in either order. The expected second name is the joined
        // pair with the first name removed, so if "孔子" is first, "王明远" must follow, and the
        // reverse.
        String first = row(screen, 0).split("\\|")[0];
        assertEquals("孔子王明远".replace(first, ""), row(screen, 1).split("\\|")[0]);
        Intent author = tap(screen, 0);
        assertEquals(AuthorActivity.class.getName(), author.getComponent().getClassName());
        // The author id in the intent has to match whichever author was tapped: 4 when the first
        // row is 孔子, otherwise 2.
        assertEquals(first.equals("孔子") ? 4 : 2, author.getIntExtra("author", 0));
    }

    @Test
    public void myCollectedArticles() {
        TestUser.signIn("13800000000");
        MyCollectActivity screen = open(MyCollectActivity.class, 1);
        assertEquals("道可道，非常道", row(screen, 0).split("\\|")[0]);
        Intent page = tap(screen, 0);
        assertEquals(InformationWithBackActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(4, page.getIntExtra("guoxue_information", 0));
        assertEquals(4099, page.getIntExtra("type", 0));
    }

    @Test
    public void myMessages() {
        TestUser.signIn("13800000000");
        MyMessagesActivity screen = open(MyMessagesActivity.class, 2);
        // The exact string also pins the row to two text views, because every text view, even an
        // empty one, adds a '|'.
        assertEquals("庄周梦蝶 关注了你|2015-03-04 09:00|", row(screen, 0));
        // The follow message opens author 6, and the second message opens article 4 below.
        assertEquals(6, tap(screen, 0).getIntExtra("author", 0));
        Intent page = tap(screen, 1);
        assertEquals(4, page.getIntExtra("guoxue_information", 0));
        assertEquals(4099, page.getIntExtra("type", 0));
    }

    @Test
    public void theNextPageOfMessagesIsAddedBelowTheFirst() {
        TestUser.signIn("13800000001");
        AtomicInteger sent = new AtomicInteger();
        // This listener counts successes only and ignores errors, so a failed send leaves the wait
        // below unmet.
        ReponseDataListeners counted = new ReponseDataListeners() {
            @Override
            public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
                sent.incrementAndGet();
            }

            @Override
            public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {
            }
        };
        // The second seeded user sends 20 messages, enough to fill the first page the other user
        // sees.
        for (int i = 1; i <= 20; i++) WebHttpService.getInstance().msg_talk(3, 0, "答" + i, counted);
        TestSupport.waitFor(() -> sent.get() == 20);
        // Signing back in switches to the first user, who owns the lists the screen reads.
        TestUser.signIn("13800000000");

        // The first page holds the 20 new messages, and the two older messages from myMessages are
        // pushed to the next page.
        MyMessagesActivity screen = open(MyMessagesActivity.class, 20);
        screen.findViewById(R.id.footerBTN).performClick();
        TestSupport.waitFor(() -> rows(screen) == 22);
        // Row 20 is the first row after the footer load. It is the follow message that was row 0
        // in myMessages, so the next page is added after the first page and does not replace it.
        assertEquals("庄周梦蝶 关注了你|2015-03-04 09:00|", row(screen, 20));
    }

    @Test
    public void editMyArticleThroughPublish() {
        TestUser.signIn("13800000000");
        MyArticleActivity screen = open(MyArticleActivity.class, 1);
        assertEquals("古文该不该背诵？", row(screen, 0).split("\\|")[0]);
        ListView list = list(screen);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // The edit button sits inside the row and has its own click handler; its click starts an
        // intent of its own rather than an item click.
        row.findViewById(R.id.modifyBTN).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(4104, edit.getIntExtra("activityType", 0));

        // The edit screen is built from the intent the list started, so it opens in the mode
        // carried by activityType.
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, edit).setup().get();
        // The modify title confirms the publish screen took the edit path and not a new article.
        assertEquals(screen.getString(R.string.title_modify_publish), ((TextView) publish.findViewById(R.id.titleTV)).getText());
        LoginActivityTest.type(publish, R.id.articleNameET, "古文当背");
        publish.findViewById(R.id.titleRightBTN).performClick();
        // Saving happens off the main thread, so the test waits for the screen to finish before it
        // reads the toast.
        TestSupport.waitFor(publish::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // A freshly opened list fetches again, so the new title shows it was stored and not just
        // shown.
        assertEquals("古文当背", row(open(MyArticleActivity.class, 1), 0).split("\\|")[0]);
    }

    @Test
    public void myQuestionsOpenAndHandOverForEditing() {
        TestUser.signIn("13800000000");
        MyQuestionsActivity screen = open(MyQuestionsActivity.class, 1);
        assertEquals("何为“君子不器”？", row(screen, 0).split("\\|")[0]);
        Intent page = tap(screen, 0);
        // Tapping the question opens it by id 3, the same id that the edit intent carries in its
        // QuestionItem.
        assertEquals(3, page.getIntExtra("guoxue_information", 0));
        assertEquals(4100, page.getIntExtra("type", 0));

        ListView list = list(screen);
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.modifyBTN).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(4102, edit.getIntExtra("activityType", 0));
        assertEquals(3, ((QuestionItem) edit.getSerializableExtra("ask")).id);
    }

    @Test
    public void myCommentsOnArticlesAndBooks() {
        TestUser.signIn("13800000000");
        CommentBookParam rated = new CommentBookParam();
        rated.setB_id("1");
        rated.setStar_level(4);
        rated.setMsg("温故知新。");
        AtomicInteger answered = new AtomicInteger();
        // The callback counts any answer, success or failure, so the wait always ends; a failed
        // comment shows up later as a missing row.
        new RequestCommand(RuntimeEnvironment.getApplication(), (id, success, result) -> answered.incrementAndGet()).commentBook(rated);
        TestSupport.waitFor(() -> answered.get() == 1);

        // The book comment just sent comes first, ahead of the older article comment.
        MyCommentActivity screen = open(MyCommentActivity.class, 2);
        assertEquals("评论了书籍《论语》|温故知新。|", row(screen, 0));
        assertEquals("评论了《道可道，非常道》|每读一遍都有新的体会。|", row(screen, 1));
        Intent book = tap(screen, 0);
        assertEquals(BookDetailActivity.class.getName(), book.getComponent().getClassName());
        // The book id travels as the string "1", the same value passed to setB_id.
        assertEquals("1", book.getStringExtra("arg_book_id"));
        Intent page = tap(screen, 1);
        assertEquals(4, page.getIntExtra("guoxue_information", 0));
        assertEquals(4099, page.getIntExtra("type", 0));
    }

    @Test
    public void aPublishedArticleLeavesNoDraft() {
        TestUser.signIn("13800000000");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare Activity acts as the caller, so the publish screen is started exactly as the
        // helper builds its intent.
        PublishActivity.startPublishActivity(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        ActivityController<PublishActivity> draft = Robolectric.buildActivity(PublishActivity.class, started).setup();
        LoginActivityTest.type(draft.get(), R.id.articleNameET, "论读书");
        // The screen is torn down without sending, and the next instance is new, so the typed
        // title can only come back if it was stored outside the activity.
        draft.pause().stop().destroy();

        draft = Robolectric.buildActivity(PublishActivity.class, started).setup();
        PublishActivity publish = draft.get();
        assertEquals("论读书", ((TextView) publish.findViewById(R.id.articleNameET)).getText().toString());
        publish.findViewById(R.id.titleRightBTN).performClick();
        // With a title but no body, sending is refused with msg_no_article.
        assertEquals(publish.getString(R.string.msg_no_article), ShadowToast.getTextOfLatestToast());
        LoginActivityTest.type(publish, R.id.articleBreifET, "开卷有益。");
        publish.findViewById(R.id.titleRightBTN).performClick();
        TestSupport.waitFor(publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // This teardown runs after a successful publish. If it stored the fields as the first
        // teardown did, the next screen would show "论读书" again.
        draft.pause().stop().destroy();

        PublishActivity next = Robolectric.buildActivity(PublishActivity.class, started).setup().get();
        // An empty title in a third instance built from the same intent shows the draft was
        // cleared once the article was published.
        assertEquals("", ((TextView) next.findViewById(R.id.articleNameET)).getText().toString());
    }
}
