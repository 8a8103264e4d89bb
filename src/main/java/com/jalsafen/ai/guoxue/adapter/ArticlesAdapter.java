/*
 * Adds nothing to SearchArticleAdapter; the constructor passes the activity straight to it.
 */
package com.jalsafen.ai.guoxue.adapter;

import android.app.Activity;

/**
 * 作者的文章列表：与搜索的文章列表同一种行（标题、简介）
 */
public class ArticlesAdapter extends SearchArticleAdapter {

	public ArticlesAdapter(Activity context) {
		super(context);
	}
}
