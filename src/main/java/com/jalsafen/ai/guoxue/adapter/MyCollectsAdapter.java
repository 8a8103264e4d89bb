/*
 * Lists saved articles, one row per WordItem showing its title and desc fields. This adapter owns
 * its list: reset copies the given items into it and notifies the view. Later changes to the
 * caller's list therefore do not show until reset is called again.
 */
package com.jalsafen.ai.guoxue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsafen.ai.guoxue.data.WordItem;
import com.jalsafen.ai.guoxue.r.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的文章列表：标题、简介
 */
public class MyCollectsAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private List<WordItem> mList = new ArrayList<WordItem>();

	public MyCollectsAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * The list is cleared before adding, so the result equals the new list rather than a merge; a
	 * null argument throws from addAll after the old items are already gone.
	 */
	public void reset(List<WordItem> list) {
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.adatper_collects, null);
		}
		WordItem item = mList.get(position);
		((TextView) convertView.findViewById(R.id.collectNameTV)).setText(item.title);
		((TextView) convertView.findViewById(R.id.collectBriefTV)).setText(item.desc);
		return convertView;
	}
}
