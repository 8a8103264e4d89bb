/*
 * Lists articles, each row showing an icon loaded through the image library plus title,
 * description and category name. Rows are built once from item_first_article and keep their four
 * child views in a ViewHolder tag, so recycled rows are only rebound. setData swaps the list
 * without notifying, so notifyDataSetChanged must follow it.
 */
package com.ixlefen.guoxue.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.common.ImageLoaderOptions;
import com.ixlefen.guoxue.model.vo.ArticleItem;

import java.util.List;

/**
 * Article rows (icon, title, description, category), drawn like FirstArticleView.
 */
public class SubscribeArticleAdapter extends BaseAdapter {

    private Context context;
    private List<ArticleItem> list;

    public SubscribeArticleAdapter(Context context, List<ArticleItem> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The list is kept by reference, not copied.
     */
    public void setData(List<ArticleItem> list) {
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
            // item_first_article is a <merge> layout, so it is inflated into a RelativeLayout row.
            convertView = View.inflate(context, R.layout.item_first_article, new RelativeLayout(context));
            // The four child views are looked up once and stored in the tag, which saves
            // findViewById on every scroll; the else branch relies on every recycled row carrying
            // this tag.
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.infoTv = (TextView) convertView.findViewById(R.id.info_tv);
            holder.categoryTv = (TextView) convertView.findViewById(R.id.category_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ArticleItem item = list.get(position);
        // The image is requested on every bind, not just when the row is created, because a
        // recycled row still shows the previous item's icon.
        ImageLoader.getInstance().displayImage(item.getIconUrl(), holder.img, ImageLoaderOptions.icon);
        holder.titleTv.setText(item.getTitle());
        holder.infoTv.setText(item.getDesc());
        holder.categoryTv.setText(item.getCategoryName());
        return convertView;
    }

    static class ViewHolder {
        ImageView img;
        TextView titleTv, infoTv, categoryTv;
    }
}
