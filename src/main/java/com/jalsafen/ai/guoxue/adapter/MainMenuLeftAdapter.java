/*
 * Feeds a list view with subscription entries: notifyBookChange copies a supplied list into an
 * internal Vector, drops its first element and redraws, and getView binds each remaining entry's
 * name, a combined new-item count and a remote icon into a recycled row whose child views are
 * cached in a ViewHolder kept as the view tag.
 */
package com.jalsafen.ai.guoxue.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalsafen.ai.guoxue.common.BitmapC;
import com.jalsafen.ai.guoxue.data.SubscribeItem;
import com.jalsafen.ai.guoxue.r.R;

import java.util.List;
import java.util.Vector;

public class MainMenuLeftAdapter extends BaseAdapter {

    /**
     * Backing rows; row i holds element i+1 of the list last passed to notifyBookChange.
     */
    private Vector<SubscribeItem> mBooks;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private DisplayMetrics metric;

    public MainMenuLeftAdapter(Activity context) {
        mContext = context;
        mBooks = new Vector<SubscribeItem>();
        mLayoutInflater = LayoutInflater.from(context);
        metric = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metric);
    }

    /**
     * Empties the rows without notifying observers, so an attached list view sees the change only
     * after a later notifyDataSetChanged, for example from notifyBookChange.
     */
    public void reset() {
        mBooks.removeAllElements();
    }

    /* 通知书变化 */
    public void notifyBookChange(List<SubscribeItem> books) {
        mBooks.removeAllElements();
        mBooks.addAll(books);
        // The first supplied entry never becomes a row: with four input items three rows remain
        // and row 0 shows the input's second item; the empty check keeps remove(0) from throwing
        // on an empty list.
        if (!mBooks.isEmpty()) {
            mBooks.remove(0);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBooks.size();
    }

    @Override
    public Object getItem(int position) {
        return mBooks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up once per inflated row; recycled rows take the holder back from their
        // tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(
                    R.layout.adatper_mainmenuleft, null);
            viewHolder.bookName = (TextView) convertView
                    .findViewById(R.id.nameTV);
            viewHolder.numberTV = (TextView) convertView
                    .findViewById(R.id.numberTV);
            viewHolder.iconIV = (ImageView) convertView
                    .findViewById(R.id.iconIV);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SubscribeItem book = mBooks.get(position);
        viewHolder.bookName.setText(book.name);
        // The badge shows the sum of both counters, e.g. 2 and 3 give "5"; when the sum is not
        // positive the text is cleared so a recycled row does not keep an earlier count.
        if (book.study_new + book.ask_new > 0) {
            viewHolder.numberTV.setText(String.valueOf(book.study_new + book.ask_new));
        } else {
            viewHolder.numberTV.setText("");
        }
        ImageLoader.getInstance().displayImage(book.pic,
                viewHolder.iconIV, BitmapC.s_icon);

        return convertView;
    }

    static class ViewHolder {
        TextView bookName;
        TextView numberTV;
        ImageView iconIV;
    }

}
