/*
 * Renders each Book of the given list into an item_book_list row, recycling rows through a
 * ViewHolder kept in the row's tag. The list is shared with the caller, so a caller can append to
 * it and call notifyDataSetChanged without setData, as BookSetDetailActivity does. getCount,
 * getItem and getView all read the same list, so the list must not be null.
 */
package com.ixlefen.guoxue.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.common.ImageLoaderOptions;
import com.ixlefen.guoxue.model.vo.Book;

import java.util.List;

/**
 * Book rows (cover, name, author, stars, description).
 */
public class BookListAdapter extends BaseAdapter {

    private Context context;
    private List<Book> list;

    public BookListAdapter(Context context, List<Book> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The list is kept by reference, not copied.
     */
    public void setData(List<Book> list) {
        // Like the constructor, this does not redraw; notifyDataSetChanged must follow.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent drops the root's layout_ attributes, so the list view
            // gives the row default layout params.
            convertView = View.inflate(context, R.layout.item_book_list, null);
            holder = new ViewHolder();
            holder.coverImg = (ImageView) convertView.findViewById(R.id.book_cover_img);
            holder.nameTv = (TextView) convertView.findViewById(R.id.book_name_tv);
            holder.authorTv = (TextView) convertView.findViewById(R.id.author_tv);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar);
            holder.descTv = (TextView) convertView.findViewById(R.id.book_desc_tv);
            // Storing the holder in the tag lets recycled rows skip the five findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Book book = list.get(position);
        // Every view is set on each bind, so a recycled row never keeps the previous book's cover,
        // text or rating.
        ImageLoader.getInstance().displayImage(book.getCoverUrl(), holder.coverImg, ImageLoaderOptions.bookCover);
        holder.nameTv.setText(book.getName());
        holder.authorTv.setText(book.getAuthor());
        holder.ratingBar.setRating(book.getStarLevel());
        holder.descTv.setText(book.getDesc());
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter, only the row's child views.
     */
    static class ViewHolder {
        ImageView coverImg;
        TextView nameTv, authorTv, descTv;
        RatingBar ratingBar;
    }
}
