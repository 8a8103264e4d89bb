/*
 * Lets the user tick categories to subscribe or unsubscribe, keeping the ticked state in a map of
 * subscriptions keyed by id, loaded from the local GuoXueDao store and handed to the adapter. The
 * category list itself is paged from WebHttpService through HelpListRefreshAndMore: a head refresh
 * replaces mList, and reaching the last item appends to it. Toggles arrive in requestSubscrible.
 * Signed-in users go through the server and change local storage only on success, while signed-out
 * users change local storage at once. Every successful change updates the map and sends the
 * guoxue_item_change broadcast.
 */
package com.ixlefen.guoxue.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.activity.SubscribeInformationActivity;
import com.jalsafen.ai.guoxue.common.LoadViewHelper;
import com.jalsafen.ai.guoxue.data.SubscribeItem;
import com.jalsafen.ai.guoxue.http.core.HttpRequest;
import com.jalsafen.ai.guoxue.http.core.ReponseDataListeners;
import com.jalsafen.ai.guoxue.http.service.MsgResponse;
import com.jalsafen.ai.guoxue.http.service.SubscribeListResponse;
import com.jalsafen.ai.guoxue.http.service.WebHttpService;
import com.jalsafen.ai.guoxue.provider.GuoXueDao;
import com.jalsafen.ai.guoxue.util.HelpListRefreshAndMore;
import com.jalsafen.ai.guoxue.view.ToastManager;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.ui.adapter.SubscribeCenterAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubscribeCenterActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, HelpListRefreshAndMore.OnRefreshListener, LoadViewHelper.OnReloadLisenter, DialogInterface.OnCancelListener {

	private HelpListRefreshAndMore mHelpListRefreshAndMore;
	private LoadViewHelper mLoadViewHelper;

	private PullToRefreshListView mPullRefreshListView;
	private SubscribeCenterAdapter mSubscribesAdapter;
	/**
	 * In-flight requests: mHttpRequest for subscribe or unsubscribe, mHeadRequest for the first
	 * page, mLastRequest for later pages. All three are cancelled in onDestroy, and mHttpRequest
	 * also in onCancel.
	 */
	private HttpRequest mHttpRequest, mHeadRequest, mLastRequest;
	/**
	 * Subscriptions by category id; this same map instance is passed to the adapter's constructor.
	 */
	private HashMap<Integer, SubscribeItem> mHashSubscribe = new HashMap<Integer, SubscribeItem>();
	
	/**
	 * Categories loaded so far across pages, handed to the adapter through reset after each page.
	 */
	private List<SubscribeItem> mList = new ArrayList<SubscribeItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribe_center);
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnItemClickListener(this);
		mHelpListRefreshAndMore = new HelpListRefreshAndMore(SubscribeCenterActivity.this, mPullRefreshListView, false);
		mHelpListRefreshAndMore.setRefreshLister(this);
		mLoadViewHelper = new LoadViewHelper(SubscribeCenterActivity.this, mPullRefreshListView, this);
		
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		
		// Prefills the map with the subscriptions stored on this device before any list request; a
		// repeated id keeps the later row.
		List<SubscribeItem> subscribes = GuoXueDao.getInstance(SubscribeCenterActivity.this).querySubscribes();
		for (int i = 0; i < subscribes.size(); i++) {
			SubscribeItem node = subscribes.get(i);
			mHashSubscribe.put(node.id, node);
		}
		mSubscribesAdapter = new SubscribeCenterAdapter(SubscribeCenterActivity.this, mHashSubscribe);
		actualListView.setAdapter(mSubscribesAdapter);
		
		// Starts loading; onClick and onReload call the same init to retry.
		mHelpListRefreshAndMore.init();
	}

	@Override
	public void initWidget() {
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent=new Intent();
		SubscribeItem item=(SubscribeItem) parent.getItemAtPosition(position);
		
		intent.putExtra("guoxueData", item);
		intent.setClass(SubscribeCenterActivity.this, SubscribeInformationActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.animation_enter, R.anim.back_exit);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHttpRequest != null) {
			mHttpRequest.cancel();
		}
		if (mHeadRequest != null) {
			mHeadRequest.cancel();
		}
		if (mLastRequest != null) {
			mLastRequest.cancel();
		}
	}
	
	public void requestSubscrible(final CompoundButton buttonView, final boolean isChecked) {
		// The toggled button carries its SubscribeItem as its tag, and isChecked says whether this
		// is a subscribe or an unsubscribe.
		SubscribeItem node = (SubscribeItem) buttonView.getTag();
		if (isChecked) {// 订阅
			if (UserData.isLogin(SubscribeCenterActivity.this)) {// 已经登录
				// This activity is passed along with the progress message; its onCancel cancels
				// mHttpRequest.
				showProgress(R.string.pgs_subscrible, this);
				mHttpRequest = WebHttpService.getInstance().subscribe(node, new ReponseDataListeners() {
					@Override
					public void onSuccessResult(HttpRequest httpRequest, int requestType, int statusCode, Object data) {
						// Only responses with request type 9 are handled; any other type neither
						// changes state nor dismisses the progress dialog.
						if (9 == requestType) {// 订阅
							MsgResponse response = (MsgResponse) data;
							if (response != null && response.isSuccess()) {
								if (response.isStateOK()) {
									// The item is read back from the request's bundle under the
									// key subscribe, not from the captured node, then marked
									// isLocal, stored and added to the map.
									SubscribeItem node = (SubscribeItem) httpRequest.getBundle().getSerializable("subscribe");
									node.isLocal = true;
									GuoXueDao.getInstance(SubscribeCenterActivity.this).insertSubscribe(SubscribeCenterActivity.this, node);
									ToastManager.showText(SubscribeCenterActivity.this, response.msg);
									mHashSubscribe.put(node.id, node);
									
									Intent intent =new Intent("guoxue_item_change");
						    		SubscribeCenterActivity.this.sendBroadcast(intent);
									
								} else {
									// A refused subscribe undoes the tick with the listener
									// detached, so the revert is not reported to the adapter as a
									// new toggle; the adapter is reattached afterwards.
									buttonView.setOnCheckedChangeListener(null);
									buttonView.setChecked(isChecked?false:true);
									buttonView.setOnCheckedChangeListener(mSubscribesAdapter);
									ToastManager.showText(SubscribeCenterActivity.this, response.msg);
								}
							} else {
								buttonView.setOnCheckedChangeListener(null);
								buttonView.setChecked(isChecked?false:true);
								buttonView.setOnCheckedChangeListener(mSubscribesAdapter);
								ToastManager.showText(SubscribeCenterActivity.this, R.string.msg_error);
							}
							dismissProgress();
						}
					}

					@Override
					public void onErrorResult(HttpRequest httpRequest, int requestType, int statusCode, Throwable error) {
						buttonView.setOnCheckedChangeListener(null);
						// Same revert as above; !isChecked gives the same value as the
						// isChecked?false:true form used elsewhere.
						buttonView.setChecked(!isChecked);
						buttonView.setOnCheckedChangeListener(mSubscribesAdapter);
						
						dismissProgress();
						// A transport error shows the raw status code to the user.
						ToastManager.showText(SubscribeCenterActivity.this, "statusCode:" + statusCode);
					}
				});
			} else {// 未登录，保存到本地
				// Without sign-in the item is saved locally as isLocal and counts as subscribed at
				// once, with no progress dialog and no server call.
				node.isLocal = true;
				GuoXueDao.getInstance(SubscribeCenterActivity.this).insertSubscribe(SubscribeCenterActivity.this, node);
				mHashSubscribe.put(node.id, node);
				
				Intent intent =new Intent("guoxue_item_change");
	    		SubscribeCenterActivity.this.sendBroadcast(intent);
			}
		} else {// 取消订阅
			if (UserData.isLogin(SubscribeCenterActivity.this)) {// 已经登录
				showProgress(R.string.pgs_unsubscrible, this);
				mHttpRequest = WebHttpService.getInstance().unsubscribe(node, new ReponseDataListeners() {
					@Override
					public void onSuccessResult(HttpRequest httpRequest, int requestType, int statusCode, Object data) {
						// Only type 8 responses are handled; on success the item from the request
						// bundle is deleted locally and dropped from the map before the broadcast.
						if (8 == requestType) {// 取消订阅
							MsgResponse response = (MsgResponse) data;
							if (response != null && response.isSuccess()) {
								if (response.isStateOK()) {
									SubscribeItem node = (SubscribeItem) httpRequest.getBundle().getSerializable("subscribe");
									GuoXueDao.getInstance(SubscribeCenterActivity.this).deleteSubscribeItems(node);
									mHashSubscribe.remove(node.id);
									ToastManager.showText(SubscribeCenterActivity.this, response.msg);
									
									Intent intent =new Intent("guoxue_item_change");
						    		SubscribeCenterActivity.this.sendBroadcast(intent);
									
								} else {
									buttonView.setOnCheckedChangeListener(null);
									buttonView.setChecked(isChecked?false:true);
									buttonView.setOnCheckedChangeListener(mSubscribesAdapter);
									ToastManager.showText(SubscribeCenterActivity.this, response.msg);
								}
							} else {
								buttonView.setOnCheckedChangeListener(null);
								buttonView.setChecked(isChecked?false:true);
								buttonView.setOnCheckedChangeListener(mSubscribesAdapter);
								ToastManager.showText(SubscribeCenterActivity.this, R.string.msg_error);
							}
							dismissProgress();
						}
					}

					@Override
					public void onErrorResult(HttpRequest httpRequest, int requestType, int statusCode, Throwable error) {
						buttonView.setOnCheckedChangeListener(null);
						buttonView.setChecked(!isChecked);
						buttonView.setOnCheckedChangeListener(mSubscribesAdapter);
						dismissProgress();
						ToastManager.showText(SubscribeCenterActivity.this, "statusCode:" + statusCode);
					}
				});
			} else {// 未登录，从本地删除
				// Logged-out removal touches only local state. No server call is made and no
				// progress dialog is shown.
				GuoXueDao.getInstance(SubscribeCenterActivity.this).deleteSubscribeItems(node);
				mHashSubscribe.remove(node.id);
				
				Intent intent =new Intent("guoxue_item_change");
	    		SubscribeCenterActivity.this.sendBroadcast(intent);
			}
		}
	}


	 @Override
	public void onRefreshLastItemVisible(int curPage, int pageSize) {
		// Appends the next page and hands response.total to the helper; a failed page keeps the
		// items already loaded.
		mLastRequest = WebHttpService.getInstance().category_catergoryList(1, curPage, pageSize, new ReponseDataListeners() {
			
			@Override
			public void onSuccessResult(HttpRequest httpRequest, int requestType, int statusCode, Object data) {
				// Only request type 7 is handled by this listener.
				if (requestType == 7) {
					SubscribeListResponse response = (SubscribeListResponse) data;
					if (response != null && response.isSuccess()) {
						mList.addAll(response.mSubscribeList);
						mSubscribesAdapter.reset(mList);
						mHelpListRefreshAndMore.completeRefreshLastItem(response.total);
					}else {
						ToastManager.showText(SubscribeCenterActivity.this, R.string.msg_error_net);
						mHelpListRefreshAndMore.errorRefreshLastItem();
					}
				}
			}
			
			@Override
			public void onErrorResult(HttpRequest httpRequest, int requestType, int statusCode, Throwable error) {
				if (7 == requestType) {
					mHelpListRefreshAndMore.errorRefreshLastItem();
				}
			}
		});
	}

	@Override
	public void onRefreshHead(boolean isManual, int curPage, int pageSize) {
		mHeadRequest = WebHttpService.getInstance().category_catergoryList(1, curPage, pageSize, new ReponseDataListeners() {
			
			@Override
			public void onSuccessResult(HttpRequest httpRequest, int requestType, int statusCode, Object data) {
				if (requestType == 7) {
					SubscribeListResponse response = (SubscribeListResponse) data;
					if (response != null && response.isSuccess()) {
						// A head refresh starts over: mList is cleared before the first page is
						// added, so repeated refreshes do not duplicate items.
						mList.clear();
						mList.addAll(response.mSubscribeList);
						mSubscribesAdapter.reset(mList);
						mLoadViewHelper.showContent();
						mHelpListRefreshAndMore.completeRefreshHead(response.total);
					}else {
						// Unlike a failed later page, a failed head refresh switches to the reload
						// view, from which onReload retries.
						mLoadViewHelper.showReloadLL();
						ToastManager.showText(SubscribeCenterActivity.this, R.string.msg_error_net);
						mHelpListRefreshAndMore.errorRefreshHead();
					}
				}
			}
			
			@Override
			public void onErrorResult(HttpRequest httpRequest, int requestType, int statusCode, Throwable error) {
				if (7 == requestType) {
					mLoadViewHelper.showReloadLL();
					mHelpListRefreshAndMore.errorRefreshHead();
				}
			}
		});
	}

	@Override
	public void onReload() {
		// Retry reuses onClick with a null view; onClick ignores its view and re-runs the helper's
		// init.
		onClick(null);
	}

	@Override
	public void onClick(View v) {
		mHelpListRefreshAndMore.init();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Only the subscribe or unsubscribe call is cancelled; list requests keep running until
		// onDestroy.
		if (mHttpRequest != null) {
			mHttpRequest.cancel();
		}
	}
}
