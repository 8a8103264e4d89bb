/*
 * Fills a grid with the subscribed categories plus one trailing "add more" cell. The count is the
 * list size plus one, and getItem returns null for that extra position. getView takes that null as
 * the cue to draw the add cell with no icon instead of a category.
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
import com.ixlefen.guoxue.common.ImageLoaderOptions;
import com.ixlefen.guoxue.model.vo.CategoryItem;

import java.util.List;

/**
 * 我的订阅：栏目图标加名称，最后多一格"添加"打开订阅中心（getItem 为 null）。列表是应用里的订阅列表，不往里加占位项
 */
public class MySubscribeAdapter extends BaseAdapter {

    private Context context;
    private List<CategoryItem> categoryItems;

    public MySubscribeAdapter(Context context, List<CategoryItem> categoryItems) {
        this.context = context;
        this.categoryItems = categoryItems;
    }

    public void setData(List<CategoryItem> categoryItems) {
        this.categoryItems = categoryItems;
    }

    public List<CategoryItem> getCategoryItems() {
        return categoryItems;
    }

    @Override
    public int getCount() {
        // Example: three subscriptions give a count of 4, with positions 0 to 2 as categories and
        // 3 as the add cell; an empty list still yields the single add cell.
        return categoryItems.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position < categoryItems.size() ? categoryItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shelf_grid, parent, false);
        }
        ImageView iconImg = (ImageView) convertView.findViewById(R.id.icon_img);
        TextView nameTv = (TextView) convertView.findViewById(R.id.name_tv);
        CategoryItem item = (CategoryItem) getItem(position);
        if (item == null) {
            // The drawable is cleared because a recycled cell may still show a category icon from
            // an earlier position.
            iconImg.setImageDrawable(null);
            nameTv.setText(R.string.add_more);
        } else {
            ImageLoader.getInstance().displayImage(item.getPic(), iconImg, ImageLoaderOptions.s_icon);
            nameTv.setText(item.getName());
        }
        return convertView;
    }
}
