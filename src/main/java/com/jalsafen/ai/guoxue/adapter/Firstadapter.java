/*
 * Drives a mixed list of book rows built from CategoryItem data, with two fixed extra rows spliced
 * in. A song-du row of up to three SongDuItem entries sits at position 5, and an author row of up
 * to four AuthorItem tiles sits at position 11. setFirst loads all three lists while reset
 * replaces only the books. getCount, getView and relocation must agree on the two positions,
 * because relocation turns a list position back into a book index. Taps on the extra rows come
 * back to onClick, which opens the song-du screen or an author's page.
 */
package com.jalsafen.ai.guoxue.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalsafen.ai.guoxue.activity.AuthorActivity;
import com.jalsafen.ai.guoxue.activity.SongDuWithBackActivity;
import com.jalsafen.ai.guoxue.common.BitmapC;
import com.jalsafen.ai.guoxue.data.AuthorItem;
import com.jalsafen.ai.guoxue.data.CategoryItem;
import com.jalsafen.ai.guoxue.data.SongDuItem;
import com.jalsafen.ai.guoxue.http.service.CategortFirstResponse;
import com.jalsafen.ai.guoxue.r.R;

import java.util.ArrayList;
import java.util.List;

public class Firstadapter extends BaseResetAdapter implements View.OnClickListener {
	/**
	 * Fixed list positions of the two extra rows; if either changes, getCount, getView and
	 * relocation must change with it.
	 */
	private int POSTION_SD = 5;
	private int POSTION_AUTHOER = 11;

	private Activity mActivity;

	private List<CategoryItem> mBooks;
	private List<SongDuItem> mSDList;
	private List<AuthorItem> mAList;
	private RelativeLayout.LayoutParams lp;
	private RelativeLayout.LayoutParams lp2;

	private DisplayMetrics outMetrics;

	public Firstadapter(Activity context) {
		mActivity = context;
		WindowManager wm = (WindowManager) mActivity
				.getSystemService(Context.WINDOW_SERVICE);

		outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// Slot sizes are given in dp and scaled by the screen density; e.g. at density 2.0 the
		// image slot is 160 by 120 px with a 20 px right margin.
		float wM = 80 * outMetrics.density;
		float hM = 60 * outMetrics.density;
		lp = new RelativeLayout.LayoutParams((int) wM, (int) hM);
		int margetR = (int) (10 * outMetrics.density);
		lp.rightMargin = margetR;

		// Keeps the row height but has zero width; it is used for books without an icon, so the
		// text takes the space.
		lp2 = new RelativeLayout.LayoutParams(0, (int) hM);

		mBooks = new ArrayList<CategoryItem>();
		mSDList = new ArrayList<SongDuItem>();
		mAList = new ArrayList<AuthorItem>();

		mLayoutInflater = LayoutInflater.from(context);
	}

	public void setFirst(CategortFirstResponse item) {
		mSDList.clear();
		mBooks.clear();
		mAList.clear();
		mSDList.addAll(item.mSDList);
		mBooks.addAll(item.mList);
		mAList.addAll(item.mAList);
		notifyDataSetChanged();
	}

	@Override
	public void reset(List<CategoryItem> books) {
		mBooks.clear();
		mBooks.addAll(books);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The song-du row follows five books and the author row ten; each counts once reached.
		return mBooks.size() + (mBooks.size() >= POSTION_SD ? 1 : 0) + (mBooks.size() >= POSTION_AUTHOER - 1 ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return mBooks.get(relocation(position));
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private LayoutInflater mLayoutInflater;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == POSTION_SD) {
			return songDuView(position, convertView, parent);
		} else if (position == POSTION_AUTHOER) {
			return authorView(position, convertView, parent);
		} else {
			return firstView(position, convertView, parent);
		}

	}

