/*
 * Builds and sends the app's POST requests to the book service and turns their replies into
 * callbacks. Each request method builds a URL from the base address, an endpoint path, the channel
 * from ClientData and the user id. Some methods also stamp the param with an MD5 token. The method
 * then hands an ACPostRequest, tagged with a RequestConstant id, to the shared ACHttpEngine with
 * this object as listener. The engine answers through onError or onResult with that id, and
 * onResult checks the reply's datastate before picking a parser by id.
 */
package com.ixlefen.guoxue.controller;

import android.content.Context;
import android.os.Bundle;

import com.base.android.common.http.ACHttpEngine;
import com.base.android.common.http.ACHttpRequest;
import com.base.android.common.http.ACHttpRequestListener;
import com.base.android.common.http.ACPostRequest;
import com.base.android.common.util.ACLog;
import com.base.android.common.widget.Toast;
import com.jalsafen.ai.guoxue.ClientData;
import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.util.MD5;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.model.JsonParser;
import com.ixlefen.guoxue.model.param.BookSetInfoParam;
import com.ixlefen.guoxue.model.param.CategoryListParam;
import com.ixlefen.guoxue.model.param.CategoryOperationParam;
import com.ixlefen.guoxue.model.param.CategoryPageParam;
import com.ixlefen.guoxue.model.param.ChapterContentParam;
import com.ixlefen.guoxue.model.param.ChapterListParam;
import com.ixlefen.guoxue.model.param.CollectBookParam;
import com.ixlefen.guoxue.model.param.CollectBookSetParam;
import com.ixlefen.guoxue.model.param.CommentBookParam;
import com.ixlefen.guoxue.model.param.ListPageParam;
import com.ixlefen.guoxue.model.param.QueryBookDetailParam;
import com.ixlefen.guoxue.model.param.QueryCollectedBookParam;
import com.ixlefen.guoxue.model.param.QueryCollectedBookSetParam;
import com.ixlefen.guoxue.model.param.SearchParam;
import com.ixlefen.guoxue.model.param.SearchWordAllParam;
import com.ixlefen.guoxue.model.param.SubscribeArticleListParam;
import com.ixlefen.guoxue.model.param.SubscribeCategoryListParam;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一的公共请求操作指令
 */
public class RequestCommand implements ACHttpRequestListener {

	/**
	 * Receives every outcome and may be null; replies are then still checked and toasted, but
	 * nothing is delivered and success bodies are never parsed.
	 */
	private CommonCallback callback;

	/**
	 * Supplies the user id for each URL and token and shows toasts; onError and onResult skip the
	 * toasts when it is null.
	 */
	private Context context;

