/*
 * Drives a subscription's question list inside a host view rather than a fragment. The constructor
 * wires the ask button, list, adapter and paging helper to the SubscribeItem passed in. A head
 * refresh looks for a cached first page on a worker thread and posts the result to mHanler, which
 * either shows the cached page or requests the helper's page from WebHttpService.category_list. A
 * successful network load caches the page, updates and persists the item's ask fields, and
 * broadcasts "guoxue_item_refresh". Later pages are appended to the shared mBooks, and the host
 * must call onDestroy to cancel held requests.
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
import com.jalsafen.ai.guoxue.activity.QuestionActivity;
import com.jalsafen.ai.guoxue.adapter.AskViewAdpter;
import com.jalsafen.ai.guoxue.adapter.BaseResetAdapter;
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

public class AskView implements AdapterView.OnItemClickListener, HelpListRefreshAndMore.OnRefreshListener,
		LoadViewHelper.OnReloadLisenter, View.OnClickListener { 
	/**
	 * Single list the adapter shows: cached and network head loads clear and refill it, and page
	 * loads append to it.
	 */
	private List<CategoryItem> mBooks = new ArrayList<CategoryItem>();

	private View mAsk;
	private Activity mContext;
	private BaseResetAdapter mBookListAdapter;
	private PullToRefreshListView mPullRefreshListView;
	private HelpListRefreshAndMore mHelpListRefreshAndMore;
	private LoadViewHelper mLoadViewHelper;

 
	private ListView actualListView; 
	/**
	 * Only the latest request of each kind is held, so onDestroy cancels just these two.
	 */
	private HttpRequest headRefresh;
	private HttpRequest lastRefresh;

	
	/**
	 * Subscription given to the constructor; its id keys the requests and the cache, and its
	 * ask_new and ask_lastupdate fields are changed here and saved through GuoXueDao.
	 */
	private SubscribeItem mItem; 
	
	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread
	 * constructing AskView. The worker thread in onRefreshHead posts here, so list and adapter
	 * updates run on that thread.
	 */
	Handler mHanler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 12290: 缓存数据已解析；其他：从网络加载首页
			if (12290 == msg.what) {
				CategoryListResponse response = (CategoryListResponse) msg.obj;
				// mBooks is cleared here on the handler thread before the cached page is added.
				mBooks.clear();
				mBooks.addAll(response.mList); 
				mBookListAdapter.reset(mBooks);
				mLoadViewHelper.showContent();
				mHelpListRefreshAndMore.completeRefreshHead(response.total); 

				// 更新
				if (mItem.ask_new > 0 || DateUtil.isTimeRefresh(mItem.ask_lastupdate)) {
					// After the cached page is shown, a further refresh is requested when ask_new
					// is above 0 or DateUtil finds ask_lastupdate due. For example, ask_new 3
					// triggers it even if the last update was recent.
					mHelpListRefreshAndMore.refresh();
				}
			} else {
				// Network messages carry the helper's page in arg1 and the size in arg2; the
				// request is kept in headRefresh so onDestroy can cancel it.
				headRefresh = WebHttpService.getInstance().category_list(mItem.id, 1,  msg.arg1,
						msg.arg2, null, new ReponseDataListeners() {
							@Override
							public void onSuccessResult(HttpRequest request, int type, int statusCode, Object httpBoady) {
								CategoryListResponse response = (CategoryListResponse) httpBoady;

								if (response != null && response.isSuccess()) {  
									// Clears the list before appending, so the first page is
									// not added twice.
									mBooks.clear();
									mBooks.addAll(response.mList); 
									mBookListAdapter.reset(mBooks);
									mLoadViewHelper.showContent();
									mHelpListRefreshAndMore.completeRefreshHead(response.total); 

									// 缓存首页
									BookCache.getInstance().bookCache(mItem, 1, response.content);

									// The time is stamped and ask_new zeroed before updateBook
									// persists them, so the next cached head load skips the extra
									// refresh unless DateUtil finds the stamp stale.
									mItem.ask_lastupdate = System.currentTimeMillis();
									mItem.ask_new = 0;
									GuoXueDao.getInstance(mContext).updateBook(mItem);

									Intent i = new Intent("guoxue_item_refresh");
									mContext.sendBroadcast(i); 

									mHelpListRefreshAndMore.setTime(mItem.ask_lastupdate);
								} else {
									mHelpListRefreshAndMore.errorRefreshHead();
									mLoadViewHelper.showReloadLL();
								}
							}

							@Override
							public void onErrorResult(HttpRequest request, int type, int statusCode,
									Throwable error) {
								// On a network error the cache decides the view: if a first page
								// is cached, only a toast is shown and the current list is left as
								// is; with no cache, the reload panel appears.
								String text = BookCache.getInstance().getBookCache(mItem, 1);
								mHelpListRefreshAndMore.errorRefreshHead();
								if (text != null) {
									ToastManager.showText(mContext, R.string.msg_error_net);
								} else {
									mLoadViewHelper.showReloadLL();
								}
							}
						});
			}
		};
	};
 
	/**
	 * Binds views found in v, so v must contain askBTN and pull_refresh_list. init runs only after
	 * the adapter and LoadViewHelper exist, and the helper is then given ask_lastupdate.
	 */
	public AskView(Activity context, View v, SubscribeItem parent) {
		mContext = context;
		mItem = parent;
		
		mAsk = v.findViewById(R.id.askBTN);
		mAsk.setOnClickListener(this);
		
		mBookListAdapter = new AskViewAdpter(context);

		mPullRefreshListView = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnItemClickListener(this);

		mHelpListRefreshAndMore = new HelpListRefreshAndMore(context, mPullRefreshListView);
		mHelpListRefreshAndMore.setRefreshLister(this);
		
		mLoadViewHelper = new LoadViewHelper(v, mPullRefreshListView, this);
		
		actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setAdapter(mBookListAdapter);
		
		mHelpListRefreshAndMore.init();
		mHelpListRefreshAndMore.setTime(mItem.ask_lastupdate);
	}
	
	public void onDestroy() {
		if (headRefresh != null) {
			headRefresh.cancel();
		}

		if (lastRefresh != null) {
			lastRefresh.cancel();
		}
	} 
	
	@Override
	public void onRefreshLastItemVisible(int curPage, int curSize) {
		// Page loads skip the cache and go straight to the network. For example, curPage 2 with
		// curSize 10 fetches that page and appends it after the rows already shown.
		lastRefresh = WebHttpService.getInstance().category_list(mItem.id, 1, curPage,
				curSize, null, new ReponseDataListeners() {
					@Override
					public void onSuccessResult(HttpRequest request, int type, int statusCode, Object httpBoady) {
						CategoryListResponse response = (CategoryListResponse) httpBoady; 
						// A null or unsuccessful response ends load-more as an error and leaves
						// mBooks unchanged.
						if (response == null || !response.isSuccess()) {
							mHelpListRefreshAndMore.errorRefreshLastItem();
							return;
						}
						mBooks.addAll(response.mList); 
						mBookListAdapter.reset(mBooks);

						mHelpListRefreshAndMore.completeRefreshLastItem(response.total);
					}

					@Override
					public void onErrorResult(HttpRequest request, int type, int statusCode, Throwable error) {
						mHelpListRefreshAndMore.errorRefreshLastItem();
					}
				});
	} 

	@Override
	public void onRefreshHead(final boolean isForce, final int curPage, final int curSize) {
		// Cache reading and parsing run on a new thread; the outcome reaches the list only through
		// messages to mHanler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = BookCache.getInstance().getBookCache(mItem, 1);

				// The cache is used only when page one is stored and the refresh is not forced;
				// otherwise message 12291 carries page and size to start a network load.
				if (result != null && !isForce) {
					CategoryListHandler handler = new CategoryListHandler();
					CategoryListResponse response = (CategoryListResponse) handler.handle(1, result);
					Message msg = mHanler.obtainMessage();
					msg.what = 12290;
					msg.obj = response;
					mHanler.sendMessage(msg); 
				} else {  
					Message msg = mHanler.obtainMessage();
					msg.what = 12291;
					msg.arg1 = curPage;
					msg.arg2 = curSize;
					mHanler.sendMessage(msg);
				}
			}
		}).start();
	}

	@Override
	public void onReload() {
		// Shows the loading panel before restarting the helper, whereas ArticleFragment only
		// re-inits.
		mLoadViewHelper.showLoadLL(); 
		mHelpListRefreshAndMore.init();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CategoryItem bookData = (CategoryItem) parent.getItemAtPosition(position);
		if (bookData != null) {
			InformationWithBackActivity.startInformationWithBackActivity(mContext, bookData.id, bookData.type, bookData.title, bookData.desc);
		}
	}

	@Override
	public void onClick(View v) {
		// The ask button opens the question screen for this subscription.
		QuestionActivity.startAskActivity(mContext, mItem);
	}
}
