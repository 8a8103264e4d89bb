package com.base.android.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GridViewWithHeaderAndFooterTest {
    @Test
    public void headerRowsAreSkippedAndClicksReportOriginalPositions() {
        Application app = RuntimeEnvironment.getApplication();
        GridViewWithHeaderAndFooter grid = new GridViewWithHeaderAndFooter(app);
        grid.setNumColumns(2);
        grid.addHeaderView(new View(app));
        View footer = new View(app);
        grid.addFooterView(footer);
        grid.setAdapter(new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));

        // 2 header cells, 3 items padded to 4, 2 footer cells
        assertEquals(8, grid.getAdapter().getCount());
        assertFalse(grid.getAdapter().isEnabled(1));
        assertFalse(grid.getAdapter().isEnabled(5));
        grid.removeFooterView(footer);
        assertEquals(5, grid.getAdapter().getCount());

        final List<Object> clicked = new ArrayList<Object>();
        grid.setOnItemClickListener((parent, view, position, id) -> clicked.add(grid.getOriginalAdapter().getItem(position)));
        grid.performItemClick(null, 0, 0); // header cell: not an item
        grid.performItemClick(null, 4, 0);
        assertEquals(1, clicked.size());
        assertEquals("c", clicked.get(0));
    }
}
