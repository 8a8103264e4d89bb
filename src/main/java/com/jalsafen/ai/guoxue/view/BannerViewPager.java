/*
 * Builds one ImageView page per banner for the circular pager, loading each picture through
 * ImageLoader, and keeps the pager's height at two fifths of its width.
 */
package com.jalsafen.ai.guoxue.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.base.android.common.widget.cvp.CircleViewPager;
import com.base.android.common.widget.cvp.SimpleCirclePageAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalsafen.ai.guoxue.common.BitmapC;
import com.jalsafen.ai.guoxue.http.service.CategortFirstResponse.BannerItem;
import com.jalsafen.ai.guoxue.r.R;

import java.util.ArrayList;
import java.util.List;

/** 首页轮播图：每页一张图，id为extern_id_banner，tag为对应的BannerItem，点击交给监听者
 */
public class BannerViewPager extends CircleViewPager {

	public BannerViewPager(Context context) {
		super(context);
	}

	/**
	 * Replaces all pages; called again on every refresh.
	 */
	public void setData(List<BannerItem> banners, View.OnClickListener listener) {
		List<View> views = new ArrayList<View>();
		for (BannerItem item : banners) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// All pages share one id, so the click listener tells banners apart by their
			// BannerItem tag.
			image.setId(R.id.extern_id_banner);
			image.setTag(item);
			image.setOnClickListener(listener);
			ImageLoader.getInstance().displayImage(item.image_url, image, BitmapC.icon);
			views.add(image);
		}
		// A fresh adapter drops the previous pages; auto-scroll is started even when the list is
		// empty.
		setAdapter(new SimpleCirclePageAdapter(views));
		startAutoScroll();
	}

	/**
	 * As a list header the height is unspecified, so it follows the width (5:2).
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer arithmetic rounds down: a 720 px width gives 720*2/5 = 288 px, which is forced
		// as an exact height whatever the parent asked for.
		int height = MeasureSpec.getSize(widthMeasureSpec) * 2 / 5;
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
}
