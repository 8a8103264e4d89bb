/*
 * Lists the user's articles with title, description and creation time, plus an edit button per
 * row. The adapter is itself the button's click listener: getView stores the row's WordItem as the
 * button tag, and onClick reads it back to open PublishActivity in modify mode for that article.
 */
package com.jalsafen.ai.guoxue.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsafen.ai.guoxue.activity.PublishActivity;
import com.jalsafen.ai.guoxue.data.WordItem;
import com.jalsafen.ai.guoxue.r.R;

import java.util.ArrayList;
import java.util.List;

public class MyArticleAdapter extends BaseAdapter implements
		View.OnClickListener {

	private Activity mContext;
	private List<WordItem> mArticles;
	private LayoutInflater mLayoutInflater;

	public MyArticleAdapter(Activity context) {
		mContext = context;
		mArticles = new ArrayList<WordItem>();
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Copies the given list into the adapter's own list and redraws.
	 */
	public void reset(List<WordItem> books) {
		mArticles.clear();
		mArticles.addAll(books);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mArticles.size();
	}

	@Override
	public Object getItem(int position) {
		return mArticles.get(position);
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
			convertView = mLayoutInflater.inflate(
					R.layout.adatper_my_articles, null);
			viewHolder.mArticleNameTV = (TextView) convertView
					.findViewById(R.id.articleNameTV);
			viewHolder.mArticleBriefTV = (TextView) convertView
					.findViewById(R.id.articleBriefTV);
			viewHolder.mModifyBTN = (ImageView) convertView
					.findViewById(R.id.modifyBTN);
			viewHolder.mTimeTV = (TextView) convertView
					.findViewById(R.id.timeTV);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		WordItem item = mArticles.get(position);
		viewHolder.mArticleNameTV.setText(item.title);
		viewHolder.mArticleBriefTV.setText(item.desc);
        viewHolder.mTimeTV.setText(item.createtime);
		// One listener serves every row; the tag is rewritten on each bind, so a recycled row's
		// button points at the item it currently shows.
		viewHolder.mModifyBTN.setOnClickListener(this);
		viewHolder.mModifyBTN.setTag(item);
		return convertView;
	}

	static class ViewHolder {
		TextView mArticleNameTV;
		TextView mArticleBriefTV;
        TextView mTimeTV;
		ImageView mModifyBTN;
	}

	@Override
	public void onClick(View v) {
		// The tag set in getView identifies the tapped article, and the Activity passed to the
		// constructor is what starts the editor.
		WordItem item = (WordItem) v.getTag();
		PublishActivity.startPublishModifyActivity(mContext, item);
	}
}