	private View authorView(int position, View convertView, ViewGroup parent) {

		// Inflates a new row on every call rather than reusing convertView; without a view type
		// count, a recycled view could come from any of the three layouts.
		convertView = mLayoutInflater.inflate(R.layout.adapter_author_item,
				null);
		// Subtraction binds tighter than the shift, so this is a quarter of the screen width less
		// 10 dp; e.g. 1080 px at density 3.0 gives (1080 - 30) >> 2 = 262 px per square tile.
		int aW = outMetrics.widthPixels
				- (int) (10 * outMetrics.density) >> 2;

		View rl1 = convertView.findViewById(R.id.authorRL1);
		rl1.setOnClickListener(this);
		LinearLayout.LayoutParams alp = new LinearLayout.LayoutParams(aW, aW);

		ImageView icon;
		TextView name;
		rl1.setLayoutParams(alp);
		View rl2 = convertView.findViewById(R.id.authorRL2);
		rl2.setLayoutParams(alp);
		rl2.setOnClickListener(this);
		View rl3 = convertView.findViewById(R.id.authorRL3);
		rl3.setLayoutParams(alp);
		rl3.setOnClickListener(this);
		View rl4 = convertView.findViewById(R.id.authorRL4);
		rl4.setLayoutParams(alp);
		rl4.setOnClickListener(this);
		// A tile is filled only if the author list has an entry for it, and only filled tiles get
		// the AuthorItem tag that onClick relies on.
		if (mAList.size() > 0) {
			AuthorItem item = mAList.get(0);
			rl1.setTag(item);
			icon = (ImageView) rl1.findViewById(R.id.authorIcon1);
			name = (TextView) rl1.findViewById(R.id.authorName1);
			ImageLoader.getInstance().displayImage(item.icon_url, icon,
					BitmapC.head);
			name.setText(item.name);
		}
		if (mAList.size() > 1) {
			AuthorItem item = mAList.get(1);
			rl2.setTag(item);
			icon = (ImageView) rl2.findViewById(R.id.authorIcon2);
			name = (TextView) rl2.findViewById(R.id.authorName2);
			ImageLoader.getInstance().displayImage(item.icon_url, icon,
					BitmapC.head);
			name.setText(item.name);
		}
		if (mAList.size() > 2) {
			AuthorItem item = mAList.get(2);
			rl3.setTag(item);
			icon = (ImageView) rl3.findViewById(R.id.authorIcon3);
			name = (TextView) rl3.findViewById(R.id.authorName3);
			ImageLoader.getInstance().displayImage(item.icon_url, icon,
					BitmapC.head);
			name.setText(item.name);
		}
		if (mAList.size() > 3) {
			AuthorItem item = mAList.get(3);
			rl4.setTag(item);
			icon = (ImageView) rl4.findViewById(R.id.authorIcon4);
			name = (TextView) rl4.findViewById(R.id.authorName4);
			ImageLoader.getInstance().displayImage(item.icon_url, icon,
					BitmapC.head);
			name.setText(item.name);
		}

		return convertView;
	}

	private View songDuView(int position, View convertView, ViewGroup parent) {
		convertView = mLayoutInflater.inflate(R.layout.adapter_songdu_item,
				null);

		SongDuItem sd;
		TextView day;
		TextView desc;
		View v;

		// The row itself takes no taps; only filled entries below get this adapter as their
		// listener.
		convertView.setOnClickListener(null);
		if (mSDList.size() > 0) {
			v = convertView.findViewById(R.id.songduLL1);
			v.setOnClickListener(this);
			sd = mSDList.get(0);
			day = (TextView) convertView.findViewById(R.id.songduDay1);
			// Shows retime without its first five characters, so each retime must hold at least
			// five characters or substring throws.
			day.setText(sd.retime.substring(5));
			desc = (TextView) convertView.findViewById(R.id.songduDesc1);
			desc.setText(sd.desc);
		}
		if (mSDList.size() > 1) {
			v = convertView.findViewById(R.id.songduLL2);
			v.setOnClickListener(this);
			sd = mSDList.get(1);
			day = (TextView) convertView.findViewById(R.id.songduDay2);
			day.setText(sd.retime.substring(5));
			desc = (TextView) convertView.findViewById(R.id.songduDesc2);
			desc.setText(sd.desc);
		}
		if (mSDList.size() > 2) {
			v = convertView.findViewById(R.id.songduLL3);
			v.setOnClickListener(this);
			sd = mSDList.get(2);
			day = (TextView) convertView.findViewById(R.id.songduDay3);
			day.setText(sd.retime.substring(5));
			desc = (TextView) convertView.findViewById(R.id.songduDesc3);
			desc.setText(sd.desc);
		}

		return convertView;
	}

