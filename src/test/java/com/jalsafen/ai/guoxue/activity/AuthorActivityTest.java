/*
 * Robolectric tests that open AuthorActivity with an author id, read the profile texts, move
 * through its ViewPager tabs and press the title-bar button to follow and unfollow. Every test
 * builds its screen through open, which holds until the base layout is visible, so later lookups
 * see a filled profile. Tab contents are read through the pager's FragmentPagerAdapter and
 * flattened into visible texts by the recursive texts helper. Sign-in through TestUser comes
 * before any screen that depends on it is opened.
 */
package com.jalsafen.ai.guoxue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlefen.guoxue.TestSupport;
import com.jalsafen.ai.guoxue.r.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An author's profile with its tabs, following and unfollowing. */
@RunWith(RobolectricTestRunner.class)
public class AuthorActivityTest {
    @Rule public final TestSupport server = new TestSupport();

    /** Opens the author the way the page and the lists do, and waits for the profile. */
    private static AuthorActivity open(int author) {
        // The author id travels as the int extra "author", the same key the other screens' tests
        // read back from the intents they launch.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthorActivity.class).putExtra("author", author);
        // setup() drives create, start, resume and visible, so the layout exists before any
        // findViewById call.
        AuthorActivity a = Robolectric.buildActivity(AuthorActivity.class, intent).setup().get();
        // The wait is on baseLL turning visible rather than on any text, so the helper works the
        // same for every author id.
        TestSupport.waitFor(() -> a.findViewById(R.id.baseLL).getVisibility() == View.VISIBLE);
        return a;
    }

    /** The texts of the shown TextViews under root, in order. */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // Returning early for a hidden view also skips all its children, so texts in INVISIBLE or
        // GONE rows never satisfy a contains check.
        if (root.getVisibility() != View.VISIBLE) return out;
        // Subclasses such as Button and EditText are TextViews too, so their labels are collected
        // as well.
        if (root instanceof TextView) out.add(((TextView) root).getText().toString());
        // Pre-order and depth-first in child index order: a visible LinearLayout holding visible
        // TextViews "a" and "b" yields [a, b].
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        return out;
    }

    private static String text(AuthorActivity a, int id) {
        // The cast is unchecked, so an id that does not name a TextView throws ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The view of tab i. */
    private static View tab(AuthorActivity a, int i) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.authorVP);
        // getView is null while a fragment has no view yet, which is why the collections check
        // tests tab(a, 2) for null before reading it.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    @Test
    public void anAuthorsArticlesQuestionsAndCollections() {
        AuthorActivity a = open(1);
        assertEquals("读书郎", text(a, R.id.authorNameTV));
        assertEquals("秀才", text(a, R.id.authorLabelTV));
        assertEquals("爱读古书，每日一篇。", text(a, R.id.authorBriefTV));
        // The first tab's rows fill after the profile is shown, so a row title is waited for
        // instead of asserted.
        TestSupport.waitFor(() -> texts(tab(a, 0)).contains("古文该不该背诵？"));
        // getRefreshableView returns the ListView inside the pull-to-refresh wrapper, which is
        // where the item click listener sits.
        ListView articles = ((PullToRefreshListView) tab(a, 0).findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The position is offset by the header count so the click reaches the first data row and
        // not a header.
        articles.performItemClick(null, articles.getHeaderViewsCount(), 0);
        // getNextStartedActivity takes the next started intent off Robolectric's queue, so each
        // call sees one launch.
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(InformationWithBackActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(14, page.getIntExtra("guoxue_information", 0));
        assertEquals(4099, page.getIntExtra("type", 0));
        assertEquals("古文该不该背诵？", page.getStringExtra("title"));

        // Tapping the question label switches the pager to index 1, checked before that tab's
        // content is awaited.
        a.findViewById(R.id.questionTV).performClick();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.authorVP)).getCurrentItem());
        TestSupport.waitFor(() -> texts(tab(a, 1)).contains("何为“君子不器”？"));
        a.findViewById(R.id.collectTV).performClick();
        // The third tab may still have no view at first, hence the null guard ahead of reading its
        // texts.
        TestSupport.waitFor(() -> tab(a, 2) != null && texts(tab(a, 2)).contains("道可道，非常道"));
    }

    @Test
    public void aSageHasOnlyTheArticlesTab() {
        AuthorActivity a = open(4);
        assertEquals(1, ((ViewPager) a.findViewById(R.id.authorVP)).getAdapter().getCount());
        // The question label is INVISIBLE, so it keeps its place in the layout, rather than GONE.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.questionTV).getVisibility());
        TestSupport.waitFor(() -> texts(tab(a, 0)).contains("大学·开篇"));
    }

    @Test
    public void followAndUnfollowAnAuthor() {
        // A follow needs a signed-in user; as a guest the same click opens LoginActivity, as the
        // last test shows.
        TestUser.signIn("13800000000");
        Button follow = (Button) open(3).findViewById(R.id.titleRightBTN);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        // The label changes only after the reply arrives, so it is waited for; the toast is then
        // read as the latest one.
        TestSupport.waitFor(() -> "已关注".equals(follow.getText().toString()));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        // A new screen for the same author opens already followed, so the state outlives the first
        // activity instance.
        Button again = (Button) open(3).findViewById(R.id.titleRightBTN);
        assertEquals("已关注", again.getText().toString());
        again.performClick();
        TestSupport.waitFor(() -> "关注".equals(again.getText().toString()));
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followingAsksForLoginAndOnesOwnPageOffersNone() {
        AuthorActivity guest = open(3);
        // With nobody signed in, the click opens the login screen in place of a follow request.
        guest.findViewById(R.id.titleRightBTN).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        TestUser.signIn("13800000000");
        // After signing in with the phone whose user name matches author 1's, that profile's
        // follow button is GONE.
        assertEquals(View.GONE, open(1).findViewById(R.id.titleRightBTN).getVisibility());
    }
}
