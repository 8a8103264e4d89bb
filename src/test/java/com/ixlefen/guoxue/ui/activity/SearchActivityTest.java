/*
 * Drives SearchActivity through Robolectric against the test server held by the TestSupport rule,
 * and checks what the user would see. The helpers find views by tag and id. tabs looks up the
 * result-tab fragment. page walks that fragment's child fragments for one of the given class that
 * already has a view. results narrows that page to a ListView with an adapter. search focuses the
 * field, types a word and taps the title bar's right button. Results arrive asynchronously, so
 * each test waits for these helpers to return non-null before it asserts.
 */
package com.ixlefen.guoxue.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsafen.ai.guoxue.activity.InformationWithBackActivity;
import com.jalsafen.ai.guoxue.activity.MainActivity;
import com.jalsafen.ai.guoxue.activity.SubscribeInformationActivity;
import com.jalsafen.ai.guoxue.data.SubscribeItem;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.TestSupport;
import com.ixlefen.guoxue.db.BookDao;
import com.ixlefen.guoxue.model.vo.ArticleItem;
import com.ixlefen.guoxue.model.vo.Book;
import com.ixlefen.guoxue.ui.fragment.search.SearchResultArticleFragment;
import com.ixlefen.guoxue.ui.fragment.search.SearchResultBookFragment;
import com.ixlefen.guoxue.ui.fragment.search.SearchResultCategoryFragment;
import com.ixlefen.guoxue.ui.view.TagView;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Search from the Discover tab: suggestions, results in three tabs, hot words and the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Rule public final TestSupport server = new TestSupport();

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * findFragmentByTag returns null until the activity has added a fragment under this tag.
     * Callers call isHidden on the result, so they rely on setup having added it.
     */
    private static Fragment tabs(SearchActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("SearchResultTabFragment");
    }

    /** The tab's view once it has one. */
    private static View page(SearchActivity activity, Class<?> page) {
        // A child fragment whose view is not created yet is skipped, so the lookup returns null
        // rather than a page without a view. That lets the waitFor conditions simply try again.
        for (Fragment f : tabs(activity).getChildFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) return f.getView();
        }
        return null;
    }

    /** The tab's result list once it has results. */
    private static ListView results(SearchActivity activity, Class<?> page) {
        View view = page(activity, page);
        // A missing page and a missing list view both give null. A list without an adapter also
        // counts as having no results yet.
        ListView list = view == null ? null : (ListView) view.findViewById(R.id.list_view);
        return list == null || list.getAdapter() == null ? null : list;
    }

    /** The user taps the field (Robolectric's activity keeps its focus apart), types and taps 搜索. */
    private static void search(SearchActivity activity, String word) {
        EditText field = (EditText) activity.findViewById(R.id.word_edt);
        shadowOf(activity).setCurrentFocus(field);
        field.setText(word);
        // The right title-bar view serves as the search button on this screen.
        activity.findViewById(R.id.title_bar_right_tv).performClick();
    }

    @Test
    public void searchFromTheDiscoverTabFindsBooksArticlesAndCategories() {
        MainActivity home = TestSupport.home(0);
        home.findViewById(R.id.title_bar_right_tv).performClick();
        // The Discover tab's right title-bar button only records the intent under Robolectric, so
        // that intent is replayed into a fresh activity controller.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        ((EditText) activity.findViewById(R.id.word_edt)).setText("论语");
        // Typing alone, with no tap, fills the suggestion list inside the fragment tagged
        // SearchAutoWordFragment.
        ListView suggestions = (ListView) activity.getSupportFragmentManager().findFragmentByTag("SearchAutoWordFragment").getView().findViewById(R.id.list_view);
        TestSupport.waitFor(() -> suggestions.getCount() > 0);
        assertEquals("论语", suggestions.getItemAtPosition(0));

        search(activity, "论语");
        // The three tabs load independently, so the wait covers all of them before any list is
        // read.
        TestSupport.waitFor(() -> results(activity, SearchResultBookFragment.class) != null
                && results(activity, SearchResultArticleFragment.class) != null && results(activity, SearchResultCategoryFragment.class) != null);
        ListView books = results(activity, SearchResultBookFragment.class);
        ListView articles = results(activity, SearchResultArticleFragment.class);
        ListView categories = results(activity, SearchResultCategoryFragment.class);
        assertEquals("论语", ((Book) books.getItemAtPosition(0)).getName());
        assertEquals("学而时习之", ((ArticleItem) articles.getItemAtPosition(3)).getTitle()); // the oldest of four

        // A null view is passed, so the click is told apart by its position alone. The book's id
        // then travels as the string extra arg_book_id.
        books.performItemClick(null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("arg_book_id"));
        // Position 3 is the same oldest article asserted above.
        articles.performItemClick(null, 3, 3);
        assertEquals(InformationWithBackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        categories.performItemClick(null, 0, 0);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubscribeInformationActivity.class.getName(), intent.getComponent().getClassName());
        // A category row is passed on as a SubscribeItem, serialized under the key guoxueData.
        assertEquals("论语", ((SubscribeItem) intent.getSerializableExtra("guoxueData")).name);
    }

    @Test
    public void aFailedSearchOffersReloadOnTheArticlesTab() throws Exception {
        // the stand-in hangs up on the search, as an unreachable server fails it
        HttpServer http = TestSupport.http();
        // Closing the exchange without a response makes the search request fail. The route is
        // removed in finally so that later requests get the normal answer.
        http.createContext("/LOREAPP/V2Search/search/", HttpExchange::close);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        try {
            search(activity, "论语");
            TestSupport.waitFor(() -> page(activity, SearchResultArticleFragment.class) != null
                    && page(activity, SearchResultArticleFragment.class).findViewById(R.id.reloadLL).getVisibility() == View.VISIBLE);
        } finally {
            http.removeContext("/LOREAPP/V2Search/search/");
        }
        // With the failing route gone, the reload button sends the search again and the articles
        // tab fills as in the first test.
        page(activity, SearchResultArticleFragment.class).findViewById(R.id.reloadBTN).performClick();
        TestSupport.waitFor(() -> results(activity, SearchResultArticleFragment.class) != null);
        assertEquals("学而时习之", ((ArticleItem) results(activity, SearchResultArticleFragment.class).getItemAtPosition(3)).getTitle());
    }

    @Test
    public void aRecreatedSearchScreenStillSearches() {
        // recreate() rebuilds the activity after setup, as a configuration change would.
        // controller.get() then returns the new instance, whose rebuilt fragments must still
        // search.
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup().recreate();
        SearchActivity activity = controller.get();
        search(activity, "论语");
        TestSupport.waitFor(() -> results(activity, SearchResultBookFragment.class) != null);
        assertEquals("论语", ((Book) results(activity, SearchResultBookFragment.class).getItemAtPosition(0)).getName());
    }

    @Test
    public void hotWordsComeInBatchesAndSearchedWordsStayInTheHistoryUntilCleared() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TagView hot = (TagView) activity.findViewById(R.id.hot_tag_view);
        TagView history = (TagView) activity.findViewById(R.id.history_tagview);
        // Six tags make one full batch.
        TestSupport.waitFor(() -> hot.getChildCount() == 6);
        // the stand-in hands out its ranking six at a time, one batch further on each call
        String first = text(hot.getChildAt(0));
        // next_tv asks for the following batch. A change in the first tag's text shows that the
        // batch moved on.
        activity.findViewById(R.id.next_tv).performClick();
        TestSupport.waitFor(() -> !first.equals(text(hot.getChildAt(0))));

        String word = text(hot.getChildAt(2));
        // Tapping a hot tag copies its word into the field and shows the result tabs.
        hot.getChildAt(2).performClick();
        assertEquals(word, text(activity.findViewById(R.id.word_edt)));
        TestSupport.waitFor(() -> !tabs(activity).isHidden());

        search(activity, word);
        // The same word was searched twice, once by the tag tap and once by search, yet the
        // history below must hold it only once.
        activity.findViewById(R.id.delete_word_tv).performClick();
        TestSupport.waitFor(() -> history.getChildCount() == 1);
        assertEquals(word, text(history.getChildAt(0)));

        activity.findViewById(R.id.clear_tv).performClick();
        assertEquals(0, history.getChildCount());
        // Clearing the history also leaves BookDao returning nothing for the key "50".
        assertTrue(BookDao.getInstance().query("50").isEmpty());
    }

    @Test
    public void aBlankWordIsNotSearched() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // A single space counts as blank: a toast asks for a word and the result tabs stay hidden.
        search(activity, " ");
        assertEquals("请输入搜索词", ShadowToast.getTextOfLatestToast());
        assertTrue(tabs(activity).isHidden());
    }

    @Test
    public void everyHotWordOfABatchLiesInsideTheTagView() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TagView hot = (TagView) activity.findViewById(R.id.hot_tag_view);
        // isLayoutRequested returning false means the tags have been laid out, so their getBottom
        // values are final.
        TestSupport.waitFor(() -> hot.getChildCount() == 6 && !hot.isLayoutRequested());
        for (int i = 0; i < 6; i++) {
            // The tag's own text serves as the failure message, naming the word that overflowed.
            assertTrue(text(hot.getChildAt(i)), hot.getChildAt(i).getBottom() <= hot.getHeight());
        }
    }
}
