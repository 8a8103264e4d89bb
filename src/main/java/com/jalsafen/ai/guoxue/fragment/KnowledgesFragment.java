/*
 * Shows a pull-to-refresh list of category items with a banner pager as its header, filled either
 * from a cached response or from the network. A head refresh runs onRefreshHead on a worker
 * thread, which clears mBooks and posts a message to mHanler. With a cache and a non-manual
 * refresh, the cached text is parsed and shown. Otherwise the handler calls category_frist, and on
 * success it stores the raw content in BookCache and stamps a new "knowledges_update" time. Paging
 * appends results from category_firstRecomend, taps open either a browser or
 * InformationWithBackActivity, and onDestroy cancels pending requests.
 */
package com.jalsafen.ai.guoxue.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalsafen.ai.guoxue.activity.InformationWithBackActivity;
import com.jalsafen.ai.guoxue.adapter.Firstadapter;
import com.jalsafen.ai.guoxue.common.BookCache;
import com.jalsafen.ai.guoxue.common.LoadViewHelper;
import com.jalsafen.ai.guoxue.common.LoadViewHelper.OnReloadLisenter;
import com.jalsafen.ai.guoxue.common.SharedUtil;
import com.jalsafen.ai.guoxue.data.CategoryItem;
import com.jalsafen.ai.guoxue.data.SubscribeItem;
import com.jalsafen.ai.guoxue.http.core.HttpRequest;
import com.jalsafen.ai.guoxue.http.core.ReponseDataListeners;
import com.jalsafen.ai.guoxue.http.service.CategortFirstResponse;
import com.jalsafen.ai.guoxue.http.service.CategortFirstResponse.BannerItem;
import com.jalsafen.ai.guoxue.http.service.CategoryFirstHandler;
import com.jalsafen.ai.guoxue.http.service.WebHttpService;
import com.jalsafen.ai.guoxue.r.R;
import com.jalsafen.ai.guoxue.util.DateUtil;
import com.jalsafen.ai.guoxue.util.HelpListRefreshAndMore;
import com.jalsafen.ai.guoxue.util.HelpListRefreshAndMore.OnRefreshListener;
import com.jalsafen.ai.guoxue.view.BannerViewPager;
import com.jalsafen.ai.guoxue.view.ToastManager;

import java.util.Vector;

/**
 * 推荐的
 *@文件描述：概览页面展示的内容
 */
