/*
 * Drives a pull-to-refresh list of CategoryItem rows for one subscribed item, and
 * HelpListRefreshAndMore calls back for head refreshes and next-page loads. A head refresh reads
 * BookCache on a worker thread. Unless the refresh is manual, a cached list is shown through
 * mHanler; otherwise a network request replaces the rows, caches the JSON, saves study_lastupdate
 * and study_new, and sends the guoxue_item_refresh broadcast. Page loads append to the same mBooks
 * list that the adapter is reset with. LoadViewHelper switches between loading, content and reload
 * views, and onDestroy cancels both kinds of request.
 */
package com.jalsafen.ai.guoxue.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalsafen.ai.guoxue.activity.InformationWithBackActivity;
import com.jalsafen.ai.guoxue.adapter.BaseResetAdapter;
import com.jalsafen.ai.guoxue.adapter.StudyAdpter;
import com.jalsafen.ai.guoxue.common.BookCache;
import com.jalsafen.ai.guoxue.common.LoadViewHelper;
import com.jalsafen.ai.guoxue.data.CategoryItem;
import com.jalsafen.ai.guoxue.data.SubscribeItem;
import com.jalsafen.ai.guoxue.http.core.HttpRequest;
import com.jalsafen.ai.guoxue.http.core.ReponseDataListeners;
import com.jalsafen.ai.guoxue.http.service.CategoryListHandler;
import com.jalsafen.ai.guoxue.http.service.CategoryListResponse;
import com.jalsafen.ai.guoxue.http.service.WebHttpService;
import com.jalsafen.ai.guoxue.provider.GuoXueDao;
import com.jalsafen.ai.guoxue.r.R;
import com.jalsafen.ai.guoxue.util.DateUtil;
import com.jalsafen.ai.guoxue.util.HelpListRefreshAndMore;
import com.jalsafen.ai.guoxue.view.ToastManager;

import java.util.ArrayList;
import java.util.List;

public class StudyView implements AdapterView.OnItemClickListener,HelpListRefreshAndMore.OnRefreshListener ,LoadViewHelper.OnReloadLisenter{

	private Activity mContext;
	private PullToRefreshListView mPullRefreshListView;
	private BaseResetAdapter mListAdapter;

	private HelpListRefreshAndMore mHelpListRefreshAndMore;
	private LoadViewHelper mLoadViewHelper;
	private SubscribeItem mItem;

	private ListView actualListView ;
	/**
	 * The single backing list for the adapter: head refreshes clear and refill it, page loads
	 * append to it, and reset is called after each change.
	 */
	private List<CategoryItem> mBooks = new ArrayList<CategoryItem>();
	/**
	 * The latest head and page requests, kept so onDestroy can cancel them; each new request
	 * overwrites its field.
	 */
	private HttpRequest headRefresh;
	private HttpRequest lastRefresh;

