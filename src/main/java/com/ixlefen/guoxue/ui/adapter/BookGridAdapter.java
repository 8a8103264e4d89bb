/*
 * The cell count is the list size plus one. getView tells the trailing cell apart only because
 * getItem returns null for it, so a null entry inside the list would also draw as the add cell.
 */
package com.ixlefen.guoxue.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.book.LocalBook;
import com.ixlefen.guoxue.common.ImageLoaderOptions;

import java.util.List;

/**
 * 书架书籍：封面加书名，最后多一格"添加"（getItem 为 null）。不往调用方的列表里加占位项，那份列表还要写入数据库
 */
public class BookGridAdapter extends BaseAdapter {

    private Context context;
    private List<LocalBook> list;

    public BookGridAdapter(Context context, List<LocalBook> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only swaps the reference, so the caller must call notifyDataSetChanged for the grid to
     * redraw.
     */
    public void setData(List<LocalBook> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // An empty list still yields one cell: size 0 gives a count of 1, the add cell alone.
        return list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells have no holder, so both child views are looked up on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shelf_grid, parent, false);
        }
        ImageView coverImg = (ImageView) convertView.findViewById(R.id.icon_img);
        TextView nameTv = (TextView) convertView.findViewById(R.id.name_tv);
        LocalBook book = (LocalBook) getItem(position);
        if (book == null) {
            // Clearing the drawable stops a recycled cell from keeping the previous book's cover.
            coverImg.setImageDrawable(null);
            nameTv.setText(R.string.add_more);
        } else {
            ImageLoader.getInstance().displayImage(book.mBookCover, coverImg, ImageLoaderOptions.bookCover);
            nameTv.setText(book.mBookName);
        }
        return convertView;
    }
}
