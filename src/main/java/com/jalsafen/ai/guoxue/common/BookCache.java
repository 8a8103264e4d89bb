package com.jalsafen.ai.guoxue.common;

import com.jalsafen.ai.guoxue.data.SubscribeItem;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 栏目列表的 json 缓存：按（栏目 id，类别）存取，类别如 0 学、1 问、100 首页。可在任意线程调用
 */
public class BookCache {
	private static BookCache instance;

	private final ConcurrentHashMap<String, String> mCache = new ConcurrentHashMap<String, String>();

	public static synchronized BookCache getInstance() {
		if (instance == null) {
			instance = new BookCache();
		}
		return instance;
	}

	// json 为 null 时不缓存，保留原有内容
	public void bookCache(SubscribeItem item, int kind, String json) {
		if (json != null) {
			mCache.put(key(item, kind), json);
		}
	}

	// 没有缓存时为 null
	public String getBookCache(SubscribeItem item, int kind) {
		return mCache.get(key(item, kind));
	}

	private static String key(SubscribeItem item, int kind) {
		return item.id + "_" + kind;
	}
}