	/**
	 * Bound to the thread that creates the StudyView, so list changes made here happen there and
	 * not on onRefreshHead's worker. what 12290 carries a response parsed from cache; any other
	 * value starts a network request for the page and size held in arg1 and arg2.
	 */
	Handler mHanler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 12290) {
				CategoryListResponse response = (CategoryListResponse) msg.obj;
				// The list is emptied on the handler thread before either path adds rows, so a
				// head refresh replaces the content instead of appending to it.
				mBooks.clear();
				mBooks.addAll(response.mList);
				mListAdapter.reset(mBooks);
				mLoadViewHelper.showContent();
				mHelpListRefreshAndMore.completeRefreshHead(response.total);

				// After the cached rows are shown, the helper is asked for another refresh when
				// the item has new entries or DateUtil.isTimeRefresh reports study_lastupdate as
				// due.
				if (mItem.study_new > 0 || DateUtil.isTimeRefresh(mItem.study_lastupdate)) {
					mHelpListRefreshAndMore.refresh();
				}

			}else{
				headRefresh = WebHttpService.getInstance().category_list(
						mItem.id, 0, msg.arg1, msg.arg2,null, new ReponseDataListeners() {

							public void onSuccessResult(HttpRequest request, int requestId,
									int statusCode, Object data) {
								CategoryListResponse response = (CategoryListResponse) data;
								if (response != null && response.isSuccess()) {
									mBooks.clear();
									mBooks.addAll(response.mList);
									mListAdapter.reset(mBooks);
									mLoadViewHelper.showContent();
									mHelpListRefreshAndMore.completeRefreshHead(response.total);
									BookCache.getInstance().bookCache(mItem, 0, response.content);//缓存json

									// study_new is cleared and the time is saved, so the cache
									// path above stops asking for a refresh until isTimeRefresh is
									// due again; the item is then written to the database and
									// announced by broadcast.
									mItem.study_lastupdate = System.currentTimeMillis();
									mItem.study_new = 0 ;
									GuoXueDao.getInstance(mContext).updateBook(mItem);//更新数据库
									Intent intent = new Intent("guoxue_item_refresh");
									mContext.sendBroadcast(intent);//发送广播
									mHelpListRefreshAndMore.setTime(mItem.study_lastupdate);
								}else{
									mHelpListRefreshAndMore.errorRefreshHead();
									mLoadViewHelper.showReloadLL();
								}

							}

							public void onErrorResult(HttpRequest request, int requestId,
									int statusCode, Throwable e) {
								// With a cached copy present only a toast is shown, and any rows
								// already on screen stay; without a cache the reload view appears.
								String str = BookCache.getInstance().getBookCache(mItem, 0);
								mHelpListRefreshAndMore.errorRefreshHead();
								if (str != null) {
									ToastManager.showText(mContext, R.string.msg_error_net);
								}else{
									mLoadViewHelper.showReloadLL();
								}
							}

						});
			}
		};
	};

	public StudyView(Activity context , View view ,SubscribeItem item) {
		super();
		mContext = context;
		mItem = item;
		mListAdapter = new StudyAdpter(context);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnItemClickListener(this);
		//初始化
		mHelpListRefreshAndMore = new HelpListRefreshAndMore(context,mPullRefreshListView);
		mHelpListRefreshAndMore.setRefreshLister(this);
		mLoadViewHelper = new LoadViewHelper(view,mPullRefreshListView,this);

		//获取实际的listview
		actualListView = mPullRefreshListView.getRefreshableView();
		// The adapter is attached before the helper's init is called, and setTime shows the saved
		// update time.
		actualListView.setAdapter(mListAdapter);
		mHelpListRefreshAndMore.init();
		mHelpListRefreshAndMore.setTime(mItem.study_lastupdate);
	}

	public void onDestroy(){
		if (headRefresh != null) {
			headRefresh.cancel();
		}
		if (lastRefresh != null) {
			lastRefresh.cancel();
		}
	}

	public void onRefreshLastItemVisible(final int curPage,int pageSize){
		// Requests page curPage with pageSize rows, using the same item id and 0 argument as a
		// head refresh.
		lastRefresh = WebHttpService.getInstance().category_list(
				mItem.id,0,curPage, pageSize,
				null, new ReponseDataListeners() {

					public void onSuccessResult(HttpRequest request, int requestId,
							int statusCode, Object data) {
						CategoryListResponse response = (CategoryListResponse) data;
						// A page load appends to mBooks and writes nothing to the cache or the database.
						if (response != null && response.isSuccess()) {
							mBooks.addAll(response.mList);
							mListAdapter.reset(mBooks);
							mHelpListRefreshAndMore.completeRefreshLastItem(response.total);
						} else {
							mHelpListRefreshAndMore.errorRefreshLastItem();
						}
					}

					public void onErrorResult(HttpRequest request, int requestId,
							int statusCode, Throwable e) {
						mHelpListRefreshAndMore.errorRefreshLastItem();
					}
				});
	}

	public void onRefreshHead(final boolean isManual,final int curPage,final int pageSize) {
		new Thread(new Runnable() {

			public void run() {
				// The cache read and the JSON parse run on a new thread. A manual pull always
				// skips the cache and goes to the network, and so does a missing cache.
				String data = BookCache.getInstance().getBookCache(mItem, 0);
				if (data != null && !isManual) {
					CategoryListHandler handler = new CategoryListHandler();
					CategoryListResponse response = (CategoryListResponse) handler.handle(0, data);
					Message msg = mHanler.obtainMessage();
					msg.what = 12290;
					msg.obj = response;
					msg.sendToTarget();
				}else{
					Message msg = mHanler.obtainMessage();
					msg.what = 12291;
					msg.arg1 = curPage;
					msg.arg2 = pageSize;
					msg.sendToTarget();
				}

			}
		}).start();
	}

	public void onReload() {
		// Restarts loading by calling the helper's init again, as the constructor did.
		mLoadViewHelper.showLoadLL();
		mHelpListRefreshAndMore.init();
	}

	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		CategoryItem bookData = (CategoryItem) parent.getItemAtPosition(position);
		// A tap whose position yields no item does nothing.
		if (bookData != null) {
			//打开详情界面
			InformationWithBackActivity.startInformationWithBackActivity(mContext,bookData.id, 
					4099, bookData.title, bookData.desc );
		}
	}
}
