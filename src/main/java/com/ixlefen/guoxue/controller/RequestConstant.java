package com.ixlefen.guoxue.controller;

import com.jalsafen.ai.guoxue.GuoXueConstant;

/**
 * 接口请求 常量类
 */
public class RequestConstant {
	/******************************* 网络请求地址URL *************************************/
	public static final String URL = GuoXueConstant.server("http://api.bookservice.example:18089/LOREAPP");
	/** MD5密钥 */
	public static final String MD5_KEY_APP = "MD5_KEY_PLACEHOLDER";
	/** 请求id起始值 */
	private static int INITIALIZE_REQUEST_ID = 100;
	/** 收藏作品 */
	public static final int COLLECT_BOOK = ++INITIALIZE_REQUEST_ID;
	/** 查询已收藏作品 */
	public static final int QUERY_COLLECTED_BOOK = ++INITIALIZE_REQUEST_ID;
	/** 查询作品详情 */
	public static final int QUERY_BOOK_DETAIL = ++INITIALIZE_REQUEST_ID;
	/** 收藏作品集 */
	public static final int COLLECT_BOOK_SET = ++INITIALIZE_REQUEST_ID;
	/** 查询已收藏作品集 */
	public static final int QUERY_COLLECTED_BOOK_SET = ++INITIALIZE_REQUEST_ID;
	/** 查询作品集详情 */
	public static final int QUERY_BOOK_SET_DETAIL = ++INITIALIZE_REQUEST_ID;
	/** 评论/留言 */
	public static final int COMMENT_BOOK = ++INITIALIZE_REQUEST_ID;
	
	/** 获取章节列表 */
	public static final int CHAPTER_LIST = ++INITIALIZE_REQUEST_ID;
	/** 获取章节内容 */
	public static final int CHAPTER_CONTENT = ++INITIALIZE_REQUEST_ID;

	/*************************************书城**********************************/
	/**首页*/
	public static final int FIRST_PAGE = ++INITIALIZE_REQUEST_ID;
	/**分类*/
	public static final int CATEGORY_PAGE = ++INITIALIZE_REQUEST_ID;
	/**列表*/
	public static final int SET_PAGE = ++INITIALIZE_REQUEST_ID;
	/** 获取已订阅文章列表 */
	public static final int SUBSCRIBE_ARTICLE_LIST = ++INITIALIZE_REQUEST_ID;
	/** 获取已订阅分类 */
	public static final int SUBSCRIBE_CATEGORY_LIST = ++INITIALIZE_REQUEST_ID;
	/** 获取所有分类列表 */
	public static final int CATEGORY_LIST = ++INITIALIZE_REQUEST_ID;
	/** 订阅分类 */
	public static final int READ_CATEGORY = ++INITIALIZE_REQUEST_ID;
	/** 取消订阅分类 */
	public static final int UNREAD_CATEGORY = ++INITIALIZE_REQUEST_ID;
	/** 获取热点搜索 */
	public static final int HOT_SEARCH_WORD = ++INITIALIZE_REQUEST_ID;
	/** 模糊搜索 */
	public static final int SEARCH_WORD_ALL = ++INITIALIZE_REQUEST_ID;
	/**精确搜索*/
	public static final int SEARCH = ++INITIALIZE_REQUEST_ID;
}
