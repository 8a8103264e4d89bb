/*
 * Shows a paged pull-to-refresh list of items fetched with WebHttpService.category_listbyZM. A
 * button opens PublishActivity and tapping an item opens InformationWithBackActivity.
 * HelpListRefreshAndMore owns the paging: it reports a head refresh or a load-more through
 * onRefreshHead and onRefreshLastItemVisible with a page number and size. The fragment answers
 * with the matching complete call and the reply's total, or with the matching error call.
 * LoadViewHelper switches between the loading, content and reload views, and requests still
 * pending at onDestroy are cancelled so their results are dropped.
 */
package com.jalsafen.ai.guoxue.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalsafen.ai.guoxue.activity.InformationWithBackActivity;
import com.jalsafen.ai.guoxue.activity.PublishActivity;
import com.jalsafen.ai.guoxue.adapter.ZhengMingAdapter;
import com.jalsafen.ai.guoxue.common.LoadViewHelper;
import com.jalsafen.ai.guoxue.data.ZhengmingItem;
import com.jalsafen.ai.guoxue.http.core.HttpRequest;
import com.jalsafen.ai.guoxue.http.core.ReponseDataListeners;
import com.jalsafen.ai.guoxue.http.service.WebHttpService;
import com.jalsafen.ai.guoxue.http.service.ZhengmingListResponse;
import com.jalsafen.ai.guoxue.r.R;
import com.jalsafen.ai.guoxue.util.HelpListRefreshAndMore;

import java.util.ArrayList;
import java.util.List;

/**
 * 争鸣：争鸣文章列表（下拉刷新、加载更多），以及发表争鸣文章的入口。不读参数，没有参数也能用。
 */
public class ZhengMingFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		HelpListRefreshAndMore.OnRefreshListener, LoadViewHelper.OnReloadLisenter {

	/**
	 * Every item loaded so far, in page order: a head refresh replaces it, a load-more appends to
	 * it, and the adapter is reset with the whole list after either.
	 */
	private List<ZhengmingItem> mList = new ArrayList<ZhengmingItem>();
	private ZhengMingAdapter mZhengMingAdapter;
	private PullToRefreshListView mPullRefreshListView;
	private HelpListRefreshAndMore mHelpListRefreshAndMore;
	private LoadViewHelper mLoadViewHelper;
	/**
	 * The latest request of each kind, kept only so onDestroy can cancel it; each new refresh
	 * overwrites its field.
	 */
	private HttpRequest mHeadRequest, mLastRequest;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_zhengming, null);
		view.findViewById(R.id.sendBTN).setOnClickListener(this);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnItemClickListener(this);
		mHelpListRefreshAndMore = new HelpListRefreshAndMore(mActivity, mPullRefreshListView);
		mHelpListRefreshAndMore.setRefreshLister(this);
		mLoadViewHelper = new LoadViewHelper(view, mPullRefreshListView, this);
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		mZhengMingAdapter = new ZhengMingAdapter(mActivity);
		actualListView.setAdapter(mZhengMingAdapter);
		mHelpListRefreshAndMore.init();
		return view;
	}

	@Override
	public void onClick(View v) {
		// 发表争鸣文章，由 word/saveWordByZM 保存
		PublishActivity.startPublishActivity(mActivity);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taken from the parent rather than from mList, so rows the pull-to-refresh list adds
		// ahead of the items do not shift the index; the null check skips positions with no item.
		ZhengmingItem item = (ZhengmingItem) parent.getItemAtPosition(position);
		// 争鸣文章按文章(w_type 0)发表
		if (item != null) {
			InformationWithBackActivity.startInformationWithBackActivity(mActivity, item.id, 4099, item.title, item.desc);
		}
	}

	@Override
	public void onRefreshHead(boolean isManual, int curPage, int pageSize) {
		mHeadRequest = WebHttpService.getInstance().category_listbyZM(curPage, pageSize, new ReponseDataListeners() {
			@Override
			public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
				ZhengmingListResponse response = (ZhengmingListResponse) data;
				// A missing reply, or one that is not successful, is handled the same way as a
				// network error below.
				if (response != null && response.isSuccess()) {
					// The reply replaces everything shown, so old items are dropped first; without
					// this, each head refresh would add its page on top of the earlier ones.
					mList.clear();
					mList.addAll(response.mList);
					mZhengMingAdapter.reset(mList);
					mLoadViewHelper.showContent();
					mHelpListRefreshAndMore.completeRefreshHead(response.total);
				} else {
					mHelpListRefreshAndMore.errorRefreshHead();
					// The reload view replaces the list; LoadViewHelper holds this fragment as its
					// reload listener, which leads back to onReload.
					mLoadViewHelper.showReloadLL();
				}
			}

			@Override
			public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {
				mHelpListRefreshAndMore.errorRefreshHead();
				mLoadViewHelper.showReloadLL();
			}
		});
	}

	@Override
	public void onRefreshLastItemVisible(int curPage, int pageSize) {
		mLastRequest = WebHttpService.getInstance().category_listbyZM(curPage, pageSize, new ReponseDataListeners() {
			@Override
			public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
				ZhengmingListResponse response = (ZhengmingListResponse) data;
				if (response != null && response.isSuccess()) {
					// Load-more keeps earlier pages and adds this one at the end, then hands the
					// adapter the full list again.
					mList.addAll(response.mList);
					mZhengMingAdapter.reset(mList);
					mHelpListRefreshAndMore.completeRefreshLastItem(response.total);
				} else {
					// A failed load-more only tells the helper; the items and the content view
					// already on screen stay as they are.
					mHelpListRefreshAndMore.errorRefreshLastItem();
				}
			}

			@Override
			public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {
				mHelpListRefreshAndMore.errorRefreshLastItem();
			}
		});
	}

	@Override
	public void onReload() {
		// Shows the loading view again and reruns the helper setup that ends onCreateView.
		mLoadViewHelper.showLoadLL();
		mHelpListRefreshAndMore.init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling makes ResponseHandler drop any result still on its way, so no callback
		// touches the views after the fragment is gone.
		if (mHeadRequest != null) {
			mHeadRequest.cancel();
		}
		if (mLastRequest != null) {
			mLastRequest.cancel();
		}
	}
}
