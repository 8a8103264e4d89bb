/*
 * Lists category items with a title, a shortened description, a read count and an optional
 * thumbnail. Two image layout params are built once from the display density: a fixed-size slot
 * for rows that have an icon, and a zero-width one that collapses the slot when there is none. How
 * much of the description is shown also depends on whether an icon is present, with both limits
 * read from integer resources.
 */
package com.jalsafen.ai.guoxue.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalsafen.ai.guoxue.common.BitmapC;
import com.jalsafen.ai.guoxue.data.CategoryItem;
import com.jalsafen.ai.guoxue.r.R;

import java.util.ArrayList;
import java.util.List;

public class StudyAdpter extends BaseResetAdapter implements OnClickListener {
    private LayoutInflater mLayoutInflater;
    private Context mActivity;
	private List<CategoryItem>mBooks;
	private LayoutParams lp;
	private LayoutParams lp2;
	private DisplayMetrics outMetrics;

    public StudyAdpter(Context context) {
    	mActivity =  context; 
    	// The density factor converts dp to pixels; at a density of 2.0 the icon slot is 160 by
    	// 120 px with a 20 px right margin.
    	WindowManager wm = (WindowManager)mActivity.getSystemService(Context.WINDOW_SERVICE);
		 outMetrics = new DisplayMetrics();
    	wm.getDefaultDisplay().getMetrics(outMetrics);
    	
    	lp = new LayoutParams((int)(80 * outMetrics.density), (int)(60 * outMetrics.density));
    	lp.rightMargin = (int)(10 * outMetrics.density);
    	// Width 0 hides the image while keeping the same 60 dp height as rows that have an icon.
    	lp2 = new LayoutParams(0, (int)(60 * outMetrics.density));
    	

		mBooks = new ArrayList<CategoryItem>();
		mLayoutInflater = LayoutInflater.from(context);
    }
    
    @Override
    public void reset(List<CategoryItem>books){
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

    static class ViewHolder{
    	ImageView studyIV;
		TextView studyTV;
		TextView studyBriefTV;
		TextView studyTimeTV;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.adapter_study_item, null);
			holder.studyIV = (ImageView)convertView.findViewById(R.id.studyIV);
			holder.studyTV = (TextView)convertView.findViewById(R.id.studyTV);
			holder.studyBriefTV = (TextView)convertView.findViewById(R.id.studyBriefTV);
			holder.studyTimeTV = (TextView)convertView.findViewById(R.id.studyTimeTV);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Default limit for rows without a picture; it is replaced below when an icon is present.
		int briefLength = mActivity.getResources().getInteger(R.integer.string_number_no_picture);
		final CategoryItem book= mBooks.get(position);
		// The icon URL counts as absent when it is null, empty or the literal text "null"; in that
		// case no image is requested.
		if(book.icon_url == null ||
				"null".equals(book.icon_url) || 
				"".equals(book.icon_url)){
			holder.studyIV.setLayoutParams(lp2);
		}else{
			holder.studyIV.setLayoutParams(lp);
			ImageLoader.getInstance().displayImage(book.icon_url, holder.studyIV,BitmapC.icon);
			briefLength = mActivity.getResources().getInteger(R.integer.string_number);
		}
		
		
		holder.studyTV.setText(book.title);
		// A description longer than the limit is cut to exactly briefLength characters, with no
		// ellipsis. With a limit of 30, a 45-character description shows its first 30. A null
		// description goes to setText unchanged.
		if(book.desc != null && book.desc.length() > briefLength){
			holder.studyBriefTV.setText(book.desc.substring(0,briefLength));
		}else{
			holder.studyBriefTV.setText(book.desc);
		}
		// The read count is formatted through the str_number string resource.
		String number = mActivity.getString(R.string.str_number, book.readtime);

		holder.studyTimeTV.setText(number);
    	return convertView;
    }

	@Override
	public void onClick(View v) {
		
	}
    
}
