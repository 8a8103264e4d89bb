/*
 * Drives paged loading for a PullToRefreshListView: a pull or refresh() asks the registered
 * listener for the first page through onRefreshHead, while reaching the last item or tapping the
 * footer asks for the next page through onRefreshLastItemVisible. The caller reports back through
 * the complete and error methods, which clear the busy flags, advance mCurPage and update the
 * footer text. mCurPage holds the next page to request and mTotle the last reported total.
 * setRefreshLister must be called before init, init2 or refresh, because they invoke the listener
 * directly.
 */
package com.jalsafen.ai.guoxue.util;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alex.log.ALog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalsafen.ai.guoxue.r.R;

public class HelpListRefreshAndMore implements android.view.View.OnClickListener, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * 加载更多 监听器
	 * 
	 */
	public interface OnRefreshListener {
		void onRefreshHead(boolean isPull, int page, int pageSize);

		void onRefreshLastItemVisible(int page, int pageSize);
	}

	boolean isFreshing = false;
	private PullToRefreshListView mPullToRefreshListView;
	private Button mFooterTV;
	private int mCurPage = 1;
	private HelpListRefreshAndMore.OnRefreshListener mOnRefreshListener;
	private int mTotle;
	private int mPageSize;
	boolean mIsFooterVisible = true;
	private Context mContext;
	private long mTime = 0;
	private boolean mIsLoadingMore = false;

	/**
	 * Always adds the footer button and registers for last-item events.
	 */
	public HelpListRefreshAndMore(Context context, PullToRefreshListView pullToRefreshListView) {
		this.mPullToRefreshListView = pullToRefreshListView;
		mContext = context;
		View view = LayoutInflater.from(context).inflate(R.layout.view_footer, null);
		mFooterTV = (Button) view.findViewById(R.id.footerBTN);
		mFooterTV.setOnClickListener(this);
		mFooterTV.setTextSize(14);
		mFooterTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rattan_left, 0, R.drawable.rattan_right, 0);
		mFooterTV.setTextColor(mContext.getResources().getColor(R.color.color_99));
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setOnLastItemVisibleListener(this);
		pullToRefreshListView.getRefreshableView().addFooterView(view);
		isFreshing = false;
	}

	/**
	 * With isFooterVisible false, no footer is added and no last-item listener is registered, so
	 * only pull-to-refresh requests data.
	 */
	public HelpListRefreshAndMore(Context context, PullToRefreshListView pullToRefreshListView, boolean isFooterVisible) {
		this.mIsFooterVisible = isFooterVisible;
		this.mPullToRefreshListView = pullToRefreshListView;
		this.mContext = context;
		pullToRefreshListView.setOnRefreshListener(this);
		if (mIsFooterVisible) {
			View view = LayoutInflater.from(context).inflate(R.layout.view_footer, null);
			mFooterTV = (Button) view.findViewById(R.id.footerBTN);
			mFooterTV.setOnClickListener(this);
			mFooterTV.setTextSize(14);
			mFooterTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rattan_left, 0, R.drawable.rattan_right, 0);
			mFooterTV.setTextColor(mContext.getResources().getColor(R.color.color_99));
			pullToRefreshListView.setOnLastItemVisibleListener(this);
			pullToRefreshListView.getRefreshableView().addFooterView(view);
		}
		isFreshing = false;
	}

	/**
	 * 
	 * @param view 空View
	 * @param stringID  提示信息
	 */
	public void setEmptyView(View view, int stringID){
		view.setVisibility(View.VISIBLE);
		((TextView)view).setText(stringID);
		mPullToRefreshListView.setEmptyView(view);
	}
	/**
	 * 自动刷新列表
	 */
	public void refresh(){
		ALog.e("自动刷新列表");
		mPullToRefreshListView.setRefreshing();
		mPullToRefreshListView.demo();
		// setRefreshing only shows the header; the listener is called on a pull's release alone
		onRefresh(mPullToRefreshListView);
	}

	/**
	 * 初始化 page pagesize，
	 * 第一次进入列表 调用
	 */
	public void init() {
		mPageSize = 20;
		mCurPage = 1;
		mIsLoadingMore = false;
		mPullToRefreshListView.setShowIndicator(true);// 让滚动条可见
		// isPull is false here, and page 1 with size 20 is requested.
		mOnRefreshListener.onRefreshHead(false, mCurPage, mPageSize);	//刷新列表更新数据	
		
	}

	public void init2(int pageSize) {
		mPageSize = pageSize;
		mCurPage = 1;
		mIsLoadingMore = false;
		mPullToRefreshListView.setShowIndicator(true);
		mOnRefreshListener.onRefreshHead(false, mCurPage, mPageSize);
	}

	public void setRefreshLister(HelpListRefreshAndMore.OnRefreshListener l) {
		mOnRefreshListener = l;
	}


	@Override
	public void onClick(View v) {
		onLastItemVisible();
	}
	
	public void errorRefreshLastItem(){
		mIsLoadingMore = false;
		mFooterTV.setText("点击我一下下，再试试");
	}
	
	public void errorRefreshHead(){
		mPullToRefreshListView.onRefreshComplete();
		isFreshing = false;		
	}

	public void completeRefreshLastItem(int totle) {
		mIsLoadingMore = false;
		mTotle = totle;
		// Moves on only after success, e.g. after page 2 arrives mCurPage becomes 3 for the next
		// request.
		mCurPage += 1;
		if (mIsFooterVisible)
			showFooter();
		
	}

	public void completeRefreshHead(int totle) {
		mTotle = totle;
		mPullToRefreshListView.onRefreshComplete();
		// The head refresh has loaded page 1, so mCurPage ends at 2 and the next load-more asks
		// for page 2.
		mCurPage = 1;
		mCurPage += 1;
		isFreshing = false;
		if (mIsFooterVisible)
			showFooter();
	}

	private void showFooter() {
		// Assumes totle is the total item count. With pageSize 20 and mCurPage 3, a total of 41
		// shows "load more", but 40 shows all loaded.
		if (mTotle > (mCurPage - 1) * mPageSize) {
			mFooterTV.setText("加载更多");
		} else {
			mFooterTV.setText("已全部加载");
		}
	}

	@Override
	public void onLastItemVisible() {
		// Uses the same threshold as showFooter, so nothing is requested once the total is not
		// above the count already loaded.
		if (!mIsLoadingMore && mTotle > (mCurPage - 1) * mPageSize) {
			// Set before the call so repeated last-item events during a pending request are
			// ignored. mTotle starts at 0, so nothing is requested until a completion has reported
			// a total.
			mIsLoadingMore = true;
			mOnRefreshListener.onRefreshLastItemVisible(mCurPage, mPageSize);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(mContext.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// 清空最后更新时间
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
		// isFreshing stays true until completeRefreshHead or errorRefreshHead, so further pulls
		// send no duplicate request. A pull passes page 0, whereas init passes page 1.
		if (!isFreshing) {

			mOnRefreshListener.onRefreshHead(true, 0, mPageSize);
			isFreshing = true;
		}

	}

	public void setTime(long time) {
		mTime = time;

	}

}
