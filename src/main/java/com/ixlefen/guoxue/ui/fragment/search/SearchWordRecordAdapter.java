/*
 * Shows stored search history using the same row layout as the suggestions list, with the text
 * taken from each SearchWord's getWord(). setData only swaps the list reference, so
 * notifyDataSetChanged must follow it for the list to redraw.
 */
package com.ixlefen.guoxue.ui.fragment.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.model.vo.SearchWord;

import java.util.List;

/**
 * 搜索记录：one row per stored word.
 */
public class SearchWordRecordAdapter extends BaseAdapter {

	private Context context;
	private List<SearchWord> list;

	public SearchWordRecordAdapter(Context context, List<SearchWord> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * The list is kept by reference, not copied.
	 */
	public void setData(List<SearchWord> list) {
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
			convertView = View.inflate(context, R.layout.item_search_word, null);
		}
		((TextView) convertView.findViewById(R.id.word_txt)).setText(list.get(position).getWord());
		return convertView;
	}
}
