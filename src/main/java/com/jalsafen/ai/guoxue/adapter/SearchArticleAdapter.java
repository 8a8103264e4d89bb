/*
 * Shows a flat list of WordItem results, each row giving a title and description; reset swaps in a
 * new list and refreshes the view. onClick opens PublishActivity for the clicked item, which it
 * reads from the clicked view's tag.
 */
package com.jalsafen.ai.guoxue.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsafen.ai.guoxue.activity.PublishActivity;
import com.jalsafen.ai.guoxue.data.WordItem;
import com.jalsafen.ai.guoxue.r.R;

import java.util.ArrayList;
import java.util.List;

public class SearchArticleAdapter extends BaseAdapter implements OnClickListener {
    private LayoutInflater mLayoutInflater;
    private Activity mContext;
	private List<WordItem>mBooks;
	private DisplayMetrics metric;

    public SearchArticleAdapter(Activity context) {
    	mContext =  context; 
		mBooks = new ArrayList<WordItem>();
		mLayoutInflater = LayoutInflater.from(context);
    }
    
    /**
     * Copies the given list rather than keeping a reference to it, so later changes to the
     * caller's list do not reach the adapter until reset is called again.
     */
    public void reset(List<WordItem>books){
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
        // Every id is 0; rows are identified by position, not by id.
        return 0;
    }

    static class ViewHolder{
    	TextView mArticleNameTV;
		TextView mArticleBriefTV;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
		// Rows are inflated once and then recycled; the ViewHolder stored in the tag avoids
		// repeating the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.adatper_search_articles, null);
			holder.mArticleNameTV = (TextView)convertView.findViewById(R.id.articleNameTV);
			holder.mArticleBriefTV = (TextView)convertView.findViewById(R.id.articleBriefTV);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
	
		final WordItem book= mBooks.get(position);
		
		holder.mArticleNameTV.setText(book.title);
		holder.mArticleBriefTV.setText(book.desc);
    	return convertView;
    }

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Expects the clicked view's tag to hold a WordItem; any other type of tag makes the cast
		// throw. The item travels under the "word" extra, and the two animations replace the
		// default transition.
		final WordItem item = (WordItem)v.getTag();
		intent.setClass(mContext, PublishActivity.class);
		intent.putExtra("word", item);
		mContext.startActivity(intent);
		mContext.overridePendingTransition(R.anim.animation_enter, R.anim.back_exit);
	}
}
