package com.ixlefen.guoxue.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Books by category: one tab per category, a cover carousel with the current book below. */
@RunWith(RobolectricTestRunner.class)
public class BookCategoryActivityTest {
    @Rule public final TestSupport server = new TestSupport();

    @Test
    public void eachCategoryShowsItsBooksAndACoverOpensTheBook() {
        BookCategoryActivity activity = Robolectric.buildActivity(BookCategoryActivity.class).setup().get();
        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.tab_rg_layout);
        assertEquals(4, tabs.getChildCount());
        // The first tab is shown at start, but its page may not have a view yet, so shownName
        // returns null until it does.
        TestSupport.waitFor(() -> "论语".equals(shownName(activity, "经部")));

        tabs.getChildAt(1).performClick();
        TestSupport.waitFor(() -> "史记选".equals(shownName(activity, "史部")));
        // Looked up only after the page shows its book, so the page has a view here.
        RecyclerView covers = (RecyclerView) page(activity, "史部").findViewById(R.id.list);
        TestSupport.waitFor(() -> covers.getChildCount() == 1);
        covers.getChildAt(0).performClick();
        // Robolectric records the started intent instead of launching it, so its class and extra
        // can be read back.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("arg_book_id"));
    }

    private static View page(BookCategoryActivity activity, String category) {
        return activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag(category).getView();
    }

    private static String shownName(BookCategoryActivity activity, String category) {
        View page = page(activity, category);
        // Null while the page has no view yet, which keeps waitFor polling instead of failing.
        return page == null ? null : ((TextView) page.findViewById(R.id.book_name_tv)).getText().toString();
    }
}
