/*
 * Fills a grid with book sets, each cell showing a name and a cover loaded by URL. When the
 * adapter is built with TYPE_MINE, setData appends an empty BookSet to the supplied list. getView
 * renders that last cell as an "add" entry, with a blank cover and a visible add label instead of
 * a loaded image. The type is fixed in the constructor before setData runs, because setData reads
 * it to decide whether to append.
 */
package com.ixlefen.guoxue.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.base.android.common.util.ACLog;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.common.ImageLoaderOptions;
import com.ixlefen.guoxue.model.vo.BookSet;

import java.util.List;

public class BookSetAdapter extends BaseAdapter {

    private Context context;
    private List<BookSet> list;

    /**
     * This type value turns on the trailing add entry; any other value, such as the default -1,
     * shows the sets only.
     */
    public static final int TYPE_MINE = 1;
    private int type = -1;

    public BookSetAdapter(Context context, List<BookSet> list,int type){
        this.context = context;
        this.type = type;
        // This runs after type is assigned, so the add entry is appended in TYPE_MINE mode.
        setData(list);
    }

    public void setData(List<BookSet> list){

        this.list = list;
        // the "mine" grid ends with an empty item used as the "add set" entry
        if(list != null && type == TYPE_MINE){
            BookSet addSet = new BookSet();
            // The entry is added to the caller's own list object, so that list grows by one item
            // as well.
            list.add(addSet);
        }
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
        BookSet set = list.get(position);
        ViewHolder viewHolder = null;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_book_set_grid,null);
            viewHolder.coverImg = (RoundedImageView) convertView.findViewById(R.id.set_cover_img);
            viewHolder.nameTv = (TextView)convertView.findViewById(R.id.set_name_tv);
            viewHolder.addSetTv = (TextView) convertView.findViewById(R.id.add_set_tv);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.nameTv.setText(set.getName());

        // In TYPE_MINE mode the last position is the appended entry. For three sets plus the
        // entry, getCount is 4, so position 3 gets the add styling.
        if(position == (getCount() - 1) && type == TYPE_MINE){
            viewHolder.addSetTv.setVisibility(View.VISIBLE);
            viewHolder.coverImg.setVisibility(View.VISIBLE);
            viewHolder.coverImg.setImageResource(R.drawable.white_drawable);
        }else{
            // The add label is hidden explicitly because a recycled cell may have shown the add
            // entry before.
            viewHolder.addSetTv.setVisibility(View.GONE);
            viewHolder.coverImg.setVisibility(View.VISIBLE);
            ACLog.e("url:" + set.getIcon());
            ImageLoader.getInstance().displayImage(set.getIcon(),viewHolder.coverImg,ImageLoaderOptions.bookCover);
        }

        return convertView;
    }

    static class ViewHolder{
        TextView nameTv;
        RoundedImageView coverImg;
        TextView addSetTv;
    }
}
