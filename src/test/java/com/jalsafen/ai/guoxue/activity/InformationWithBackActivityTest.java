/*
 * Robolectric tests for InformationWithBackActivity, which shows one item in a pull-to-refresh
 * WebView and exchanges messages with the page through a JavaScriptInterface bridge. Each test
 * opens the screen through open with an id, a type and fixed title and desc extras. It then taps
 * native controls (collect, share, send) or acts as the page by calling sendMsgToExternal on the
 * registered bridge. Outcomes are read from the shadowed WebView's last loaded URL, the latest
 * toast, the next started intent or the log. Sign-in through TestUser is done before opening any
 * screen whose actions need a user.
 */
package com.jalsafen.ai.guoxue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.ixlefen.guoxue.TestSupport;
import com.jalsafen.ai.guoxue.r.R;
import com.jalsafen.ai.guoxue.web.JavaScriptInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A word's page: read it, collect, share, comment, reply, open all comments or the author. */
@RunWith(RobolectricTestRunner.class)
public class InformationWithBackActivityTest {
    @Rule public final TestSupport server = new TestSupport();

    /**
     * Returns the controller rather than the activity so the timeout test can drive the lifecycle;
     * the title and desc extras are the two lines the share text begins with.
     */
    private static ActivityController<InformationWithBackActivity> open(int id, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationWithBackActivity.class)
                .putExtra("guoxue_information", id).putExtra("type", type).putExtra("title", "标题").putExtra("desc", "简介");
        return Robolectric.buildActivity(InformationWithBackActivity.class, intent).setup();
    }

    private static WebView web(Activity a) {
        // URLs and javascript: calls are all loaded into this inner WebView, so its shadow is
        // where they are checked.
        return ((PullToRefreshWebView) a.findViewById(R.id.pull)).getRefreshableView();
    }

    /** What the page calls on the app's bridge. */
    private static JavaScriptInterface page(Activity a) {
        // Fetches the object the activity registered under OBJECT_NAME; the tests call it to send
        // the messages a page would send.
        return (JavaScriptInterface) shadowOf(web(a)).getJavascriptInterface(JavaScriptInterface.OBJECT_NAME);
    }

    private static void send(Activity a, String text) {
        ((EditText) a.findViewById(R.id.sendET)).setText(text);
        // The text is set before the click so the send handler reads it from the field.
        a.findViewById(R.id.sendBTN).performClick();
    }

    @Test
    public void readAQuestionPageAndTestActivitysPage() throws Exception {
        InformationWithBackActivity a = open(3, 4100).get();
        // The shadow keeps the last URL handed to loadUrl, which is what the assertions compare.
        String url = shadowOf(web(a)).getLastLoadedUrl();
        assertEquals(TestSupport.SERVER.baseUrl() + "/question/yingyb01/0/3", url);
        // The loading layout stays up until the page reports it is ready.
        assertEquals(View.VISIBLE, a.findViewById(R.id.loadingLL).getVisibility());

        // WEB_SYSTEM_READY is the ready signal; after it the pull view turns visible and the
        // loading layout turns GONE.
        page(a).sendMsgToExternal("WEB_SYSTEM_READY", "{}");
        TestSupport.waitFor(() -> a.findViewById(R.id.pull).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.loadingLL).getVisibility());

        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        String testUrl = shadowOf((WebView) test.findViewById(R.id.webView1)).getLastLoadedUrl();
        // TestActivity is only checked for loading from the same server base URL.
        assertTrue(testUrl, testUrl.startsWith(TestSupport.SERVER.baseUrl()));
    }

    @Test
    public void collectAndUncollectAnArticle() {
        TestUser.signIn("13800000000");
        InformationWithBackActivity a = open(1, 4099).get();
        // The icon's selected state is the collected flag the user sees.
        View collect = a.findViewById(R.id.collectIV);
        assertFalse(collect.isSelected());
        collect.performClick();
        // The selection changes after the server replies, so it is waited for rather than
        // asserted.
        TestSupport.waitFor(collect::isSelected);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        // the local table remembers it for the next visit, where uncollecting clears it
        View again = open(1, 4099).get().findViewById(R.id.collectIV);
        // Each open builds a new activity, so this selection comes from stored state and not from
        // the earlier view.
        assertTrue(again.isSelected());
        again.performClick();
        TestSupport.waitFor(() -> !again.isSelected());
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        // A third fresh screen shows the removal was stored and not only displayed.
        assertFalse(open(1, 4099).get().findViewById(R.id.collectIV).isSelected());
    }

    @Test
    public void shareAnArticle() {
        // The log is cleared so that entry 0 for the tag is the one this share writes.
        ShadowLog.clear();
        open(1, 4099).get().findViewById(R.id.shareIV).performClick();
        // The toast is checked straight after the click, with no wait.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        String shared = ShadowLog.getLogsForTag("UMSocialService").get(0).msg;
        // The shared text joins title, desc and the /shared/ URL for id 1 with newlines.
        assertTrue(shared, shared.contains("标题\n简介\n" + TestSupport.SERVER.baseUrl() + "/shared/yingyb01/0/1"));
    }

    @Test
    public void commentOnAnArticle() throws Exception {
        TestUser.signIn("13800000000");
        InformationWithBackActivity a = open(1, 4099).get();
        send(a, "温故知新，受益匪浅");
        // Success is reported by toast once the post returns, so the test waits for it.
        TestSupport.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // The new comment is pushed into the page by loading a javascript: URL that calls
        // receiveMsgFromExternal with CREATE_COMMENT_ITEM and a JSON body holding the user name
        // and message.
        String js = shadowOf(web(a)).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript: receiveMsgFromExternal('CREATE_COMMENT_ITEM'")
                && js.contains("\"name\":\"读书郎\"") && js.contains("\"msg\":\"温故知新，受益匪浅\""));
        // The input is emptied after a successful send.
        assertEquals("", ((EditText) a.findViewById(R.id.sendET)).getText().toString());
    }

    @Test
    public void replyToACommentOnThePage() {
        TestUser.signIn("13800000000");
        InformationWithBackActivity a = open(1, 4099).get();
        // The page's reply request carries the target comment's id and name as JSON; the name
        // becomes the input's hint.
        page(a).sendMsgToExternal("REPLAY_COMMENT_BY_ID", "{\"id\":1,\"name\":\"王明远\"}");
        EditText input = (EditText) a.findViewById(R.id.sendET);
        TestSupport.waitFor(() -> "回复王明远：".equals(String.valueOf(input.getHint())));
        send(a, "同感");
        TestSupport.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // The hint is prefixed to the typed text, so typing 同感 after that hint posts 回复王明远：同感.
        assertTrue(shadowOf(web(a)).getLastLoadedUrl().contains("\"msg\":\"回复王明远：同感\""));
    }

    @Test
    public void thePageOpensAllCommentsAndTheAuthor() {
        InformationWithBackActivity a = open(1, 4099).get();
        // The page's w_id becomes the word_id extra of the comments screen.
        page(a).sendMsgToExternal("SHOW_COMMENTS", "{\"w_id\":1}");
        Intent comments = shadowOf(a).getNextStartedActivity();
        assertEquals(MoreCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(1, comments.getIntExtra("word_id", 0));

        // a_id becomes the "author" extra, the key AuthorActivity is opened with.
        page(a).sendMsgToExternal("SHOW_AUTHOR_INFO_PAGE", "{\"a_id\":4}");
        Intent author = shadowOf(a).getNextStartedActivity();
        assertEquals(AuthorActivity.class.getName(), author.getComponent().getClassName());
        assertEquals(4, author.getIntExtra("author", 0));
    }

    @Test
    public void loginAndTextAreAskedForAndTheServerCanRefuse() {
        InformationWithBackActivity guest = open(1, 4099).get();
        guest.findViewById(R.id.collectIV).performClick();
        // As a guest, both collecting and sending open LoginActivity without sending a request.
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        send(guest, "未登录");
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        TestUser.signIn("13800000000");
        InformationWithBackActivity question = open(3, 4100).get();
        // An empty answer on a question screen is stopped on the device with a toast, so no wait
        // is needed.
        send(question, "");
        assertEquals("请输入回答内容", ShadowToast.getTextOfLatestToast());

        // The server has no article with id 999; its refusal comes back as a toast and the icon
        // stays unselected.
        View collect = open(999, 4099).get().findViewById(R.id.collectIV);
        collect.performClick();
        TestSupport.waitFor(() -> "文章不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(collect.isSelected());
    }

    @Test
    public void aSilentPageTimesOutToReloadButNotOnceTheScreenIsClosed() {
        InformationWithBackActivity shown = open(1, 4099).get();
        ActivityController<InformationWithBackActivity> closed = open(1, 4099);
        // The second screen is destroyed before any time passes, while the first stays shown.
        closed.pause().stop().destroy();
        // Advancing the main looper 31 s with no ready message lets the shown screen time out; the
        // destroyed one must not show its reload layout, so its pending timeout is dropped on
        // destroy.
        ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.reloadLL).getVisibility());
        assertEquals(View.GONE, closed.get().findViewById(R.id.reloadLL).getVisibility());
    }
}
