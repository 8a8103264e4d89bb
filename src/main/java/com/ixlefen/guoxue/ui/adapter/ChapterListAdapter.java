/*
 * Shows a book's chapters as a plain list, one stock single-line row per chapter with the chapter
 * title as its text. The list is held by reference, and setData only swaps it without calling
 * notifyDataSetChanged, so the caller must notify afterwards.
 */
package com.ixlefen.guoxue.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlefen.guoxue.model.vo.Chapter;

import java.util.List;

/**
 * 书籍目录：每行一个章节标题
 */
public class ChapterListAdapter extends BaseAdapter {

    private Context context;
    private List<Chapter> list;

    public ChapterListAdapter(Context context, List<Chapter> list) {
        this.context = context;
        this.list = list;
    }

    public void setData(List<Chapter> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must not be null, since size() is called on it directly.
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
        if (convertView == null) {
            // Passing parent with attachToRoot false gives the row the list's layout params
            // without adding it; recycled rows skip this and only get new text.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position).getTitle());
        return convertView;
    }
}
