/*
 * Shows the article results of a search as a paged list. getData sends a request for batches of 20
 * using the parent tab fragment's word. callback adds each returned batch to list, takes the page
 * number the server reports, switches load-more against the reported total and redraws through
 * showData. clean starts over for a new word, onMore asks for the next page, and onReload repeats
 * the page that failed.
 */
package com.ixlefen.guoxue.ui.fragment.search;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.base.android.common.util.ACLog;
import com.umeng.analytics.MobclickAgent;
import com.jalsafen.ai.guoxue.activity.InformationWithBackActivity;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.controller.CommonCallback;
import com.ixlefen.guoxue.controller.RequestCommand;
import com.ixlefen.guoxue.controller.RequestConstant;
import com.ixlefen.guoxue.model.param.SearchParam;
import com.ixlefen.guoxue.model.vo.ArticleItem;
import com.ixlefen.guoxue.model.vo.SearchVo;
import com.ixlefen.guoxue.ui.adapter.SubscribeArticleAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchResultArticleFragment extends SearchResultBaseFragment implements CommonCallback{

	private SubscribeArticleAdapter adapter;
	/**
	 * Holds every article loaded so far for the current word; it is made in onCreate, so it
	 * outlives a rebuilt view.
	 */
	private List<ArticleItem> list;
	
	public static SearchResultArticleFragment newInstance() {
		SearchResultArticleFragment fragment = new SearchResultArticleFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list=new ArrayList<ArticleItem>();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ACLog.e("SearchResultArticleFragment----onActivityCreated");
		
		// Articles already held mean only the view was rebuilt; clearing the adapter makes
		// showData attach a new one to the new list view instead of refreshing the old one.
		if(list==null||list.size()<1){
			getData(page);
		}else{
			adapter=null;
			showData();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("搜索结果页-文章");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("搜索结果页-文章");
	}
	private void getData(int page){
		ACLog.e("SearchResultArticleFragment----getdata");
		// The cast requires this fragment to be a child of SearchResultTabFragment, whose word
		// must already be set.
		SearchResultTabFragment tabFragment=(SearchResultTabFragment)getParentFragment();
		ACLog.e("tabFragment is null?"+(tabFragment==null));
		SearchParam params=new SearchParam();
		params.setWord(tabFragment.word);
		params.setNumber(20);
		params.setNo(page);
		// Type 0 is the value this fragment sends, and callback reads the reply's getWords list to
		// match.
		params.setS_type(0);
		new RequestCommand(getActivity(),this).requestSearch(params);
	}
	
	private void showData() {
		ACLog.e("SearchResultArticleFragment----showData");

		if(list.size()<1){
			mLoadViewHelper.showNoData(R.string.tip_no_search_result);
		}else{
			mLoadViewHelper.showContent();
			if(adapter==null){
				adapter=new SubscribeArticleAdapter(getActivity(), list);
				listView.setAdapter(adapter);
			}else{
				adapter.setData(list);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void clean() {
		ACLog.e("SearchResultArticleFragment----clean");
		if(adapter!=null){
			list.clear();
			adapter.notifyDataSetChanged();
		}
		// This also runs before the view exists; then only page is reset, and onActivityCreated
		// later fetches page 1 because list is empty.
		page=1;
		if(listView!=null){
			getData(page);
			mLoadViewHelper.showLoadLL();
		}
	}

	@Override
	public void onReload() {
		// Example: page 1 holds 20 articles and the request for page 2 fails, so page stays 1 and
		// this asks for 2 again.
		getData(list.size()<1?page:page+1);
	}

	@Override
	public void callback(int id, boolean success, Object entity) {
		if(id==RequestConstant.SEARCH){
			if(success){
				SearchVo searchVo=(SearchVo)entity;
				if(searchVo!=null){
					// The page number from the server, not the one requested, becomes the base for
					// onMore and onReload.
					page=searchVo.getNo();
					if(searchVo.getWords()!=null){
						list.addAll(searchVo.getWords());
					}
					listView.onFinishLoadMore();
					// Example: with a total of 45, the first two batches bring 20 and then 40,
					// both below 45, so load-more stays on; the third brings 45 and turns it off.
					if(list.size()<searchVo.getTotal())
						listView.enableLoadMore(true);
					else
						listView.enableLoadMore(false);
					
					showData();
				}
			}else{
				// A failed request shows the reload view; onReload then repeats the failed page.
				mLoadViewHelper.showReloadLL();
			}
		}
		
	}

	@Override
	public void onMore() {
		getData(page+1);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ArticleItem item=(ArticleItem) parent.getItemAtPosition(position);
		// The load-more footer has no item and opens nothing.
		if(item!=null){
			InformationWithBackActivity.startInformationWithBackActivity(getActivity(), item.getId(), 
					4099,item.getTitle(), item.getDesc());
		}
	}
	
}
