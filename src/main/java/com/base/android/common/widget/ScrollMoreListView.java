/*
 * Extends ListView with a load-more footer. When scrolling comes to rest with the last row in
 * view, it shows a progress footer and calls the ScrollMoreListener once. A busy flag blocks
 * further calls until onFinishLoadMore hides the footer and clears the flag, so each onMore must
 * be answered by onFinishLoadMore before another can fire. enableLoadMore turns the feature off by
 * detaching the footer and on by re-attaching it. isOnTop tells callers whether the list is at its
 * start.
 */
package com.base.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.common.android.R;

public class ScrollMoreListView extends ListView {

    private View mFooterView;
    private ProgressBar mProgressBar;
    private boolean mIsLoadMore = false;
    private boolean mIsEnableLoadMore = true;    // 是否可以加载更多

    public ScrollMoreListView(Context context) {
        super(context);
        init();
    }

    public ScrollMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        // The footer is attached during construction but created hidden, so it takes no space
        // until a load begins.
        addFooterView(createFootView());
        setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_IDLE:

                        // Only the idle state is checked, so a fling starts loading when it comes
                        // to rest. getCount includes the footer while it is attached: with 20 data
                        // rows it is 21, and the check passes once position 20 is on screen.
                        if (view.getLastVisiblePosition() >= view.getCount() - 1) {

                            if (!mIsLoadMore && mIsEnableLoadMore) {
                                // The flag is set before the callback, so another idle event
                                // during the load cannot call onMore again.
                                mIsLoadMore = true;
                                mFooterView.setVisibility(View.VISIBLE);

                                if (null != mScrollMoreListener) {
                                    mScrollMoreListener.onMore();

                                }
                            }
                        }
                        break;
                    case OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    /**
     * 创建脚布局，并不添加到脚
     *
     * @return
     */
    private View createFootView() {
        mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.ac_scrollmore_progressbar, null);
        mProgressBar = (ProgressBar) mFooterView.findViewById(R.id.ac_pb_scrollmore);

        mFooterView.setVisibility(View.GONE);

        return mFooterView;
    }

    private ScrollMoreListener mScrollMoreListener;

    public void setScrollMoreListener(ScrollMoreListener scrollMoreListener){
        this.mScrollMoreListener = scrollMoreListener;
    }

    /**
     * 完成加载时调用
     */
    public void onFinishLoadMore() {
        mFooterView.setVisibility(View.GONE);
        mIsLoadMore = false;
    }

    // 是否可以拉到更多
    public void enableLoadMore(boolean enable) {
        if(enable) {
            // The footer is re-added only when the feature was off, so enabling twice does not
            // attach it twice. Enabling also shows the footer and its spinner straight away.
            if (!mIsEnableLoadMore) {
                addFooterView(mFooterView);
            }
            mProgressBar.setVisibility(View.VISIBLE);
            mFooterView.setVisibility(View.VISIBLE);
        } else {
            // While disabled, the spinner stays hidden, and the false flag stored below stops the
            // idle check from starting loads.
            mProgressBar.setVisibility(View.GONE);
            mFooterView.setVisibility(View.VISIBLE);
            // Disabling removes the footer from the list, and enabling again later re-adds it.
            removeFooterView(mFooterView);
        }

        this.mIsEnableLoadMore = enable; // 如果是false,那么也会把加载更多关闭
    }

    /**
     * 是否滚动到顶部
     * @return
     */
    public boolean isOnTop() {
        // True when the list has no rows or the first row's top edge is at or below the list's top.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    /**
     * 滚动监听
     */
    public interface ScrollMoreListener {
        public void onMore();
    }
}
