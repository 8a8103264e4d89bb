/*
 * Binds local bookmarks to list rows. Each row shows the chapter name, the intro text, when the
 * mark was made, and how far into the chapter it sits as a percentage. Rows reuse a ViewHolder
 * kept in the row's tag. setData only swaps the list reference and leaves refreshing to the
 * caller.
 */
package com.ixlefen.guoxue.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.base.android.common.util.ACLog;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.book.LocalBookMark;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BookMarkAdapter extends BaseAdapter {

    private Context context;
    private List<LocalBookMark> list;

    public BookMarkAdapter(Context context, List<LocalBookMark> list){
        this.context = context;
        this.list = list;
    }

    public void setData(List<LocalBookMark> list){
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
        LocalBookMark mark = list.get(position);
        ViewHolder viewHolder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_book_mark, null);
            viewHolder = new ViewHolder();
            viewHolder.chapterNameTv = (TextView) convertView.findViewById(R.id.chapter_name_tv);
            viewHolder.markInfoTv = (TextView) convertView.findViewById(R.id.mark_info);
            viewHolder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
            viewHolder.progressTv = (TextView) convertView.findViewById(R.id.progress_tv);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.chapterNameTv.setText(mark.mChapterName);
        viewHolder.markInfoTv.setText(mark.mIntro);

        // mTime is read as milliseconds since the epoch. It is shown as year.month.day hour:minute
        // in the device's default time zone.
        Date date = new Date(mark.mTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        viewHolder.timeTv.setText(sdf.format(date));
        ACLog.e(mark.mMarkPos + " / " + mark.mChapterLength);
        // The length check avoids dividing by zero, and no progress text is written when the
        // length is zero or negative.
        if(mark.mChapterLength > 0) {
            // Casting to float makes this a real division: with mMarkPos 1234 and mChapterLength
            // 5000 it gives 0.2468.
            float progress = mark.mMarkPos / (float) mark.mChapterLength;
            NumberFormat nf = NumberFormat.getPercentInstance();
            DecimalFormat myformat = (DecimalFormat) nf;
            // The percent pattern multiplies by 100 and keeps two decimals, so 0.2468 is shown as
            // "24.68%".
            myformat.applyPattern("0.00%");
            String present = myformat.format(progress);
            viewHolder.progressTv.setText(present);
        }

        return convertView;
    }

    static class ViewHolder{
        TextView chapterNameTv;
        TextView markInfoTv;
        TextView timeTv;
        TextView progressTv;
    }

}
