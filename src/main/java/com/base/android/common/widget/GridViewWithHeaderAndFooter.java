/*
 * A GridView that wraps the caller's adapter in HeaderFooterAdapter, which adds full-row headers
 * and footers. HeaderFooterAdapter lays them out by turning each header or footer into a row of
 * cells: the view itself in the first column, then Spacer cells for the rest of the row. The
 * wrapped adapter, the header and footer lists and the column count are shared state. Each change
 * to them calls notifyDataSetChanged, so the grid counts its cells again. The click listener is
 * wrapped too, so callers get the item's position in their own adapter.
 */
package com.base.android.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 带头部和尾部的GridView：每个头部、尾部独占一整行。
 * 点击事件报告的是原始adapter中的位置（已减去头部占用的格子），头部、尾部和补位的空格不可点击，
 * 所以getOriginalAdapter().getItem(position)取到的就是被点击的那一项。
 */
public class GridViewWithHeaderAndFooter extends GridView {
    private List<View> mHeaders = new ArrayList<View>();
    private List<View> mFooters = new ArrayList<View>();
    /**
     * Zero or negative means the column count is not known yet; columns() then falls back to the
     * grid's own value.
     */
    private int mColumns;
    private HeaderFooterAdapter mAdapter;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Also called from GridView's constructor with the XML value, before this class's fields are
     * set up, so the column count is kept in a field without an initializer.
     */
    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        mColumns = numColumns;
        // The number of header and footer cells depends on the column count, so the grid must
        // count its cells again.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private int columns() {
        // Never returns less than 1, so the divisions and remainders elsewhere cannot divide by
        // zero. This covers auto-fit, where the stored value is not positive.
        return mColumns > 0 ? mColumns : Math.max(1, getNumColumns());
    }

    public void addHeaderView(View v) {
        mHeaders.add(wrap(v));
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void addFooterView(View v) {
        mFooters.add(wrap(v));
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void removeFooterView(View v) {
        for (View container : mFooters) {
            if (((ViewGroup) container).getChildAt(0) == v) {
                // Returning right after the removal matters, because taking another step through
                // this list's iterator after removing from it would throw.
                mFooters.remove(container);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                // Each call removes only the first footer whose wrapper holds v.
                return;
            }
        }
    }

    /** 未包装的原始adapter */
    public ListAdapter getOriginalAdapter() {
        // Null until setAdapter has been called with an adapter that is not null.
        return mAdapter == null ? null : mAdapter.mWrapped;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The header and footer lists are read when the wrapper counts cells, so headers added
        // before or after this call are both shown.
        mAdapter = adapter == null ? null : new HeaderFooterAdapter(adapter);
        super.setAdapter(mAdapter);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, with 2 headers and 3 columns, grid position 8 becomes item 2;
                // positions below 6, in spacer rows or in footer rows are dropped.
                int index = position - mHeaders.size() * columns();
                if (getOriginalAdapter() != null && index >= 0 && index < getOriginalAdapter().getCount()) {
                    listener.onItemClick(parent, view, index, id);
                }
            }
        });
    }

    /** 头部、尾部的容器：宽度撑满整个GridView */
    private View wrap(View v) {
        // The container is measured at the grid's full inner width rather than the column width.
        // Because a header or footer sits in its row's first cell, it then covers the whole row.
        FrameLayout container = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth() - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                        - GridViewWithHeaderAndFooter.this.getPaddingRight();
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        };
        container.addView(v);
        return container;
    }

    /**
     * An empty cell as tall as the cell before it in the row. GridView starts the next row at the
     * bottom of a row's last cell, so the cells beside a header and after the last item must not
     * be shorter than the row.
     */
    private static class Spacer extends View {
        Spacer(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            ViewGroup parent = (ViewGroup) getParent();
            int index = parent == null ? -1 : parent.indexOfChild(this);
            // The first child has no cell before it and gets height 0; the same happens when the
            // view is not attached.
            int height = index > 0 ? parent.getChildAt(index - 1).getMeasuredHeight() : 0;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    /**
     * Cells in order: each header row (header then spacers), the items, spacers that fill the last
     * item row when footers follow, then each footer row.
     */
    private class HeaderFooterAdapter extends BaseAdapter {
        private final ListAdapter mWrapped;

        HeaderFooterAdapter(ListAdapter wrapped) {
            mWrapped = wrapped;
            // Forwards the wrapped adapter's changes so the grid re-counts its cells when the
            // caller's data changes.
            wrapped.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int headerCells() {
            // For example, 2 headers in 3 columns take 6 cells.
            return mHeaders.size() * columns();
        }

        private int paddedItems() {
            int count = mWrapped.getCount();
            int rest = count % columns();
            // Items are padded to a full row only when footers follow. For example, 7 items in 3
            // columns have a remainder of 1, so 2 spacers are added, giving 9 cells; with no
            // footers the count stays 7.
            return mFooters.isEmpty() || rest == 0 ? count : count + columns() - rest;
        }

        @Override
        public int getCount() {
            // For example, with 2 headers, 7 items, 1 footer and 3 columns, the total is 6 + 9 + 3
            // = 18.
            return headerCells() + paddedItems() + mFooters.size() * columns();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Must be false so the grid asks isEnabled for each cell, which keeps header, footer
            // and spacer cells from being clicked.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int index = position - headerCells();
            return index >= 0 && index < mWrapped.getCount() && mWrapped.isEnabled(index);
        }

        @Override
        public Object getItem(int position) {
            int index = position - headerCells();
            return index >= 0 && index < mWrapped.getCount() ? mWrapped.getItem(index) : null;
        }

        @Override
        public long getItemId(int position) {
            int index = position - headerCells();
            return index >= 0 && index < mWrapped.getCount() ? mWrapped.getItemId(index) : -1;
        }

        @Override
        public int getViewTypeCount() {
            // Headers, footers and spacers use the special type below instead of a type of their
            // own, so the count stays the same as the wrapped adapter's.
            return mWrapped.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int index = position - headerCells();
            // AdapterView does not recycle views of this type, so the stored header and footer
            // views are never handed out as a convertView for items.
            return index >= 0 && index < mWrapped.getCount() ? mWrapped.getItemViewType(index) : ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int index = position - headerCells();
            if (index >= 0 && index < mWrapped.getCount()) {
                return mWrapped.getView(index, convertView, parent);
            }
            // In a header row only the first column shows the header; position / columns() gives
            // the row, which is the header index.
            if (index < 0 && position % columns() == 0) {
                return mHeaders.get(position / columns());
            }
            // For example, with 2 headers, 7 items, 1 footer and 3 columns: position 15 gives
            // index 9 and footerCell 0, so the footer is shown there. Positions 13 and 14 give
            // footerCell -2 and -1, so they get spacers.
            int footerCell = index - paddedItems();
            if (footerCell >= 0 && footerCell % columns() == 0) {
                return mFooters.get(footerCell / columns());
            }
            // A new spacer is made each time, because views of this type are not recycled.
            return new Spacer(parent.getContext());
        }
    }
}
