/*
 * Common base for the search result tabs. onCreateView inflates the shared list layout, connects
 * its list view to this fragment for load-more and item clicks, and wraps it in the helper that
 * switches between loading, empty, content and reload views. Subclasses then only fetch data and
 * fill the list.
 */
package com.ixlefen.guoxue.ui.fragment.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.base.android.common.widget.ScrollMoreListView;
import com.jalsafen.ai.guoxue.common.LoadViewHelper;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.model.vo.SearchVo;

public abstract class SearchResultBaseFragment extends Fragment implements
		LoadViewHelper.OnReloadLisenter,ScrollMoreListView.ScrollMoreListener ,AdapterView.OnItemClickListener{

	protected LoadViewHelper mLoadViewHelper;
	protected ScrollMoreListView listView;
	/**
	 * Last page number received; subclasses reset it to 1 in clean and step from it in onMore.
	 */
	protected int page=1;
	protected OnSearchResultListener onSearchResultListener;
	
	
	
	/**
	 * Called when the search word changes; subclasses drop their results and request page 1 again.
	 */
	public abstract void clean();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_search_result_list, container,false);
		listView=(ScrollMoreListView)view.findViewById(R.id.list_view);
		listView.setScrollMoreListener(this);
		listView.setOnItemClickListener(this);
		mLoadViewHelper=new LoadViewHelper(view,listView,this);
		return view;
	}
	
	public void setOnSearchResultListener(
			OnSearchResultListener onSearchResultListener) {
		this.onSearchResultListener = onSearchResultListener;
	}


	public interface OnSearchResultListener{
		public void onResult(SearchVo searchVo);
	}



}
