/*
 * Shows a pull-to-refresh list of items and lets the user subscribe or unsubscribe each one with a
 * toggle. Subscriptions already stored in GuoXueDao are loaded into a map keyed by item id, and
 * that same map is handed to SubscribesAdapter. Page data from category_catergoryList fills mList
 * through the head-refresh and load-more callbacks of HelpListRefreshAndMore. requestSubscrible
 * keeps the database, the map and the server in step: signed-in users go through WebHttpService
 * first, while anonymous users are written straight to the database. Each successful change sends
 * a guoxue_item_change broadcast.
 */
package com.jalsafen.ai.guoxue.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.adapter.SubscribesAdapter;
import com.jalsafen.ai.guoxue.common.LoadViewHelper;
import com.jalsafen.ai.guoxue.data.SubscribeItem;
import com.jalsafen.ai.guoxue.http.core.HttpRequest;
import com.jalsafen.ai.guoxue.http.core.ReponseDataListeners;
import com.jalsafen.ai.guoxue.http.service.MsgResponse;
import com.jalsafen.ai.guoxue.http.service.SubscribeListResponse;
import com.jalsafen.ai.guoxue.http.service.WebHttpService;
import com.jalsafen.ai.guoxue.provider.GuoXueDao;
import com.jalsafen.ai.guoxue.r.R;
import com.jalsafen.ai.guoxue.util.HelpListRefreshAndMore;
import com.jalsafen.ai.guoxue.view.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubscribeActivity extends BackActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
		HelpListRefreshAndMore.OnRefreshListener, LoadViewHelper.OnReloadLisenter, DialogInterface.OnCancelListener {

	private PullToRefreshListView mPullRefreshListView;
	private HelpListRefreshAndMore mHelpListRefreshAndMore;
	private SubscribesAdapter mSubscribesAdapter;
	/**
	 * Stored subscriptions keyed by SubscribeItem.id, so a duplicate id overwrites the earlier
	 * entry; requestSubscrible adds to and removes from the same map instance that was given to
	 * the adapter.
	 */
	private HashMap<Integer, SubscribeItem> mHashSubscribe = new HashMap<Integer, SubscribeItem>();
	/**
	 * Rows from the server: a head refresh replaces its contents, a load-more appends to them, and
	 * the whole list is passed to mSubscribesAdapter.reset each time.
	 */
	private List<SubscribeItem> mList = new ArrayList<SubscribeItem>();

	/**
	 * mHttpRequest holds the latest subscribe or unsubscribe call, mHeadRequest the latest head
	 * refresh and mLastRequest the latest load-more; each keeps only the newest request, and
	 * onDestroy cancels whatever they still hold.
	 */
	private HttpRequest mHttpRequest, mHeadRequest, mLastRequest;

	private LoadViewHelper mLoadViewHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribe);
		setActivityTitle(R.string.title_subscribe);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnItemClickListener(this);
		mHelpListRefreshAndMore = new HelpListRefreshAndMore(this, mPullRefreshListView, false);
		mHelpListRefreshAndMore.setRefreshLister(this);
		mLoadViewHelper = new LoadViewHelper(this, mPullRefreshListView, this);
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		// Seeds the map from the database before the adapter is built, so the adapter starts with
		// every stored subscription.
		List<SubscribeItem> list = GuoXueDao.getInstance(this).querySubscribes();
		for (int i = 0; i < list.size(); i++) {
			SubscribeItem item = list.get(i);
			mHashSubscribe.put(item.id, item);
		}
		mSubscribesAdapter = new SubscribesAdapter(this, mHashSubscribe);
		actualListView.setAdapter(mSubscribesAdapter);
		mHelpListRefreshAndMore.init();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		SubscribeItem item = (SubscribeItem) parent.getItemAtPosition(position);
		// The tapped item travels as a serializable extra under guoxueData, the key
		// SubscribeInformationActivity reads back in its onCreate.
		intent.putExtra("guoxueData", item);
		intent.setClass(this, SubscribeInformationActivity.class);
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

	/**
	 * Handles a toggle flip on a button that carries its SubscribeItem as its tag; isChecked is
	 * the new state, already shown on screen. For a signed-in user the change goes to the server
	 * under a progress dialog, and the toggle is flipped back on any failure. For an anonymous
	 * user the database and map are updated at once, with no server call.
	 */
	public void requestSubscrible(final CompoundButton buttonView, final boolean isChecked) {
		final SubscribeItem item = ((SubscribeItem) buttonView.getTag());
		if (isChecked) {
			if (UserData.isLogin(this)) {
				showProgress(R.string.pgs_subscrible, this);
				mHttpRequest = WebHttpService.getInstance().subscribe(item, new ReponseDataListeners() {

					@Override
					public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
						// Only responses whose requestId is 9 are acted on, including dismissing
						// the progress dialog.
						if (9 == requestId) {
							MsgResponse msgResponse = (MsgResponse) data;
							if (msgResponse != null && msgResponse.isSuccess()) {
								if (msgResponse.isStateOK()) {
									// Uses the item stored in the request's bundle under
									// subscribe, not the captured tag object; it is marked isLocal
									// before it is saved and put in the map.
									SubscribeItem item = (SubscribeItem) request.getBundle().getSerializable(
											"subscribe");
									item.isLocal = true;
									GuoXueDao.getInstance(SubscribeActivity.this).insertSubscribe(SubscribeActivity.this, item);
									ToastManager.showText(SubscribeActivity.this, msgResponse.msg);
									mHashSubscribe.put(item.id, item);
									Intent intent = new Intent("guoxue_item_change");
									sendBroadcast(intent);
								} else {
									// The listener is detached while the toggle is set back to
									// !isChecked, so the restore does not reach the adapter's
									// listener as a new user flip; it is then reattached.
									buttonView.setOnCheckedChangeListener(null);
									buttonView.setChecked(!isChecked);
									buttonView.setOnCheckedChangeListener(mSubscribesAdapter);
									ToastManager.showText(SubscribeActivity.this, msgResponse.msg);
								}
							} else {
								buttonView.setOnCheckedChangeListener(null);
								buttonView.setChecked(!isChecked);
								buttonView.setOnCheckedChangeListener(mSubscribesAdapter);
								ToastManager.showText(SubscribeActivity.this, R.string.msg_error);
							}
							dismissProgress();
						}
					}

					@Override
					public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {
						buttonView.setOnCheckedChangeListener(null);
						buttonView.setChecked(!isChecked);
						buttonView.setOnCheckedChangeListener(mSubscribesAdapter);
						dismissProgress();
						ToastManager.showText(SubscribeActivity.this, "statusCode:" + statusCode);
					}
				});
			} else {
				// Anonymous path: the item is saved as local and the map is updated immediately,
				// with nothing to roll back.
				item.isLocal = true;
				GuoXueDao.getInstance(this).insertSubscribe(this, item);
				mHashSubscribe.put(item.id, item);
				Intent intent = new Intent("guoxue_item_change");
				sendBroadcast(intent);
			}
		} else {
			if (UserData.isLogin(this)) {
				showProgress(R.string.pgs_unsubscrible, this);
				mHttpRequest = WebHttpService.getInstance().unsubscribe(item, new ReponseDataListeners() {

					@Override
					public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
						// Mirror of the subscribe branch for requestId 8: on success the stored
						// row and the map entry are removed; otherwise the toggle is restored in
						// the same way.
						if (8 == requestId) {
							MsgResponse msgResponse = (MsgResponse) data;
							if (msgResponse != null && msgResponse.isSuccess()) {
								if (msgResponse.isStateOK()) {
									SubscribeItem item = (SubscribeItem) request.getBundle().getSerializable(
											"subscribe");
									GuoXueDao.getInstance(SubscribeActivity.this).deleteSubscribeItems(item);
									mHashSubscribe.remove(item.id);
									ToastManager.showText(SubscribeActivity.this, msgResponse.msg);
									Intent intent = new Intent("guoxue_item_change");
									sendBroadcast(intent);
								} else {
									buttonView.setOnCheckedChangeListener(null);
									buttonView.setChecked(!isChecked);
									buttonView.setOnCheckedChangeListener(mSubscribesAdapter);
									ToastManager.showText(SubscribeActivity.this, msgResponse.msg);
								}
							} else {
								buttonView.setOnCheckedChangeListener(null);
								buttonView.setChecked(!isChecked);
								buttonView.setOnCheckedChangeListener(mSubscribesAdapter);
								ToastManager.showText(SubscribeActivity.this, R.string.msg_error);
							}
							dismissProgress();
						}
					}

					@Override
					public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {
						buttonView.setOnCheckedChangeListener(null);
						buttonView.setChecked(!isChecked);
						buttonView.setOnCheckedChangeListener(mSubscribesAdapter);
						dismissProgress();
						ToastManager.showText(SubscribeActivity.this, "statusCode:" + statusCode);
					}
				});
			} else {
				GuoXueDao.getInstance(this).deleteSubscribeItems(item);
				mHashSubscribe.remove(item.id);
				Intent intent = new Intent("guoxue_item_change");
				sendBroadcast(intent);
			}
		}
	}

	@Override
	public void onReload() {

	}

	/**
	 * Load-more fetches page curPage of size pageSize and appends it. For example, with 10 rows
	 * shown and a full page of 10 returned, mList grows to 20 and the adapter is reset with all
	 * 20, and response.total goes to completeRefreshLastItem. A failed response only calls
	 * errorRefreshLastItem and leaves mList unchanged.
	 */
	@Override
	public void onRefreshLastItemVisible(final int curPage, final int pageSize) {
		mLastRequest = WebHttpService.getInstance().category_catergoryList(1, curPage, pageSize,
				new ReponseDataListeners() {

					@Override
					public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
						if (7 == requestId) {
							SubscribeListResponse response = (SubscribeListResponse) data;
							if (response != null && response.isSuccess()) {
								mList.addAll(response.mSubscribeList);
								mSubscribesAdapter.reset(mList);
								mHelpListRefreshAndMore.completeRefreshLastItem(response.total);
							} else {
								ToastManager.showText(SubscribeActivity.this, R.string.msg_error_net);
								mHelpListRefreshAndMore.errorRefreshLastItem();
							}
						}
					}

					@Override
					public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {
						if (7 == requestId) {
							mHelpListRefreshAndMore.errorRefreshLastItem();
						}
					}
				});
	}

	/**
	 * Head refresh replaces mList with the returned page instead of appending, then swaps the
	 * loading view for content. On failure the reload view is shown and the helper is told the
	 * head refresh failed. Both this and load-more check for requestId 7.
	 */
	@Override
	public void onRefreshHead(boolean isManual, final int curPage, final int pageSize) {
		mHeadRequest = WebHttpService.getInstance().category_catergoryList(1, curPage, pageSize,
				new ReponseDataListeners() {

					@Override
					public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
						if (7 == requestId) {
							SubscribeListResponse response = (SubscribeListResponse) data;
							if (response != null && response.isSuccess()) {
								mList.clear();
								mList.addAll(response.mSubscribeList);
								mSubscribesAdapter.reset(mList);
								mLoadViewHelper.showContent();
								mHelpListRefreshAndMore.completeRefreshHead(response.total);
							} else {
								mLoadViewHelper.showReloadLL();
								ToastManager.showText(SubscribeActivity.this, R.string.msg_error_net);
								mHelpListRefreshAndMore.errorRefreshHead();
							}
						}
					}

					@Override
					public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {
						if (7 == requestId) {
							mLoadViewHelper.showReloadLL();
							mHelpListRefreshAndMore.errorRefreshHead();
						}
					}
				});

	}

	/**
	 * Re-runs the same helper init that onCreate starts with, restarting the load.
	 */
	@Override
	public void onClick(View v) {
		mHelpListRefreshAndMore.init();
	}

	/**
	 * Runs when the progress dialog from requestSubscrible is cancelled; only the subscribe or
	 * unsubscribe request is cancelled, not the list requests.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		if (mHttpRequest != null) {
			mHttpRequest.cancel();
		}
	}

}
