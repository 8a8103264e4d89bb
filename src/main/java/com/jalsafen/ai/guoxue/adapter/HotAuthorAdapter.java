/*
 * Shows AuthorItem entries in rows inflated from adatper_hot_author, each with a name, info text,
 * icon and one label. addAll replaces the contents with a copy of the given list and refreshes the
 * view. getView reuses recycled rows through a ViewHolder kept as the view tag and loads icons
 * through the shared ImageLoader.
 */
package com.jalsafen.ai.guoxue.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalsafen.ai.guoxue.common.BitmapC;
import com.jalsafen.ai.guoxue.data.AuthorItem;
import com.jalsafen.ai.guoxue.r.R;

import java.util.ArrayList;
import java.util.List;

public class HotAuthorAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private DisplayMetrics metric;
	private List<AuthorItem> mBooks;

	private Context mContext;

	public HotAuthorAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mBooks = new ArrayList<AuthorItem>();
	}

	public void addAll(List<AuthorItem> books) {
		// Clears first, so each call leaves exactly the given items rather than adding them to the
		// old ones.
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
		ViewHolder vh = null;
		// Child views are looked up once per inflated row and cached in the tag for reuse.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.adatper_hot_author,
					null);
			vh.mAuthorNameTV = (TextView) convertView
					.findViewById(R.id.authorNameTV);
			vh.mAuthorBriefTV = (TextView) convertView
					.findViewById(R.id.authorBriefTV);
			vh.mAuthorIconIV = (ImageView) convertView
					.findViewById(R.id.authorIconIV);
			vh.mAuthorLabelTV = (TextView) convertView
					.findViewById(R.id.authorLabelTV);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		AuthorItem book = mBooks.get(position);
		vh.mAuthorNameTV.setText(book.name);
		// The label shows rank when it is non-null and not the literal text "null", and falls back
		// to lv otherwise, so a usable rank always wins over the level.
		if (book.rank != null && !"null".equals(book.rank)) {
			vh.mAuthorLabelTV.setText(book.rank);
		} else {
			vh.mAuthorLabelTV.setText(book.lv);
		}

		vh.mAuthorBriefTV.setText(book.info);

		ImageLoader.getInstance().displayImage(book.icon_url, vh.mAuthorIconIV,
				BitmapC.head);

		return convertView;
	}

	static class ViewHolder {
		TextView mAuthorNameTV;
		TextView mAuthorBriefTV;
		TextView mAuthorLabelTV;
		ImageView mAuthorIconIV;
	}

}
