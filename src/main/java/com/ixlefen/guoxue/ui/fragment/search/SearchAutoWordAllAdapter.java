/*
 * Shows search suggestions as a list, one item_search_word row per string with the word as its
 * text. Rows are inflated once and then reused. setData replaces the list reference without
 * notifying, so the caller must call notifyDataSetChanged.
 */
package com.ixlefen.guoxue.ui.fragment.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlefen.guoxue.R;

import java.util.List;

/**
 * 搜索自动出词：one row per suggested word.
 */
public class SearchAutoWordAllAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;

	public SearchAutoWordAllAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * The list is kept by reference, not copied.
	 */
	public void setData(List<String> list) {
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
		if (convertView == null) {
			// With a null parent, the layout_ attributes on the row's XML root are dropped, and
			// the list view applies its own default params.
			convertView = View.inflate(context, R.layout.item_search_word, null);
		}
		((TextView) convertView.findViewById(R.id.word_txt)).setText(list.get(position));
		return convertView;
	}
}
