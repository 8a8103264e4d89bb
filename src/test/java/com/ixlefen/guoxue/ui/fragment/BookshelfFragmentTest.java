/*
 * Covers the home's Bookshelf tab, tab index 1, with user 1 signed in before each test. open()
 * shows the tab, switches to the book-list page through the sliding tab strip if asked, and waits
 * for the matching grid to hold a given number of cells. grid() tells the two pages apart by
 * whether the adapter's first item is a BookSet. Each grid ends with an add tile, so one kept item
 * makes two cells and removing it leaves one.
 */
package com.ixlefen.guoxue.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.TestSupport;
import com.ixlefen.guoxue.db.BookDao;
import com.ixlefen.guoxue.ui.activity.BookCategoryActivity;
import com.ixlefen.guoxue.ui.activity.BookDetailActivity;
import com.ixlefen.guoxue.ui.activity.BookSetActivity;
import com.ixlefen.guoxue.ui.activity.BookSetDetailActivity;
import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.activity.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home's Bookshelf tab. User 1 keeps 论语 and the list 入门必读. */
@RunWith(RobolectricTestRunner.class)
public class BookshelfFragmentTest {
    @Rule public final TestSupport server = new TestSupport();

    private MainActivity home;
    /**
     * The tab's root view as the home shows it. grid() searches under it.
     */
    private View tab;

    @Before
    public void logIn() {
        UserData.putUserId(RuntimeEnvironment.getApplication(), 1);
    }

    /** Shows the tab, on its second page (书单) if asked, and waits for that page's grid to hold n cells. */
    private GridView open(boolean bookLists, int n) {
        home = TestSupport.home(1);
        tab = TestSupport.shownTab(home);
        // The strip's first child holds the tab buttons, and index 1 opens the second page.
        if (bookLists) ((ViewGroup) ((ViewGroup) tab.findViewById(R.id.sliding_tab)).getChildAt(0)).getChildAt(1).performClick();
        // grid() is looked up again on each check, because the page may only be created after the
        // click.
        TestSupport.waitFor(() -> grid(bookLists) != null && grid(bookLists).getAdapter() != null && grid(bookLists).getChildCount() == n);
        return grid(bookLists);
    }

    /** The pager keeps both pages: the books' grid comes first. */
    private GridView grid(boolean bookLists) {
        ViewGroup pager = (ViewGroup) tab.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = (GridView) pager.getChildAt(i).findViewById(R.id.grid_view);
            // A page is matched by the type of its first item: a BookSet means the list page,
            // which is wanted when bookLists is true.
            if (grid != null && grid.getAdapter() != null && (grid.getAdapter().getItem(0) instanceof com.ixlefen.guoxue.model.vo.BookSet) == bookLists) return grid;
        }
        return null;
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    private Intent clickCell(GridView grid, int i) {
        // The real cell view goes with the click, along with its position.
        grid.performItemClick(grid.getChildAt(i), i, i);
        return Shadows.shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void myBooksOpenTheirDetailAndThePlusTileTheCategories() {
        GridView grid = open(false, 2);
        assertEquals("论语", text(grid.getChildAt(0), R.id.name_tv));
        assertEquals("＋ 添加", text(grid.getChildAt(1), R.id.name_tv));
        Intent detail = clickCell(grid, 0);
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The book id travels as a string extra.
        assertEquals("1", detail.getStringExtra("arg_book_id"));
        assertEquals(BookCategoryActivity.class.getName(), clickCell(grid, 1).getComponent().getClassName());
    }

    /** Removed right after the shelf was fetched from the server: the book stays gone. */
    @Test
    public void aLongPressRemovesABook() {
        GridView grid = open(false, 2);
        // The long-click listener is called directly, as a long press would, and that opens the
        // confirmation dialog.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_cancel).performClick(); // 删除
        // Only the add tile remains.
        TestSupport.waitFor(() -> grid.getChildCount() == 1);
        assertEquals("已移出书架", ShadowToast.getTextOfLatestToast());
        assertEquals("＋ 添加", text(grid.getChildAt(0), R.id.name_tv));
        // The book is also gone from the local store.
        assertNull(BookDao.getInstance().queryBook("1"));
    }

    @Test
    public void myBookListsOpenTheirDetailAndThePlusTileAllLists() {
        GridView grid = open(true, 2);
        assertEquals("入门必读", text(grid.getChildAt(0), R.id.set_name_tv));
        // The add cell on the list page shows add_set_tv instead of a name.
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.add_set_tv).getVisibility());
        Intent detail = clickCell(grid, 0);
        assertEquals(BookSetDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("book_set_id"));
        assertEquals(BookSetActivity.class.getName(), clickCell(grid, 1).getComponent().getClassName());
    }

    @Test
    public void aLongPressRemovesABookList() {
        GridView grid = open(true, 2);
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_cancel).performClick();
        TestSupport.waitFor(() -> grid.getChildCount() == 1);
        // Removing a list from this page shows a toast of its own.
        assertEquals("已取消收藏书单", ShadowToast.getTextOfLatestToast());
    }
}