public class KnowledgesFragment extends BaseFragment 
		implements OnClickListener,OnItemClickListener, OnRefreshListener,OnReloadLisenter {
	//功能美化：使用PullToRefreshListView包裹 listview，支持下拉刷新
	private PullToRefreshListView mPullRefreshListView;
	//数据集合
	private Vector<CategoryItem> mBooks = new Vector<CategoryItem>();
	//适配器
	private Firstadapter mBookListAdapter;
	//控制下拉刷新
	private HelpListRefreshAndMore mHelpListRefreshAndMore;
	//网络请求
	private HttpRequest lastRefresh,headRefresh;
	//加载状态管理类
	private LoadViewHelper mLoadViewHelper;
	
	/**
	 * Item read from the "guoxueData" argument in onCreateView, so the arguments must carry it
	 * before the view is built; it is the BookCache key for this page's response, and its
	 * study_lastupdate is overwritten on each successful network head refresh.
	 */
	private SubscribeItem mGuoXueDataItem;
	
	/**
	 * List header; because it is added with addHeaderView and no data, tapping it makes
	 * getItemAtPosition return null, which onItemClick's default branch skips.
	 */
	private BannerViewPager banner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mGuoXueDataItem = (SubscribeItem) getArguments().getSerializable("guoxueData");
		mBookListAdapter = new Firstadapter(mActivity);
		return initFragment(inflater, container, savedInstanceState);
	}

	protected View initFragment(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout params come from whatever later attaches
		// it.
		View view = inflater.inflate(R.layout.fragment_knowledges,null);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnItemClickListener(this);
		//代理控制下拉刷新
		mHelpListRefreshAndMore = new HelpListRefreshAndMore(container.getContext(),
				mPullRefreshListView);
		mHelpListRefreshAndMore.setRefreshLister(this);
		//加载状态管理类
		mLoadViewHelper = new LoadViewHelper(view, mPullRefreshListView,this);
		mLoadViewHelper.showContent();
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		banner= new BannerViewPager(container.getContext());
		// The header is added before setAdapter, the order older Android releases require for
		// header views.
		actualListView.addHeaderView(banner);
		actualListView.setAdapter(mBookListAdapter);
		// Starts the helper's loading cycle; onReload repeats this same call.
		mHelpListRefreshAndMore.init();
		
		// Last stored update time, handed to the helper for display; saved again after each
		// network head refresh.
		long l = SharedUtil.getLongValue(container.getContext(), "knowledges_update");
		mHelpListRefreshAndMore.setTime(l);
		
		return view;
	}
	/**
	 * Created on the thread that builds the fragment, so every branch below runs there and may
	 * touch views; what 12290 carries an already parsed cached response in obj, and any other code
	 * is treated as a fetch request with page in arg1 and size in arg2.
	 */
	Handler mHanler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==12290){
				CategortFirstResponse Fi=(CategortFirstResponse) msg.obj;
				mBookListAdapter.setFirst(Fi);
				banner.setData(Fi.mBanners,KnowledgesFragment.this);
				// Appends to mBooks, which onRefreshHead has already cleared, so the list holds
				// only this response.
				mBooks.addAll(Fi.mList);
				mHelpListRefreshAndMore.completeRefreshHead(Fi.total);
				mLoadViewHelper.showContent();
				//缓存超时则自动刷新
				if(DateUtil.isTimeRefresh(SharedUtil.getLongValue(mActivity, "knowledges_update"))){
					mHelpListRefreshAndMore.refresh();
				}
			}else{
				headRefresh=WebHttpService.getInstance().category_frist(msg.arg1, msg.arg2, null, new ReponseDataListeners() {
					@Override
					public void onSuccessResult(HttpRequest request,int requestId, int statusCode, Object data) {
						CategortFirstResponse Fi =(CategortFirstResponse)data;
						// A null response leaves the list and helper state unchanged.
						if(Fi!=null){
							mBookListAdapter.setFirst(Fi);
							banner.setData(Fi.mBanners,KnowledgesFragment.this);
							mBooks.addAll(Fi.mList);
							mLoadViewHelper.showContent();
							mHelpListRefreshAndMore.completeRefreshHead(Fi.total);
							// Caches the raw content under the same item and slot 100 that
							// onRefreshHead and onErrorResult read back.
							BookCache.getInstance().bookCache(mGuoXueDataItem, 100, Fi.content);
							//重新开始计时
							mGuoXueDataItem.study_lastupdate = System.currentTimeMillis();
							SharedUtil.saveLongValue(mActivity, "knowledges_update", mGuoXueDataItem.study_lastupdate);
							mHelpListRefreshAndMore.setTime(mGuoXueDataItem.study_lastupdate);
						}
					}

					@Override
					public void onErrorResult(HttpRequest request,int requestId, int statusCode, Throwable e) {
						// The cache decides the error display: with a cache only a toast is shown,
						// without one the reload layout appears, whose reload leads to onReload.
						String cache = BookCache.getInstance().getBookCache(mGuoXueDataItem, 100);
						mHelpListRefreshAndMore.errorRefreshHead();
						//数据没刷新
						if(cache !=null){
							ToastManager.showText(mActivity, R.string.msg_error_net);
						}else{
							mLoadViewHelper.showReloadLL();
						}
					}
				});
			}
		};
	};
	

	@Override
	public void onClick(View v) {
		// reloadBTN does nothing here; reloading goes through onReload instead.
		switch(v.getId()){
		case R.id.reloadBTN:
			break;
		case R.id.extern_id_banner:
			// Expects the clicked banner view's tag to be a BannerItem.
			BannerItem banneritem=(BannerItem) v.getTag();
			// A URL opens via ACTION_VIEW, and any failure to start it, such as no matching app,
			// is caught and only printed; without a URL the item opens in
			// InformationWithBackActivity by id and type.
			if(banneritem.url!=null){
				try{
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(banneritem.url));
					startActivity(intent);
				}catch(Exception e){
					e.printStackTrace();
				}
			}else{
				InformationWithBackActivity.startInformationWithBackActivity(mActivity,banneritem.id, banneritem.type,
						banneritem.title, banneritem.desc);	
			}
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int pId=parent.getId();
		switch(pId){
			// Gallery items are BannerItems and take the same URL-or-activity route as onClick.
			case R.id.mygallery:
				BannerItem 	banneritem=(BannerItem)parent.getItemAtPosition(position);
				if(banneritem.url!=null){
					try{
						Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(banneritem.url));
						startActivity(intent);
					}catch(Exception e){
						e.printStackTrace();
					}
				}else{
					InformationWithBackActivity.startInformationWithBackActivity(mActivity,banneritem.id,banneritem.type,
							banneritem.title,banneritem.desc);
				}
			break;
			default:
				// Null for the banner header row, hence the check below.
				CategoryItem bookData = (CategoryItem) parent.getItemAtPosition(position);
				if(bookData != null){
					InformationWithBackActivity.startInformationWithBackActivity(mActivity, bookData.id,
							bookData.type,bookData.title, bookData.desc);
				}
			break;
		}
		
	}

	@Override
	public void onRefreshLastItemVisible(int curPage, int pageSize) {//推荐列表分页接口
		// Each successful page appends to mBooks and resets the adapter with the whole list; a
		// null or unsuccessful response is reported to the helper as a paging failure, the same as
		// a network error.
		lastRefresh = WebHttpService.getInstance().category_firstRecomend(curPage, pageSize, null, new ReponseDataListeners() {
			@Override
			public void onSuccessResult(HttpRequest request,int requestId, int statusCode,Object data) {
				CategortFirstResponse response = (CategortFirstResponse) data;
				if (response == null || !response.isSuccess()) {
					mHelpListRefreshAndMore.errorRefreshLastItem();
					return;
				}
				mBooks.addAll(response.mList);
				mBookListAdapter.reset(mBooks);
				mHelpListRefreshAndMore.completeRefreshLastItem(response.total);
			}
			@Override
			public void onErrorResult(HttpRequest request,int requestId, int statusCode, Throwable e) {
				mHelpListRefreshAndMore.errorRefreshLastItem();
			}
		});
	}
	
	@Override
	public void onRefreshHead(final boolean isManual,final int curPage,final int pageSize) {//推荐标题分类接口
		// Cache read and parse run off the main thread; results reach views only through mHanler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mBooks.clear();
				String cache=BookCache.getInstance().getBookCache(mGuoXueDataItem, 100);
				//有缓存且不手动刷新
				if(cache!=null&&!isManual){
					CategortFirstResponse response = (CategortFirstResponse)new CategoryFirstHandler().handle(0,cache);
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
		mHelpListRefreshAndMore.init();
	}
}
