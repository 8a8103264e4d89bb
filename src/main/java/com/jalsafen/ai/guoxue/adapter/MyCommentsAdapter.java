/*
 * Lists the user's own comments, each row with a heading naming what was commented on and the
 * comment text. getView picks the heading format from the item's ids: a positive m_id selects the
 * talk format filled with word_title, a positive book_id the book format filled with book_name.
 */
package com.jalsafen.ai.guoxue.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsafen.ai.guoxue.data.CommentItem;
import com.jalsafen.ai.guoxue.r.R;

import java.util.ArrayList;
import java.util.List;

public class MyCommentsAdapter extends BaseAdapter {

	private Context mContext;
	private List<CommentItem> mBooks;
	private LayoutInflater mLayoutInflater;
	private DisplayMetrics metric;

	public MyCommentsAdapter(Context context) {
		mContext = context;
		mBooks = new ArrayList<CommentItem>();
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Copies the given list into the adapter's own list and redraws.
	 */
	public void reset(List<CommentItem> books) {
		mBooks.clear();
		mBooks.addAll(books);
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
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater
					.inflate(R.layout.adatper_comments, null);
			viewHolder.mAuthorNameTV = (TextView) convertView
					.findViewById(R.id.authorNameTV);
			viewHolder.mAuthorBriefTV = (TextView) convertView
					.findViewById(R.id.authorBriefTV);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CommentItem item = mBooks.get(position);
		if (item.m_id > 0) {
			viewHolder.mAuthorNameTV.setText(mContext.getString(
					R.string.str_comment_talk, item.word_title));
            viewHolder.mAuthorBriefTV.setText(item.msg);
		}
		// This check runs after the m_id one, so an item with both ids positive ends with the book
		// heading, e.g. m_id 7 and book_id 3 show book_name.
		if (item.book_id > 0) {
			viewHolder.mAuthorNameTV.setText(mContext.getString(
                    R.string.str_comment_talk_book, item.book_name));
            viewHolder.mAuthorBriefTV.setText(item.msg);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView mAuthorNameTV;
		TextView mAuthorBriefTV;
	}
}
