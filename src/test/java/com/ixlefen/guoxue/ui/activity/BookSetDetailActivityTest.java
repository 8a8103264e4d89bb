/*
 * Robolectric tests of the book-list screens: the grid with its hot lists, one list's detail and
 * its books, keeping a list on the shelf, and a list id that fails to load. A detail is opened in
 * one of two ways. One replays the intent the grid's item click recorded into a newly built
 * activity. The other passes the id straight to openSet under the book_set_id extra. Every test
 * waits on the views it reads, since the screens fill in only after setup.
 */
package com.ixlefen.guoxue.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.android.common.widget.GridViewWithHeaderAndFooter;
import com.jalsafen.ai.guoxue.UserData;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.TestSupport;
import com.ixlefen.guoxue.db.BookDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Book lists: the hot four and the grid, one list's detail with its books, keeping a list on the shelf. */
@RunWith(RobolectricTestRunner.class)
public class BookSetDetailActivityTest {
    @Rule public final TestSupport server = new TestSupport();

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static BookSetDetailActivity openSet(String id) {
        // The list id goes in as a string extra under the key book_set_id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookSetDetailActivity.class).putExtra("book_set_id", id);
        return Robolectric.buildActivity(BookSetDetailActivity.class, intent).setup().get();
    }

    @Test
    public void aListFromTheGridShowsItsBooksAndABookOpens() {
        BookSetActivity sets = Robolectric.buildActivity(BookSetActivity.class).setup().get();
        GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) sets.findViewById(R.id.grid_view);
        // The wait is on the original adapter, not the header-and-footer wrapper, and its count of
        // 5 counts the lists only.
        TestSupport.waitFor(() -> grid.getOriginalAdapter() != null);
        assertEquals("入门必读", text(sets.findViewById(R.id.hot_book_set1), R.id.set_name_tv));
        assertEquals(5, grid.getOriginalAdapter().getCount());

        // Grid positions 0 to 2 are the header's cells, so position 3 + 4 = 7 maps to index 4 of
        // the original adapter.
        grid.performItemClick(null, 3 + 4, 0); // below the header's three cells: the fifth list
        Intent intent = shadowOf(sets).getNextStartedActivity();
        assertEquals(BookSetDetailActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric records a started activity without launching it, so the grid's intent is
        // built into a new detail activity here.
        BookSetDetailActivity detail = Robolectric.buildActivity(BookSetDetailActivity.class, intent).setup().get();
        ListView books = (ListView) detail.findViewById(R.id.list_view);
        TestSupport.waitFor(() -> books.getAdapter() != null);
        // The list's name is read through the root view rather than from a row of the list.
        assertEquals("四书精选", text(books.getRootView(), R.id.set_name_tv));
        assertEquals(2, books.getAdapter().getCount()); // 论语, 孟子
        assertEquals("孟子", text(books.getAdapter().getView(1, null, books), R.id.book_name_tv));

        // Position 1 is the second book row; the detail it starts gets arg_book_id "5", so that
        // row's book has id 5.
        books.performItemClick(null, 1, 1);
        intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("5", intent.getStringExtra("arg_book_id"));
    }

    @Test
    public void keepingAListAsksAGuestToLogInFirst() {
        // The click waits until content_view is visible, so the list has loaded before the button
        // is used.
        BookSetDetailActivity detail = openSet("5");
        TextView add = (TextView) detail.findViewById(R.id.add_shelf_btn);
        TestSupport.waitFor(() -> detail.findViewById(R.id.content_view).getVisibility() == View.VISIBLE);
        // With no user stored, the first click starts the login screen and adds nothing.
        add.performClick();
        assertEquals(NewLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // Once a user id is stored, the same button adds the list with no reload in between; it
        // then disables, relabels and leaves a row in BookDao.
        UserData.putUserId(detail, 1);
        add.performClick();
        TestSupport.waitFor(() -> !add.isEnabled());
        assertEquals("已在书架", add.getText().toString());
        assertNotNull(BookDao.getInstance().queryBookSet("5"));
    }

    @Test
    public void aListTheServerRefusesOffersReload() {
        // Id 99 comes back refused: the reload view appears with a toast, and content_view stays
        // hidden.
        BookSetDetailActivity detail = openSet("99");
        View reload = detail.findViewById(R.id.reloadLL);
        TestSupport.waitFor(() -> reload.getVisibility() == View.VISIBLE);
        assertEquals("书单不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.findViewById(R.id.content_view).getVisibility() == View.VISIBLE);
    }
}
