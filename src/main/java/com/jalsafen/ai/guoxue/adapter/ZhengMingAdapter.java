/*
 * Lists ZhengmingItem entries with the author's avatar and name, the title, a description, a
 * creation time and a read count. reset copies in a new list and notifies the view; getView
 * recycles rows through a ViewHolder cached in each row's tag.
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
import com.jalsafen.ai.guoxue.data.ZhengmingItem;
import com.jalsafen.ai.guoxue.r.R;

import java.util.ArrayList;
import java.util.List;

public class ZhengMingAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private Context mContext;
	private List<ZhengmingItem>mBooks;
	private DisplayMetrics metric;

    public ZhengMingAdapter(Context context) {
    	mContext =  context; 
		mBooks = new ArrayList<ZhengmingItem>();
		mLayoutInflater = LayoutInflater.from(context);
    }
    
    /**
     * Copies the given list, so the caller may reuse or clear its own list afterwards.
     */
    public void reset(List<ZhengmingItem>books){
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
        // Every id is 0; rows are identified by position only.
        return 0;
    }

    static class ViewHolder{
    	ImageView mArticleIconIV;
		TextView mAuthorNameTV;
		TextView mArticleNameTV;
		TextView mArticleBriefTV;
		TextView mTimeTV;
		TextView mReadTimeTV;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.adatper_zhengming, null);
			holder.mAuthorNameTV = (TextView)convertView.findViewById(R.id.authorNameTV);
			holder.mArticleNameTV = (TextView)convertView.findViewById(R.id.articleNameTV);
			holder.mArticleBriefTV = (TextView)convertView.findViewById(R.id.articleBriefTV);
			holder.mArticleIconIV = (ImageView)convertView.findViewById(R.id.articleIconIV);
			holder.mTimeTV = (TextView)convertView.findViewById(R.id.timeTV);
			holder.mReadTimeTV = (TextView)convertView.findViewById(R.id.readTimeTV);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
	
		final ZhengmingItem book= mBooks.get(position);
		// Loads the author's avatar from a_url with BitmapC.head as the display options, the same
		// options used for the author rows in the search results.
		ImageLoader.getInstance().displayImage(book.a_url, holder.mArticleIconIV,BitmapC.head);
		holder.mAuthorNameTV.setText(book.a_name);
		holder.mArticleNameTV.setText(book.title);
		holder.mArticleBriefTV.setText(book.desc);
		// The creation time is shown as its raw value turned into text, with no date formatting.
		holder.mTimeTV.setText(String.valueOf(book.createtime));
		// The read count uses the same str_number format string as the study list.
		holder.mReadTimeTV.setText(mContext.getString(R.string.str_number, book.readtime));
    	return convertView;
    }
}
