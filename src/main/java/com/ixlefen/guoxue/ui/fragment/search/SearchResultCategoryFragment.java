/*
 * Shows the category results of a search as a paged list and opens the chosen one in
 * SubscribeInformationActivity. getData requests batches of 20 for the parent tab fragment's word.
 * callback adds each batch, takes the server's page number, keeps load-more on while fewer items
 * than the total are held and redraws through showData. clean restarts for a new word, onMore asks
 * for the next page, and onReload repeats a failed one.
 */
package com.ixlefen.guoxue.ui.fragment.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.base.android.common.util.ACLog;
import com.umeng.analytics.MobclickAgent;
import com.jalsafen.ai.guoxue.activity.SubscribeInformationActivity;
import com.jalsafen.ai.guoxue.data.SubscribeItem;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.controller.CommonCallback;
import com.ixlefen.guoxue.controller.RequestCommand;
import com.ixlefen.guoxue.controller.RequestConstant;
import com.ixlefen.guoxue.model.param.SearchParam;
import com.ixlefen.guoxue.model.vo.CategoryItem;
import com.ixlefen.guoxue.model.vo.SearchVo;
import com.ixlefen.guoxue.ui.adapter.CategoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchResultCategoryFragment extends SearchResultBaseFragment implements CommonCallback{

	private CategoryAdapter adapter;
	/**
	 * Categories gathered across pages for the current word; made in onCreate, so it outlives a
	 * rebuilt view.
	 */
	private List<CategoryItem> list;
	
	public static SearchResultCategoryFragment newInstance() {
		SearchResultCategoryFragment fragment = new SearchResultCategoryFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list=new ArrayList<>();
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Items already held mean only the view was rebuilt; clearing the adapter makes showData
		// attach a new one to the new list view.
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
		MobclickAgent.onPageStart("搜索结果页-订阅号");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("搜索结果页-订阅号");
	}
	private void getData(int page){
		SearchResultTabFragment tabFragment=(SearchResultTabFragment)getParentFragment();
		ACLog.e("tabFragment is null?"+(tabFragment==null));
		SearchParam params=new SearchParam();
		params.setWord(tabFragment.word);
		params.setNumber(20);
		params.setNo(page);
		// Type 2 is this fragment's value, and callback reads getCatergorys from the reply to
		// match.
		params.setS_type(2);
		new RequestCommand(getActivity(),this).requestSearch(params);
	}
	
	private void showData() {
		// Content is shown first in both cases; an empty list then switches the helper to the
		// no-result tip.
		mLoadViewHelper.showContent();
		if(list.size()<1){
			mLoadViewHelper.showNoData(R.string.tip_no_search_result);
		}else{
			if(adapter==null){
				adapter=new CategoryAdapter(getActivity(), list);
				listView.setAdapter(adapter);
			}else{
				adapter.setData(list);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void clean() {
		// Items reach the list only through callback, which also creates the adapter, so a null
		// adapter means there is nothing to clear.
		if(adapter!=null){
			list.clear();
			adapter.notifyDataSetChanged();
		}
		page=1;
		if(listView!=null){
			getData(page);
			mLoadViewHelper.showLoadLL();
		}
	}

	@Override
	public void onReload() {
		// Example: page 1 holds 20 items and page 2 fails, so page stays 1 and this asks for page
		// 2 again.
		getData(list.size()<1?page:page+1);
	}

	@Override
	public void callback(int id, boolean success, Object entity) {
		if(id==RequestConstant.SEARCH){
			if(success){
				SearchVo searchVo=(SearchVo)entity;
				if(searchVo!=null){
					// The server's page number, not the requested one, becomes the base for onMore
					// and onReload.
					page=searchVo.getNo();
					if(searchVo.getCatergorys()!=null){
						list.addAll(searchVo.getCatergorys());
					}
					listView.onFinishLoadMore();
					// Example: with a total of 45, batches of 20 bring 20 and then 40, so
					// load-more stays on; the third brings 45 and turns it off.
					if(list.size()<searchVo.getTotal())
						listView.enableLoadMore(true);
					else
						listView.enableLoadMore(false);
					
					showData();
				}
			}else{
				// A failed request shows the reload view; onReload asks again for the page that failed.
				mLoadViewHelper.showReloadLL();
			}
		}
		
	}

	@Override
	public void onMore() {
		getData(page+1);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CategoryItem item=(CategoryItem)parent.getAdapter().getItem(position);
		if(item!=null){
			// Copies the fields the next screen uses into a SubscribeItem, passed as the
			// guoxueData extra; the item's type goes into level.
			Intent intent=new Intent();
			SubscribeItem subscribeItem=new SubscribeItem();
			subscribeItem.name=item.getName();
			subscribeItem.id=item.getId();
			subscribeItem.desc=item.getDesc();
			subscribeItem.pic=item.getPic();
			subscribeItem.readtime=item.getReadtime();
			subscribeItem.seq=item.getSeq();
			subscribeItem.level=item.getType();
			intent.putExtra("guoxueData",subscribeItem);
			intent.setClass(getActivity(), SubscribeInformationActivity.class);
			startActivity(intent);
			// Applies the custom enter and exit animations to the transition just started, so it
			// has to follow startActivity.
			getActivity().overridePendingTransition(R.anim.animation_enter, R.anim.back_exit);
		}
	}
	
}
