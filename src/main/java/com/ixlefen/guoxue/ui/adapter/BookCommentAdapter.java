/*
 * Binds a list of book comments to list rows. Each row shows the author's avatar, name and level,
 * plus the star rating, creation time and comment text. Rows are recycled through a ViewHolder
 * stored as the row's tag, so the child views are looked up only when a row is first inflated.
 * setData swaps the backing list without notifying the list view, so callers must call
 * notifyDataSetChanged themselves afterwards.
 */
package com.ixlefen.guoxue.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.base.android.common.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.common.ImageLoaderOptions;
import com.ixlefen.guoxue.model.vo.BookComment;

import java.util.List;

public class BookCommentAdapter extends BaseAdapter {

    private Context context;
    private List<BookComment> list;

    /**
     * The list must be non-null before the adapter is attached, because getCount reads its size
     * directly.
     */
    public BookCommentAdapter(Context context,List<BookComment> list){
        this.context = context;
        this.list = list;
    }

    /**
     * Only the reference is replaced, and the list view is not refreshed until
     * notifyDataSetChanged is called.
     */
    public void setData(List<BookComment> list){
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
        // The row position serves as the id, so an id follows the position rather than the comment
        // when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookComment comment = list.get(position);
        ViewHolder viewHolder = null;
        // A null convertView means no recycled row is available, so one is inflated and its child
        // views are cached in a new holder. Otherwise the holder saved in the tag is reused and no
        // view lookups happen.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_book_comment, null);
            viewHolder = new ViewHolder();
            viewHolder.avatarImg = (CircleImageView) convertView.findViewById(R.id.avatar_img);
            viewHolder.userNameTv = (TextView) convertView.findViewById(R.id.user_name_tv);
            viewHolder.gradeTv = (TextView) convertView.findViewById(R.id.grade_tv);
            viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar);
            viewHolder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
            viewHolder.msgTv = (TextView) convertView.findViewById(R.id.comment_content_tv);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Avatar, name and level come from the author, and are cleared when the comment has none.
        if(comment.getAuthor() != null){
            ImageLoader.getInstance().displayImage(comment.getAuthor().getIconUrl(), viewHolder.avatarImg,ImageLoaderOptions.head);
            viewHolder.userNameTv.setText(comment.getAuthor().getName());
            viewHolder.gradeTv.setText(comment.getAuthor().getLv());
        }else{
            ImageLoader.getInstance().displayImage(null, viewHolder.avatarImg,ImageLoaderOptions.head);
            viewHolder.userNameTv.setText("");
            viewHolder.gradeTv.setText("");
        }

        // These fields are written on every bind, so a recycled row never keeps the rating, time
        // or text of the comment it showed before.
        viewHolder.ratingBar.setRating(comment.getStarLevel());
        viewHolder.timeTv.setText(comment.getCreateTime());
        viewHolder.msgTv.setText(comment.getMsg());

        return convertView;
    }

    static class ViewHolder{
        CircleImageView avatarImg;
        TextView userNameTv;
        TextView gradeTv;
        RatingBar ratingBar;
        TextView timeTv;
        TextView msgTv;
    }

}
