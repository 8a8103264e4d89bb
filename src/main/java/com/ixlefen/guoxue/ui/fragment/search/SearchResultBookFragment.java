/*
 * Shows the book results of a search as a paged list. The parent tab fragment supplies the word,
 * and getData requests batches of 20. callback adds the returned books, takes the server's page
 * number, keeps load-more on while fewer books than the total are held and redraws through
 * showData. clean restarts for a new word, onMore fetches the following page, and a failure shows
 * a reload view that repeats the failed request.
 */
package com.ixlefen.guoxue.ui.fragment.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.base.android.common.util.ACLog;
import com.umeng.analytics.MobclickAgent;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.controller.CommonCallback;
import com.ixlefen.guoxue.controller.RequestCommand;
import com.ixlefen.guoxue.controller.RequestConstant;
import com.ixlefen.guoxue.model.param.SearchParam;
import com.ixlefen.guoxue.model.vo.Book;
import com.ixlefen.guoxue.model.vo.SearchVo;
import com.ixlefen.guoxue.ui.activity.BookDetailActivity;
import com.ixlefen.guoxue.ui.adapter.BookListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchResultBookFragment extends SearchResultBaseFragment implements CommonCallback{

	private BookListAdapter adapter;
	/**
	 * Books gathered across pages for the current word; made in onCreate, so it outlives a rebuilt
	 * view.
	 */
	private List<Book> list;
	
	public static SearchResultBookFragment newInstance() {
		ACLog.e("SearchResultBookFragment---newInstance");
		SearchResultBookFragment fragment = new SearchResultBookFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list=new ArrayList<Book>();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Books already held mean only the view was rebuilt, so the adapter is cleared to be
		// attached anew to the new list view.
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
		MobclickAgent.onPageStart("搜索结果页-书籍");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("搜索结果页-书籍");
	}
	private void getData(int page){
		SearchResultTabFragment tabFragment=(SearchResultTabFragment)getParentFragment();
		SearchParam params=new SearchParam();
		params.setWord(tabFragment.word);
		params.setNumber(20);
		params.setNo(page);
		// Type 1 is this fragment's value, and callback reads getBooks from the reply to match.
		params.setS_type(1);
		new RequestCommand(getActivity(),this).requestSearch(params);
	}
	
	private void showData() {
		// An empty list shows the no-result tip; otherwise the adapter is made once, and later
		// batches only pass the grown list and notify.
		if(list.size()<1){
			mLoadViewHelper.showNoData(R.string.tip_no_search_result);
		}else{
			mLoadViewHelper.showContent();
			if(adapter==null){
				adapter=new BookListAdapter(getActivity(), list);
				listView.setAdapter(adapter);
			}else{
				adapter.setData(list);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void clean() {
		// Books reach the list only through callback, which also creates the adapter, so a null
		// adapter means there is nothing to clear.
		if(adapter!=null){
			list.clear();
			adapter.notifyDataSetChanged();
		}
		page=1;
		// Without a view nothing can be shown yet; onActivityCreated fetches page 1 later because
		// the list is empty.
		if(listView!=null){
			getData(page);
			mLoadViewHelper.showLoadLL();
		}
	}

	@Override
	public void onReload() {
		// Asks again for the page whose request failed: the current page if nothing is held yet,
		// otherwise the next one.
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
					if(searchVo.getBooks()!=null){
						list.addAll(searchVo.getBooks());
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The book comes from the adapter, and BookDetailActivity receives only its id, under the
		// key arg_book_id.
		Book book=(Book)parent.getAdapter().getItem(position);
		if(book!=null){
			Intent intent =new Intent(getActivity(),BookDetailActivity.class);
			intent.putExtra("arg_book_id", book.getBookId());
			startActivity(intent);
		}
	}


}
