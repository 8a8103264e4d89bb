/*
 * Turns JSON strings into typed value objects: each getter passes its input and one target class
 * to a JsonBinder and returns the result unchanged. The binder is held in a static field that the
 * constructor fills, so every getter depends on it. Because the field is static, constructing a
 * new JsonParser replaces the binder that all existing instances share. Callers choose the result
 * type by choosing the getter.
 */
package com.ixlefen.guoxue.model;

import com.ixlefen.guoxue.model.vo.BaseVo;
import com.ixlefen.guoxue.model.vo.BookSetPageVo;
import com.ixlefen.guoxue.model.vo.CategoryListVo;
import com.ixlefen.guoxue.model.vo.CategoryPageVo;
import com.ixlefen.guoxue.model.vo.ChapterContentVo;
import com.ixlefen.guoxue.model.vo.ChapterListVo;
import com.ixlefen.guoxue.model.vo.CommonVo;
import com.ixlefen.guoxue.model.vo.FirstPageVo;
import com.ixlefen.guoxue.model.vo.QueryBookDetailVo;
import com.ixlefen.guoxue.model.vo.QueryBookSetDetailVo;
import com.ixlefen.guoxue.model.vo.QueryCollectedBookSetVo;
import com.ixlefen.guoxue.model.vo.QueryCollectedBookVo;
import com.ixlefen.guoxue.model.vo.SearchHotWordVo;
import com.ixlefen.guoxue.model.vo.SearchVo;
import com.ixlefen.guoxue.model.vo.SearchWordAllVo;
import com.ixlefen.guoxue.model.vo.SubscribeArticlesVo;
import com.ixlefen.guoxue.model.vo.SubscribeCategoryListVo;

public class JsonParser {
	
	/**
	 * Static, so one binder is shared across all instances; the constructor writes to it each
	 * time, and the last instance built decides which binder every getter uses.
	 */
	protected static JsonBinder jsonBinder;
	
	/**
	 * A getter can only be called on an instance, so this assignment has always run before any
	 * fromJson call.
	 */
	public JsonParser() {
		jsonBinder = JsonBinder.buildNormalBinder();
	}

	/**
	 * Result type BaseVo, the same binder call that each getter below makes with its own target
	 * class.
	 */
	public BaseVo getBaseVo(String source_str) {
		return jsonBinder.fromJson(source_str, BaseVo.class);
	}
	
	public CommonVo getCommonVo(String source_str) {
		return jsonBinder.fromJson(source_str, CommonVo.class);
	}
	
	public QueryCollectedBookVo getQueryCollectedBookVo(String source_str) {
		return jsonBinder.fromJson(source_str, QueryCollectedBookVo.class);
	}
	
	public QueryBookDetailVo getQueryBookDetailVo(String source_str) {
		return jsonBinder.fromJson(source_str, QueryBookDetailVo.class);
	}
	
	public QueryBookSetDetailVo getQueryBookSetDetailVo(String source_str) {
		return jsonBinder.fromJson(source_str, QueryBookSetDetailVo.class);
	}
	
	public QueryCollectedBookSetVo getQueryCollectedBookSetVo(String source_str) {
		return jsonBinder.fromJson(source_str, QueryCollectedBookSetVo.class);
	}
	public ChapterListVo getChapterListVo(String source_str) {
		return jsonBinder.fromJson(source_str, ChapterListVo.class);
	}
	/**
	 * Despite the name, this getter parses into ChapterContentVo.
	 */
	public ChapterContentVo getChapterReadVo(String source_str) {
		return jsonBinder.fromJson(source_str, ChapterContentVo.class);
	}
	
	public FirstPageVo getFirstPageVo(String source_str) {
		return jsonBinder.fromJson(source_str, FirstPageVo.class);
	}
	
	public CategoryPageVo getCategoryPageVo(String source_str) {
		return jsonBinder.fromJson(source_str, CategoryPageVo.class);
	}
	
	public BookSetPageVo getBookSetPageVo(String source_str) {
		return jsonBinder.fromJson(source_str, BookSetPageVo.class);
	}
	
	public SubscribeArticlesVo getSubscribeArticlesVo(String source_str) {
		return jsonBinder.fromJson(source_str, SubscribeArticlesVo.class);
	}
	
	public SubscribeCategoryListVo getSubscribeCategoryListVo(String source_str) {
		return jsonBinder.fromJson(source_str, SubscribeCategoryListVo.class);
	}
	
	public CategoryListVo getCategoryListVo(String source_str) {
		return jsonBinder.fromJson(source_str, CategoryListVo.class);
	}
	
	public SearchHotWordVo getSearchHotWordVo(String source_str) {
		return jsonBinder.fromJson(source_str, SearchHotWordVo.class);
	}
	
	public SearchWordAllVo getSearchWordAllVo(String source_str) {
		return jsonBinder.fromJson(source_str, SearchWordAllVo.class);
	}
	
	/**
	 * The final getter, with the same one-call pattern and target class SearchVo.
	 */
	public SearchVo getSearchVo(String source_str) {
		return jsonBinder.fromJson(source_str, SearchVo.class);
	}
	
}