	private View firstView(int position, View convertView, ViewGroup parent) {
		FirstViewHolder vh = null;
		vh = new FirstViewHolder();
		convertView = mLayoutInflater.inflate(R.layout.adapter_first_item, null);
		vh.studyIV = (ImageView) convertView.findViewById(R.id.studyIV);
		vh.studyTV = (TextView) convertView.findViewById(R.id.studyTV);
		vh.studyBriefTV = (TextView) convertView.findViewById(R.id.studyBriefTV);
		vh.studyTimeTV = (TextView) convertView.findViewById(R.id.studyTimeTV);
		vh.categoryTV = (TextView) convertView.findViewById(R.id.categoryTV);
		convertView.setTag(vh);

		int n = mActivity.getResources().getInteger(
				R.integer.string_number_no_picture);

		// relocation turns the list position into a book index; e.g. position 7 comes after the
		// song-du row, so it shows mBooks.get(6).
		CategoryItem book = mBooks.get(relocation(position));

		// An icon counts only when icon_url is non-null, non-empty and not the literal text
		// "null". Then the fixed-size slot is used and the brief limit switches to string_number;
		// otherwise the zero-width slot and string_number_no_picture apply.
		if (book.icon_url != null && !"null".equals(book.icon_url)
				&& !"".equals(book.icon_url)) {
			vh.studyIV.setLayoutParams(lp);
			ImageLoader.getInstance().displayImage(book.icon_url, vh.studyIV,
					BitmapC.icon);

			n = mActivity.getResources().getInteger(R.integer.string_number);
		} else {
			vh.studyIV.setLayoutParams(lp2);
		}
		vh.studyTV.setText(book.title);

		// A desc longer than n is cut to its first n characters; a null or shorter desc is set
		// unchanged.
		if (book.desc != null && book.desc.length() > n) {
			vh.studyBriefTV.setText(book.desc.substring(0, n));
		} else {
			vh.studyBriefTV.setText(book.desc);
		}
		vh.categoryTV.setText(book.c_name);
		String number = mActivity.getString(R.string.str_number, book.readtime);
		vh.studyTimeTV.setText(number);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// All three song-du entries open the same screen, whichever one was tapped.
		if (id == R.id.songduLL1 || id == R.id.songduLL2 || id == R.id.songduLL3) {
			Intent songduIntent = new Intent();
			songduIntent.setClass(mActivity, SongDuWithBackActivity.class);
			mActivity.startActivity(songduIntent);
			mActivity.overridePendingTransition(R.anim.animation_enter,
					R.anim.back_exit);
		} else if (id == R.id.authorRL1 || id == R.id.authorRL2
				|| id == R.id.authorRL3 || id == R.id.authorRL4) {
			// Tiles that authorView left empty have no tag, so taps on them are ignored; a filled
			// tile passes its author's id under the "author" extra.
			if (v.getTag() == null) {
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("author", ((AuthorItem) v.getTag()).id);
			intent.setClass(mActivity, AuthorActivity.class);
			mActivity.startActivity(intent);
		}

	}

	// Maps a list position to a book index, skipping the song-du and author rows.
	public int relocation(int pos) {
		// E.g. position 13 maps to book 11 and position 8 to book 7, while positions 0 to 5 come
		// back unchanged.
		if (pos > POSTION_AUTHOER) {
			pos -= 2;
		} else if (pos > POSTION_SD) {
			pos -= 1;
		} else {
			return pos;
		}
		return pos;
	}

	static class FirstViewHolder {
		ImageView studyIV;
		TextView studyTV;
		TextView studyBriefTV;
		TextView studyTimeTV;
		TextView categoryTV;
	}

}