	/**
	 * One instance can issue any number of requests, and all of them share this callback, so the
	 * callback must tell the results apart by the id argument.
	 */
	public RequestCommand(Context context, CommonCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	/**
	 * 收藏作品（添加书架）功能 void
	 */
	public void collectBook(CollectBookParam collectBookParam) {

		// Every request method builds its URL the same way: base URL, endpoint path, channel, a
		// slash, then the user id. With channel c and user 7 this gives URL +
		// "/bookV2/collect/c/7".
		StringBuffer urlSb = new StringBuffer();
		urlSb.append(RequestConstant.URL);
		urlSb.append("/bookV2/collect/");
		urlSb.append(ClientData.getInstance().getUMChannel());
		urlSb.append("/");
		urlSb.append(UserData.getUserId(context));
		// Write operations carry the token, which is derived from the same user id placed in the
		// URL; it is set before the param is handed to the request.
		collectBookParam.setMd5_token(token());

		// COLLECT_BOOK is the id that onResult later matches to parse the reply as a CommonVo.
		ACHttpRequest httpRequest = new ACPostRequest(
				RequestConstant.COLLECT_BOOK, urlSb.toString(),
				collectBookParam, this);
		// The caller learns the outcome only through onError or onResult on this object, since the
		// method returns nothing.
		ACHttpEngine.getInstance().request(httpRequest);
	}

	/**
	 * 查询收藏作品功能 void
	 */
	public void queryCollectBook(QueryCollectedBookParam queryParam) {

		// Read-only query, so unlike collectBook no token is set on the param.
		StringBuffer urlSb = new StringBuffer();
		urlSb.append(RequestConstant.URL);
		urlSb.append("/bookV2/collectlist/");
		urlSb.append(ClientData.getInstance().getUMChannel());
		urlSb.append("/");
		urlSb.append(UserData.getUserId(context));

		ACHttpRequest request = new ACPostRequest(
				RequestConstant.QUERY_COLLECTED_BOOK, urlSb.toString(),
				queryParam, this);
		ACHttpEngine.getInstance().request(request);

	}

	/**
	 * 查询作品详情功能 void
	 */
	public void queryBookDetail(QueryBookDetailParam queryParam) {

		StringBuffer urlSb = new StringBuffer();
		urlSb.append(RequestConstant.URL);
		urlSb.append("/bookV2/info/");
		urlSb.append(ClientData.getInstance().getUMChannel());
		urlSb.append("/");
		urlSb.append(UserData.getUserId(context));

		// The QUERY_BOOK_DETAIL id makes onResult parse the reply into a QueryBookDetailVo.
		ACHttpRequest request = new ACPostRequest(
				RequestConstant.QUERY_BOOK_DETAIL, urlSb.toString(),
				queryParam, this);
		ACHttpEngine.getInstance().request(request);

	}

	/**
	 * 收藏作品集（添加书架）功能 void
	 */
	public void collectBookSet(CollectBookSetParam collectBookSetParam) {

		StringBuffer urlSb = new StringBuffer();
		urlSb.append(RequestConstant.URL);
		urlSb.append("/setV2/collect/");
		urlSb.append(ClientData.getInstance().getUMChannel());
		urlSb.append("/");
		urlSb.append(UserData.getUserId(context));
		// Signed with the user token, as for collecting a single book.
		collectBookSetParam.setMd5_token(token());

		ACHttpRequest request = new ACPostRequest(
				RequestConstant.COLLECT_BOOK_SET, urlSb.toString(),
				collectBookSetParam, this);
		ACHttpEngine.getInstance().request(request);
	}

	/**
	 * 查询收藏作品集功能 void
	 */
	public void queryCollectBookSet(QueryCollectedBookSetParam queryParam) {

		StringBuffer urlSb = new StringBuffer();
		urlSb.append(RequestConstant.URL);
		urlSb.append("/setV2/collectlist/");
		urlSb.append(ClientData.getInstance().getUMChannel());
		urlSb.append("/");
		urlSb.append(UserData.getUserId(context));

		ACHttpRequest request = new ACPostRequest(
				RequestConstant.QUERY_COLLECTED_BOOK_SET, urlSb.toString(),
				queryParam, this);
		ACHttpEngine.getInstance().request(request);

	}

	/**
	 * 查询作品集详情功能 void
	 */
	public void bookSetDetail(BookSetInfoParam bookSetInfoParam) {

		StringBuffer urlSb = new StringBuffer();
		urlSb.append(RequestConstant.URL);
		urlSb.append("/setV2/listinfo/");
		urlSb.append(ClientData.getInstance().getUMChannel());
		urlSb.append("/");
		urlSb.append(UserData.getUserId(context));

		// The reply to the listinfo endpoint is parsed into a QueryBookSetDetailVo under
		// QUERY_BOOK_SET_DETAIL.
		ACHttpRequest request = new ACPostRequest(
				RequestConstant.QUERY_BOOK_SET_DETAIL, urlSb.toString(),
				bookSetInfoParam, this);
		ACHttpEngine.getInstance().request(request);

	}

	/**
	 * 评论作品功能 void
	 */
	public void commentBook(CommentBookParam commentBookParam) {

		StringBuffer urlSb = new StringBuffer();
		urlSb.append(RequestConstant.URL);
		urlSb.append("/bookV2/talk/");
		urlSb.append(ClientData.getInstance().getUMChannel());
		urlSb.append("/");
		urlSb.append(UserData.getUserId(context));
		// Comments are signed with the token like the other write operations.
		commentBookParam.setMd5_token(token());

		ACHttpRequest request = new ACPostRequest(
				RequestConstant.COMMENT_BOOK, urlSb.toString(),
				commentBookParam, this);
		ACHttpEngine.getInstance().request(request);
	}

	/**
	 * 获取章节列表功能 void
	 */
	public void chapterList(ChapterListParam listParam) {

		StringBuffer urlSb = new StringBuffer();
		urlSb.append(RequestConstant.URL);
		urlSb.append("/chapterV2/info/");
		urlSb.append(ClientData.getInstance().getUMChannel());
		urlSb.append("/");
		urlSb.append(UserData.getUserId(context));

		// The CHAPTER_LIST id routes the reply to getChapterListVo in onResult.
		ACHttpRequest httpRequest = new ACPostRequest(
				RequestConstant.CHAPTER_LIST, urlSb.toString(), listParam, this);
		ACHttpEngine.getInstance().request(httpRequest);

	}

	/**
	 * 获取章节内容，返回发出的请求
	 */
	public ACHttpRequest chapterContent(Bundle bundle,
			ChapterContentParam contentParam) {

		StringBuffer urlSb = new StringBuffer();
		urlSb.append(RequestConstant.URL);
		urlSb.append("/chapterV2/chaptertxt/");
		urlSb.append(ClientData.getInstance().getUMChannel());
		urlSb.append("/");
		urlSb.append(UserData.getUserId(context));

		ACHttpRequest httpRequest = new ACPostRequest(
				RequestConstant.CHAPTER_CONTENT, urlSb.toString(),
				contentParam, this);
		// The bundle travels on the request object, so caller data stays attached to this
		// particular chapter fetch; it is attached before the engine receives the request.
		httpRequest.setBundle(bundle);
		ACHttpEngine.getInstance().request(httpRequest);

		// Unlike the other methods, this one returns the request, so the caller can keep a handle
		// on this chapter fetch.
		return httpRequest;
	}

	/**
	 * ----------------------------------------------书城页面 获取首页
	 */
	public void firstPage() {
		StringBuffer urlSb = new StringBuffer();
		urlSb.append(RequestConstant.URL);
		urlSb.append("/setV2/fristpage/");
		urlSb.append(ClientData.getInstance().getUMChannel());
		urlSb.append("/");
		urlSb.append(UserData.getUserId(context));
		// A null param means the first page is selected only by channel and user id in the URL.
		ACHttpRequest httpRequest = new ACPostRequest(
				RequestConstant.FIRST_PAGE, urlSb.toString(), null, this);
		ACHttpEngine.getInstance().request(httpRequest);
	}

	/**
	 * 获取分类页
	 */
	public void categoryPage(CategoryPageParam categoryPageParam) {
		StringBuffer urlSb = new StringBuffer();
		urlSb.append(RequestConstant.URL);
		urlSb.append("/setV2/categorypage/");
		urlSb.append(ClientData.getInstance().getUMChannel());
		urlSb.append("/");
		urlSb.append(UserData.getUserId(context));
		// The CATEGORY_PAGE id makes onResult parse the reply as a CategoryPageVo.
		ACHttpRequest httpRequest = new ACPostRequest(
				RequestConstant.CATEGORY_PAGE, urlSb.toString(), categoryPageParam, this);
		ACHttpEngine.getInstance().request(httpRequest);
	}

	/**
	 * 获取书籍列表页
	 */
	public void bookSetListPage(ListPageParam listPageParam) {
		StringBuffer urlSb = new StringBuffer();
		urlSb.append(RequestConstant.URL);
		urlSb.append("/setV2/listpage/");
		urlSb.append(ClientData.getInstance().getUMChannel());
		urlSb.append("/");
		urlSb.append(UserData.getUserId(context));
		// The id is SET_PAGE, not a list-named constant, and onResult parses its reply as a
		// BookSetPageVo.
		ACHttpRequest httpRequest = new ACPostRequest(
				RequestConstant.SET_PAGE, urlSb.toString(), listPageParam, this);
		ACHttpEngine.getInstance().request(httpRequest);
	}

	/**
	 * 获取(订阅的)文章列表
	 */
	public void subscribeArticleList(SubscribeArticleListParam subaListParam){
		StringBuffer mSb = new StringBuffer();
		mSb.append(RequestConstant.URL);
		mSb.append("/category/readwordlist/");
		mSb.append(ClientData.getInstance().getUMChannel());
		mSb.append("/");

		// The token is set between URL steps; its position does not matter, because the URL string
		// and the param are independent until the request is built.
		subaListParam.setMd5_token(token());

		mSb.append(UserData.getUserId(context));
		ACHttpRequest request = new ACPostRequest(
				RequestConstant.SUBSCRIBE_ARTICLE_LIST, mSb.toString(),
				subaListParam, this);
		ACHttpEngine.getInstance().request(request);
	}

	/**
	 * Fetches the categories the user has subscribed to, signed with the user token even though it
	 * only reads.
	 */
	public void subscribeCategoryList(SubscribeCategoryListParam sublParam) {
		StringBuffer mSb = new StringBuffer();
		mSb.append(RequestConstant.URL);
		mSb.append("/category/readlist/");
		mSb.append(ClientData.getInstance().getUMChannel());
		mSb.append("/");
		mSb.append(UserData.getUserId(context));
		sublParam.setMd5_token(token());
		ACHttpRequest request = new ACPostRequest(RequestConstant.SUBSCRIBE_CATEGORY_LIST, mSb.toString(), sublParam, this);
		ACHttpEngine.getInstance().request(request);
	}

	/** 获取所有分类列表 */
	public void categoryList(CategoryListParam clParam){
		StringBuffer mSb = new StringBuffer();
		mSb.append(RequestConstant.URL);
		mSb.append("/category/catergoryList/");
		mSb.append(ClientData.getInstance().getUMChannel());
		mSb.append("/");
		mSb.append(UserData.getUserId(context));
		// Unlike the subscribed lists, this full category list sends no token.
		ACHttpRequest request = new ACPostRequest(RequestConstant.CATEGORY_LIST, mSb.toString(), clParam, this);
		ACHttpEngine.getInstance().request(request);
	}
    
    /** 订阅分类 */
	public void readCategory(CategoryOperationParam clParam){
		// The token is set before the URL is built here; the order is irrelevant because neither
		// step depends on the other.
		clParam.setMd5_token(token());
		StringBuffer mSb = new StringBuffer();
		mSb.append(RequestConstant.URL);
		mSb.append("/category/read/");
		mSb.append(ClientData.getInstance().getUMChannel());
		mSb.append("/");
		mSb.append(UserData.getUserId(context));
		ACHttpRequest request = new ACPostRequest(RequestConstant.READ_CATEGORY, mSb.toString(), clParam, this);
		ACHttpEngine.getInstance().request(request);
	}
	
	/** 取消订阅分类 */
	public void unReadCategory(CategoryOperationParam clParam){
		// Uses the same param type and token as readCategory; only the path and the id differ, and
		// both replies are parsed as CommonVo.
		clParam.setMd5_token(token());
		StringBuffer mSb = new StringBuffer();
		mSb.append(RequestConstant.URL);
		mSb.append("/category/unread/");
		mSb.append(ClientData.getInstance().getUMChannel());
		mSb.append("/");
		mSb.append(UserData.getUserId(context));
		ACHttpRequest request = new ACPostRequest(RequestConstant.UNREAD_CATEGORY, mSb.toString(), clParam, this);
		ACHttpEngine.getInstance().request(request);
	}
	/** 获取热点搜索 */
	public void requestHotSearchWord(){
		StringBuffer mSb = new StringBuffer();
		mSb.append(RequestConstant.URL);
		mSb.append("/V2Search/hotword/");
		mSb.append(ClientData.getInstance().getUMChannel());
		mSb.append("/");
		mSb.append(UserData.getUserId(context));
		// Hot words need no parameters, so the body is null, as for firstPage.
		ACHttpRequest request = new ACPostRequest(RequestConstant.HOT_SEARCH_WORD, mSb.toString(), null, this);
		ACHttpEngine.getInstance().request(request);
	}
	
	/** 模糊搜索 */
	public void requestSearchWordAll(SearchWordAllParam param){
		StringBuffer mSb = new StringBuffer();
		mSb.append(RequestConstant.URL);
		mSb.append("/V2Search/wordall/");
		mSb.append(ClientData.getInstance().getUMChannel());
		mSb.append("/");
		mSb.append(UserData.getUserId(context));
		// The SEARCH_WORD_ALL id makes onResult parse the reply with getSearchWordAllVo.
		ACHttpRequest request = new ACPostRequest(RequestConstant.SEARCH_WORD_ALL, mSb.toString(), param, this);
		ACHttpEngine.getInstance().request(request);
	}
	
	/** 搜索 */
	public void requestSearch(SearchParam param){
		// Logs at error level whether context is null, before the context is used to read the user
		// id below.
		ACLog.e("requestSearch---context is null ?"+(context == null));
		StringBuffer mSb = new StringBuffer();
		mSb.append(RequestConstant.URL);
		mSb.append("/V2Search/search/");
		mSb.append(ClientData.getInstance().getUMChannel());
		mSb.append("/");
		mSb.append(UserData.getUserId(context));
		ACHttpRequest request = new ACPostRequest(RequestConstant.SEARCH, mSb.toString(), param, this);
		ACHttpEngine.getInstance().request(request);
	}
	
	/**
	 * Handles transport failures reported by the engine. When a context exists it shows a toast
	 * chosen by code, then reports failure to the callback. For example, code -5 shows the
	 * connect_fail_tip2 text followed by "(error:-5)".
	 */
	@Override
	public void onError(int id, int errorCode, Object resultObj) {
		if (context != null) {
			// -1: 连接超时, -2: 连接服务器失败
			if (errorCode == -1) {
				Toast.showToast(context, R.string.connect_time_out_tip);
			} else if (errorCode == -2) { 
				Toast.showToast(context, R.string.connect_fail_tip1);
			} else {
				// Any code other than -1 or -2 falls here and has its number appended to the
				// generic message.
				StringBuffer sb = new StringBuffer();
				sb.append(context.getString(R.string.connect_fail_tip2));sb.append("(error:");sb.append(errorCode);sb.append(")");
				Toast.showToast(context, sb.toString());
			}
		}
		
		// The payload here is the int code boxed as an Integer, so callbacks must expect an
		// Integer on network errors, a String on server or parse errors and a value object on
		// success.
		if (callback != null) {
			callback.callback(id, false, errorCode);
		}
	}

	/**
	 * Handles replies the engine received. The first stage checks the envelope: a reply reaches
	 * the id dispatch only if it is valid JSON with an integer datastate other than 0.
	 */
	@Override
	public void onResult(int id, String resultStr, Object resultObj) {
		// 请求成功 返回信息判断
		try {
			JSONObject json = new JSONObject(resultStr);
			// getInt throws JSONException when datastate is missing or not numeric, which sends
			// the reply to the catch block.
			int status = json.getInt("datastate");
			ACLog.e("onResult----0000");
			if (status == 0) {
				String errorInfo = null;
				// If datastate is 0 but msg is absent, getString throws, so the catch block
				// reports the raw reply instead and no toast appears.
				errorInfo = json.getString("msg") ;
				ACLog.e("onResult----1111");
				if (callback != null) {
					// The server message is delivered to the callback before it is shown as a
					// toast.
					callback.callback(id, false, errorInfo);
				}
				if (context != null) {
					ACLog.e("onResult----2222");
					Toast.showToast(context, errorInfo);
				}
				// Returning here keeps a failed reply from being parsed as a success below.
				return;
			}
		} catch (JSONException e) {
			// Parse failures pass the whole raw response string as the payload and show no toast.
			e.printStackTrace();
			if (callback != null) {
				callback.callback(id, false, resultStr);
			}
			return;
		} 

		// Any datastate other than 0, for example 1, counts as success. The ids run from 101
		// (COLLECT_BOOK) to 120 (SEARCH) in declaration order, so no two collide. Each branch
		// builds a fresh JsonParser from the reply string. An id without a branch here produces no
		// callback at all.
		if (id == RequestConstant.COLLECT_BOOK) {
			if(callback!=null){
				// Collecting a book or a set, commenting, reading and unreading all share the
				// CommonVo parser.
				CommonVo commonVo = new JsonParser().getCommonVo(resultStr);
				callback.callback(id, true, commonVo);
			}
		} else if (id == RequestConstant.QUERY_COLLECTED_BOOK) {
			if(callback!=null){
				QueryCollectedBookVo vo = new JsonParser().getQueryCollectedBookVo(resultStr);
				callback.callback(id, true, vo);
			}
		} else if (id == RequestConstant.QUERY_BOOK_DETAIL) {
			if(callback!=null){
				QueryBookDetailVo vo = new JsonParser().getQueryBookDetailVo(resultStr);
				callback.callback(id, true, vo);
			}
		} else if (id == RequestConstant.COLLECT_BOOK_SET) {
			if(callback!=null){
				CommonVo commonVo = new JsonParser().getCommonVo(resultStr);
				callback.callback(id, true, commonVo);
			}
		} else if (id == RequestConstant.QUERY_COLLECTED_BOOK_SET) {
			if(callback!=null){
				QueryCollectedBookSetVo vo = new JsonParser().getQueryCollectedBookSetVo(resultStr);
				callback.callback(id, true, vo);
			}
		} else if (id == RequestConstant.QUERY_BOOK_SET_DETAIL) {
			if(callback!=null){
				QueryBookSetDetailVo vo = new JsonParser().getQueryBookSetDetailVo(resultStr);
				callback.callback(id, true, vo);
			}
		} else if (id == RequestConstant.COMMENT_BOOK) {
			if(callback!=null){
				CommonVo commonVo = new JsonParser().getCommonVo(resultStr);
				callback.callback(id, true, commonVo);
			}
		} else if (id == RequestConstant.CHAPTER_LIST) {
			if(callback!=null){
				ChapterListVo chapterListVo = new JsonParser().getChapterListVo(resultStr);
				callback.callback(id, true, chapterListVo);
			}
		} else if (id == RequestConstant.CHAPTER_CONTENT) {
			if(callback!=null){
				// Chapter text is parsed by getChapterReadVo, whose name differs from the
				// CHAPTER_CONTENT id.
				ChapterContentVo vo = new JsonParser().getChapterReadVo(resultStr);
				callback.callback(id, true, vo);
			}
		} else if (id == RequestConstant.FIRST_PAGE) {
			if(callback!=null){
				FirstPageVo vo = new JsonParser().getFirstPageVo(resultStr);
				callback.callback(id, true, vo);
			}
		} else if (id == RequestConstant.CATEGORY_PAGE) {
			if(callback!=null){
				CategoryPageVo vo = new JsonParser().getCategoryPageVo(resultStr);
				callback.callback(id, true, vo);
			}
		} else if (id == RequestConstant.SET_PAGE) {
			if(callback!=null){
				BookSetPageVo vo = new JsonParser().getBookSetPageVo(resultStr);
				callback.callback(id, true, vo);
			}
		} else if (id == RequestConstant.SUBSCRIBE_ARTICLE_LIST) {
			if(callback!=null){
				SubscribeArticlesVo vo = new JsonParser().getSubscribeArticlesVo(resultStr);
				callback.callback(id, true, vo);
			}
		} else if (id == RequestConstant.SUBSCRIBE_CATEGORY_LIST) {
			if(callback!=null){
				SubscribeCategoryListVo vo = new JsonParser().getSubscribeCategoryListVo(resultStr);
				callback.callback(id, true, vo);
			}
		} else if (id == RequestConstant.CATEGORY_LIST) {
			if(callback!=null){
				CategoryListVo vo = new JsonParser().getCategoryListVo(resultStr);
				callback.callback(id, true, vo);
			}
		} else if (id == RequestConstant.HOT_SEARCH_WORD) {
			if(callback!=null){
				SearchHotWordVo vo = new JsonParser().getSearchHotWordVo(resultStr);
				callback.callback(id, true, vo);
			}
		} else if (id == RequestConstant.SEARCH_WORD_ALL) {
			if(callback!=null){
				SearchWordAllVo vo = new JsonParser().getSearchWordAllVo(resultStr);
				callback.callback(id, true, vo);
			}
		} else if (id == RequestConstant.SEARCH) {
			if(callback!=null){
				SearchVo vo = new JsonParser().getSearchVo(resultStr);
				callback.callback(id, true, vo);
			}
		} else if (id == RequestConstant.READ_CATEGORY) {
			if(callback!=null){
				CommonVo commonVo = new JsonParser().getCommonVo(resultStr);
				callback.callback(id, true, commonVo);
			}
		} else if (id == RequestConstant.UNREAD_CATEGORY) {
			if(callback!=null){
				CommonVo commonVo = new JsonParser().getCommonVo(resultStr);
				callback.callback(id, true, commonVo);
			}
		}
	}

	/**
	 * Hashes the user id, an underscore and the app key with MD5; for user id 42 the input is
	 * "42_" followed by the key. The value changes whenever the user id returned by UserData
	 * changes, so it is recomputed on every signed request.
	 */
	public String token() {
		StringBuffer sb = new StringBuffer();
		sb.append(UserData.getUserId(context));
		sb.append("_");
		sb.append(RequestConstant.MD5_KEY_APP);

		return MD5.change(sb.toString());

	}

}
