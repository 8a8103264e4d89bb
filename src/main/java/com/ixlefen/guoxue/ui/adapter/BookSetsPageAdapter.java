/*
 * Supplies pages for a circular pager, one per book set, each with a cover image and a title.
 * Tapping a page opens the set's detail screen with the set id as the "book_set_id" extra. The
 * pager may ask for positions beyond the list size. These are wrapped back onto the list using the
 * size captured at construction.
 */
package com.ixlefen.guoxue.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.android.common.widget.cvp.CirclePagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.common.ImageLoaderOptions;
import com.ixlefen.guoxue.model.vo.BookSet;
import com.ixlefen.guoxue.ui.activity.BookSetDetailActivity;

import java.util.List;

public class BookSetsPageAdapter extends CirclePagerAdapter {

	private int realCount;

	private Context context;
	private List<BookSet> list;

	public BookSetsPageAdapter(Context context, List<BookSet> list){
		this.context = context;
		this.list = list;
		// The size is fixed here, so later changes to the list do not change the real count.
		realCount = list.size();
	}

	@Override
	public int getRealCount() {
		return realCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// Pager positions are wrapped onto the list: with 4 sets, position 9 maps to index 1.
		final BookSet categoryItem = list.get(position % realCount);

		View view = LayoutInflater.from(context).inflate(R.layout.item_vp_book_set, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.image);
		TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
		titleTv.setText(categoryItem.getName());
		// The set is stored on the view so the click listener can read it back from whichever page
		// was tapped.
		view.setTag(categoryItem);
		ImageLoader.getInstance().displayImage(categoryItem.getCoverUrl(), imageView,ImageLoaderOptions.icon);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BookSet set = (BookSet) v.getTag();
				Intent intent = new Intent(context,BookSetDetailActivity.class);
				intent.putExtra("book_set_id",set.getId());
				context.startActivity(intent);
			}
		});
		// The inflated page itself is the key object returned. That is why isViewFromObject
		// compares by identity and destroyItem removes the object directly as a view.
		container.addView(view);
		return view;
	}

}
