/*
 * Shared image display options: each set shows one default drawable while loading, for an empty
 * URI and on failure, and caches in memory and on disk. s_icon and bookCover refer to the same
 * object as icon.
 */
package com.jalsafen.ai.guoxue.common;

import com.jalsafen.ai.guoxue.r.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载的显示配置（内存与磁盘缓存，加载中、失败时显示默认图）
 */
public class BitmapC {
	// 头像
	public static final DisplayImageOptions head = build(R.drawable.icon_default_head);
	// 图标、配图
	public static final DisplayImageOptions icon = build(R.drawable.icon_default);
	// 小图标
	public static final DisplayImageOptions s_icon = icon;
	// 书籍封面
	public static final DisplayImageOptions bookCover = icon;

	private static DisplayImageOptions build(int defaultImage) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImage)
				.showImageForEmptyUri(defaultImage)
				.showImageOnFail(defaultImage)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}
