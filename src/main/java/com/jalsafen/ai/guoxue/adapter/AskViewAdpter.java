/*
 * Binds CategoryItem entries to ask-list rows inflated from adapter_ask_item, and reuses each
 * row's views through a ViewHolder kept as the row's tag. reset replaces the whole data set and
 * refreshes the list. getView then fills a title, a formatted answer count, an optional category
 * label and a brief cut to a length read from resources.
 */
package com.jalsafen.ai.guoxue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsafen.ai.guoxue.data.CategoryItem;
import com.jalsafen.ai.guoxue.r.R;

import java.util.ArrayList;
import java.util.List;

public class AskViewAdpter extends BaseResetAdapter implements View.OnClickListener {
	private LayoutInflater mLayoutInflater;
	private Context mActivity;
	
	private List<CategoryItem> mBooks;


	public AskViewAdpter(Context context) {
		mActivity = context;
		mBooks = new ArrayList<CategoryItem>();

		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public void reset(List<CategoryItem> books) {
		// Copies the given items instead of keeping the caller's list, so later changes to that
		// list don't reach the adapter; a null argument makes addAll throw.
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
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.adapter_ask_item, null);
			vh.studyIV = (ImageView) convertView.findViewById(R.id.studyIV);
			vh.studyTV = (TextView) convertView.findViewById(R.id.studyTV);
			vh.studyBriefTV = (TextView) convertView.findViewById(R.id.studyBriefTV);
			vh.studyCategoryTV = (TextView) convertView.findViewById(R.id.studyCategoryTV);
			vh.studyTimeTV = (TextView) convertView.findViewById(R.id.studyTimeTV);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		CategoryItem book = mBooks.get(position);
		int n = mActivity.getResources().getInteger(R.integer.string_number_no_picture);

		String number = mActivity.getString(R.string.str_anwser, book.talknumber);
		vh.studyTimeTV.setText(number);
		vh.studyTV.setText(book.title);
		// Only an isteacher value of exactly 1 shows the category label; any other value sets
		// GONE, which also frees its space.
		if(book.isteacher==1){
			vh.studyCategoryTV.setVisibility(View.VISIBLE);
		}else{
			vh.studyCategoryTV.setVisibility(View.GONE);
		}
			

		// n is read from resources on each call; e.g. with n of 30, a 45-character desc shows its
		// first 30 characters, while a null or shorter desc is set unchanged.
		if (book.desc != null && book.desc.length() > n) {
			vh.studyBriefTV.setText(book.desc.substring(0, n));
		} else {
			vh.studyBriefTV.setText(book.desc);
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView studyIV;
		TextView studyTV;
		TextView studyBriefTV;
		TextView studyCategoryTV;
		TextView studyTimeTV;
	}

	@Override
	public void onClick(View v) {
	}

}
