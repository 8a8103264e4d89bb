/*
 * Feeds AuthorItem entries to rows inflated from adatper_attentions, each showing an author's
 * name, info text and icon. reset swaps in a copy of a new list and notifies the list view.
 * getView reuses recycled rows through a ViewHolder stored as the view tag and hands icon loading
 * to the shared ImageLoader.
 */
package com.jalsafen.ai.guoxue.adapter;

import android.content.Context;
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

public class AttentionsAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private List<AuthorItem> mAuthors;

	public AttentionsAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
		mAuthors = new ArrayList<AuthorItem>();
	}

	public void reset(List<AuthorItem> atList) {
		mAuthors.clear();
		mAuthors.addAll(atList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mAuthors.size();
	}

	@Override
	public Object getItem(int position) {
		return mAuthors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Child views are looked up only when a row is first inflated; a recycled row gets them
		// back from the tag set here.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.adatper_attentions, null);
			vh.mAuthorNameTV = (TextView) convertView.findViewById(R.id.authorNameTV);
			vh.mAuthorBriefTV = (TextView) convertView.findViewById(R.id.authorBriefTV);
			vh.mAuthorIconIV = (ImageView) convertView.findViewById(R.id.authorIconIV);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		AuthorItem book = mAuthors.get(position);
		vh.mAuthorNameTV.setText(book.name);

		vh.mAuthorBriefTV.setText(book.info);

		// The shared ImageLoader loads the icon from icon_url into this row's ImageView with the
		// BitmapC.head display options.
		ImageLoader.getInstance().displayImage(book.icon_url, vh.mAuthorIconIV, BitmapC.head);

		return convertView;
	}

	static class ViewHolder {
		TextView mAuthorNameTV;
		TextView mAuthorBriefTV;
		ImageView mAuthorIconIV;
	}

}
