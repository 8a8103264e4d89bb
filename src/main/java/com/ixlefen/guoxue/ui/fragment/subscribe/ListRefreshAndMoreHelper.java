/*
 * Wraps a PullToRefreshListView so that one listener gets page requests from two sources: a
 * pull-down asks for the first page, and reaching the last row or tapping the footer button asks
 * for the next one. The owner must call setRefreshLister before init or any scrolling. It then
 * reports each reply through completeRefreshHead, completeRefreshLastItem or the two error
 * methods, which move mCurPage and mTotle and clear isFreshing.
 */
package com.ixlefen.guoxue.ui.fragment.subscribe;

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
import com.ixlefen.guoxue.R;

/**
 * 下拉列表头部刷新和底部刷新封装类
 */
public class ListRefreshAndMoreHelper implements View.OnClickListener,
		PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

	private Context mContext;
	/**
	 * Next page number to request, counted from 1; a completed head refresh leaves it at 2 and
	 * each completed next page adds one.
	 */
	private int mCurPage;
	private Button mFooterTV;
	private PullToRefreshListView mPullToRefreshListView;
	private int mPageSize;
	/**
	 * Total item count from the latest reply; it stays 0 until a reply arrives, so no next page is
	 * asked for before then.
	 */
	private int mTotle;
	private OnRefreshListener mOnRefreshListener;
	private long mTime = 0;
	/**
	 * Set when a pull-down hands off a head refresh and cleared only by completeRefreshHead or
	 * errorRefreshHead, so repeated pull events during one request reach the listener once.
	 */
	boolean isFreshing = false;
	boolean mIsFooterVisible = true;

	public ListRefreshAndMoreHelper(Context context,
			PullToRefreshListView pullToRefreshListView) {
		mCurPage = 1;
		mPullToRefreshListView = pullToRefreshListView;
		mContext = context;

		View v = LayoutInflater.from(context).inflate(R.layout.view_footer,
				null);
		mFooterTV = (Button) v.findViewById(R.id.footerBTN);
		mFooterTV.setOnClickListener(this);
		mFooterTV.setTextSize(14);
		mFooterTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rattan_left, 0,
				R.drawable.rattan_right,0);
		mFooterTV.setTextColor(mContext.getResources().getColor(R.color.color_99));
	
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setOnLastItemVisibleListener(this);
		mPullToRefreshListView.getRefreshableView()
				.addFooterView(v);

		isFreshing = false;
	}

	/**
	 * With isFooterVisible false no footer is built and no last-item listener is registered, so
	 * only pull-down refreshes reach the listener.
	 */
	public ListRefreshAndMoreHelper(Context context,
			PullToRefreshListView pullToRefreshListView, boolean isFooterVisible) {
		mCurPage = 1;
		mIsFooterVisible = isFooterVisible;
		mPullToRefreshListView = pullToRefreshListView;
		mContext = context;

		mPullToRefreshListView.setOnRefreshListener(this);
		if (isFooterVisible) {
			View v = LayoutInflater.from(context).inflate(R.layout.view_footer,
					null);
			mFooterTV = (Button) v.findViewById(R.id.footerBTN);
			mFooterTV.setOnClickListener(this);
			mFooterTV.setTextSize(14);
			mFooterTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rattan_left, 0,
					R.drawable.rattan_right,0);
			mFooterTV.setTextColor(mContext.getResources().getColor(R.color.color_99));

			mPullToRefreshListView.setOnLastItemVisibleListener(this);
			mPullToRefreshListView.getRefreshableView()
					.addFooterView(v);

		}
		isFreshing = false;
	}

	public void setEmptyView(View view, int identify) {
		view.setVisibility(View.VISIBLE);
		((TextView) view).setText(identify);
		mPullToRefreshListView.setEmptyView(view);
	}

	public void refresh() {
		ALog.e("自动刷新列表");
		mPullToRefreshListView.setRefreshing();
		mPullToRefreshListView.demo();
	}

	/**
	 * Resets to page 1 with 20 rows per page and asks for the first page with isManual false; it
	 * does not set isFreshing.
	 */
	public void init() {
		mPageSize = 20;
		mCurPage = 1;
		// Do work to refresh the list here.
		mPullToRefreshListView.setShowIndicator(true);

		mOnRefreshListener.onRefreshHead(false, mCurPage, mPageSize);
	}

	public void init(int pageSize) {
		mPageSize = pageSize;
		mCurPage = 1;
		mPullToRefreshListView.setShowIndicator(true);
		// Do work to refresh the list here.
		mOnRefreshListener.onRefreshHead(false, mCurPage, mPageSize);
	}

	public void setRefreshLister(OnRefreshListener refreshListener) {
		mOnRefreshListener = refreshListener;
	}

	@Override
	public void onClick(View v) {
		onLastItemVisible();
	}

	public void errorRefreshLastItem() {
		mFooterTV.setText("点击我一下下，再试试");
	}

	public void errorRefreshHead() {
		mPullToRefreshListView.onRefreshComplete();
		isFreshing = false;
	}

	/**
	 * Advancing mCurPage only after a reply means a failed next page is asked for again with the
	 * same number.
	 */
	public void completeRefreshLastItem(int totle) {
		this.mTotle = totle;
		mCurPage++;
		if (mIsFooterVisible) {
			showFooter();
		}
	}

	public void completeRefreshHead(int totle) {
		this.mTotle = totle;
		mPullToRefreshListView.onRefreshComplete();
		// Reset to 1 then incremented, leaving 2: page 1 has just arrived, so the next request is
		// page 2 whatever page the list was on before.
		mCurPage = 1;
		mCurPage++;
		isFreshing = false;
		if (mIsFooterVisible) {
			showFooter();
		}
	}

	private void showFooter() {
		// mCurPage - 1 is the number of pages loaded so far. Example: total 45, size 20. After 1
		// page, 45 > 20 gives "more". After 3 pages, 45 > 60 fails, so the list is complete.
		if (mTotle > (mCurPage - 1) * mPageSize) {
			mFooterTV.setText("加载更多");
		} else {
			mFooterTV.setText("已全部加载");
		}
	}

	@Override
	public void onLastItemVisible() {

		// Uses the same remaining-items test as showFooter. Example with total 45 and size 20:
		// mCurPage 2 asks for page 2, mCurPage 3 asks for page 3, and at mCurPage 4 the test 45 >
		// 60 fails, so a click on the footer does nothing.
		if (mTotle > (mCurPage - 1) * mPageSize) {
			mOnRefreshListener.onRefreshLastItemVisible(mCurPage, mPageSize);
		}
	}

	public interface OnRefreshListener {
		public void onRefreshHead(boolean isManual, int pageId, int pageSize);

		public void onRefreshLastItemVisible(int pageId, int pageSize);
	}

	public void setTime(long time) {
		mTime = time;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		DateUtils.formatDateTime(
				mContext.getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");

		// Do work to refresh the list here.
		if (!isFreshing) {
			mOnRefreshListener.onRefreshHead(true, 0, mPageSize);
			isFreshing = true;
		}
	}

}
