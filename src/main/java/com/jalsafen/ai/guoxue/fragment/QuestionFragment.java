/*
 * Shows the questions of one author in a pull-to-refresh list, with an empty-state view. A head
 * refresh fetches a page through word_authorquestion and replaces mList, while paging appends
 * later pages from the same call. Both paths hand the whole list to the adapter through reset. A
 * failed head refresh shows the reload layout, whose reload calls the helper's init again, and
 * taps open InformationWithBackActivity.
 */
package com.jalsafen.ai.guoxue.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalsafen.ai.guoxue.activity.InformationWithBackActivity;
import com.jalsafen.ai.guoxue.adapter.QuestionsAdapter;
import com.jalsafen.ai.guoxue.common.LoadViewHelper;
import com.jalsafen.ai.guoxue.common.LoadViewHelper.OnReloadLisenter;
import com.jalsafen.ai.guoxue.data.AuthorItem;
import com.jalsafen.ai.guoxue.data.QuestionItem;
import com.jalsafen.ai.guoxue.http.core.HttpRequest;
import com.jalsafen.ai.guoxue.http.core.ReponseDataListeners;
import com.jalsafen.ai.guoxue.http.service.QuestionListResponse;
import com.jalsafen.ai.guoxue.http.service.WebHttpService;
import com.jalsafen.ai.guoxue.r.R;
import com.jalsafen.ai.guoxue.util.HelpListRefreshAndMore;
import com.jalsafen.ai.guoxue.util.HelpListRefreshAndMore.OnRefreshListener;
import com.jalsafen.ai.guoxue.view.ToastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @文件描述：讲座问题页面
 */
public class QuestionFragment extends BaseFragment implements OnItemClickListener, 
	OnRefreshListener,OnReloadLisenter {
	//功能美化：使用PullToRefreshListView包裹 listview，支持下拉刷新
	private PullToRefreshListView mPullRefreshListView;
	//数据集合
	private List<QuestionItem> mList = new ArrayList<QuestionItem>();
	//适配器
	private QuestionsAdapter mQuestionsAdapter;
	//控制下拉刷新
	private HelpListRefreshAndMore mHelpListRefreshAndMore;
	//网络请求
	private HttpRequest lastRefresh,headRefresh;
	/**
	 * Read from the "author" argument in onCreate, before super.onCreate, so the arguments must be
	 * set; its id goes into every request.
	 */
	private AuthorItem mAuthorItem;
	//加载状态管理类
	private LoadViewHelper mLoadViewHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mAuthorItem = (AuthorItem) getArguments().getSerializable("author");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mQuestionsAdapter = new QuestionsAdapter(mActivity,true);
		return initFragment(inflater, container, savedInstanceState);
	}

	protected View initFragment(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.fragment_article,null);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnItemClickListener(this);
		//代理控制下拉刷新
		mHelpListRefreshAndMore = new HelpListRefreshAndMore(mActivity, mPullRefreshListView);
		mHelpListRefreshAndMore.setRefreshLister(this);
		// Registers the placeholder view and its no-data message with the helper.
		mHelpListRefreshAndMore.setEmptyView(view.findViewById(R.id.empty), R.string.str_no_data_question_f);
		//加载状态管理类
		mLoadViewHelper = new LoadViewHelper(view, mPullRefreshListView,this);
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setAdapter(mQuestionsAdapter);
		mHelpListRefreshAndMore.init();
		return view;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list has no header, so each position is cast straight to a QuestionItem with no null
		// check.
		QuestionItem bookData = (QuestionItem) parent.getItemAtPosition(position);
		
		// Questions always open with type 4100.
		InformationWithBackActivity.startInformationWithBackActivity(mActivity,
				bookData.id, 4100, 
				bookData.title, bookData.desc);
	}

	@Override
	public void onRefreshLastItemVisible(final int curPage, int pageSize) {
		lastRefresh = WebHttpService.getInstance().word_authorquestion(mAuthorItem.id, 
				curPage, pageSize, new ReponseDataListeners() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccessResult(HttpRequest request,int requestId, int statusCode, Object data) {
						// Only responses with requestId 18 are handled; any other id is ignored.
						if(18==requestId){
							QuestionListResponse response =(QuestionListResponse) data;
							// An unsuccessful or null response shows a toast and reports a paging
							// failure to the helper.
							if(response!=null&&response.isSuccess()){
								mList.addAll(response.mList);
								mQuestionsAdapter.reset(mList);
								mHelpListRefreshAndMore.completeRefreshLastItem(response.total);
							}else{
								ToastManager.showText(mActivity, R.string.msg_error_net);
								mHelpListRefreshAndMore.errorRefreshLastItem();
							}
						}
					}
					@Override
					public void onErrorResult(HttpRequest request,int requestId, int statusCode, Throwable e) {
						if(18==requestId){
							mHelpListRefreshAndMore.errorRefreshLastItem();
						}
					}
		});
	}

	@Override
	public void onRefreshHead(boolean isManual, final int curPage, final int pageSize) {
		// isManual is ignored, so every head refresh goes to the network.
		headRefresh = WebHttpService.getInstance().word_authorquestion(mAuthorItem.id, 
				curPage, pageSize, new ReponseDataListeners() {
		@SuppressWarnings("unchecked")
		@Override
		public void onSuccessResult(HttpRequest request,int requestId, int statusCode,
				Object data) {
			QuestionListResponse questionListResponse = (QuestionListResponse) data;
			if(questionListResponse!=null&&questionListResponse.isSuccess()){
				// Clearing first makes a head refresh replace the list instead of appending to it.
				mList.clear();
				mList.addAll(questionListResponse.mList);
				mQuestionsAdapter.reset(mList);
				mLoadViewHelper.showContent();
				mHelpListRefreshAndMore.completeRefreshHead(questionListResponse.total);
			}else{
				// An unsuccessful response sets the reload layout, a toast and the helper's
				// failure state; a network error does the same without the toast.
				mLoadViewHelper.showReloadLL();
				ToastManager.showText(mActivity, R.string.msg_error_net);
				mHelpListRefreshAndMore.errorRefreshHead();
			}
		}
		@Override
		public void onErrorResult(HttpRequest request,int requestId, int statusCode, Throwable e) {
			mLoadViewHelper.showReloadLL();
			mHelpListRefreshAndMore.errorRefreshHead();
		}});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels whichever of the two requests was started; either may still be null.
		if(headRefresh != null)
			headRefresh.cancel();
		if(lastRefresh != null)
			lastRefresh.cancel();
	}
	
	@Override
	public void onReload() {
		// Restarts loading the same way initFragment first does.
		mHelpListRefreshAndMore.init();
	}
}
