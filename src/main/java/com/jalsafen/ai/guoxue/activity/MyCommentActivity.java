/*
 * Lists CommentItem rows fetched page by page from WebHttpService.user_commentlist in a
 * pull-to-refresh list. A tapped comment opens either its article or its book, chosen by which id
 * is set. HelpListRefreshAndMore drives loading: onRefreshHead replaces the shared mList and
 * onRefreshLastItemVisible appends to it, each resetting the adapter with the whole list.
 * LoadViewHelper shows a reload view when the first load fails, and its callback restarts through
 * init(). Umeng page tracking brackets onResume and onPause, and requests still pending are
 * cancelled on destroy.
 */
package com.jalsafen.ai.guoxue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.jalsafen.ai.guoxue.adapter.MyCommentsAdapter;
import com.jalsafen.ai.guoxue.common.LoadViewHelper;
import com.jalsafen.ai.guoxue.data.CommentItem;
import com.jalsafen.ai.guoxue.http.core.HttpRequest;
import com.jalsafen.ai.guoxue.http.core.ReponseDataListeners;
import com.jalsafen.ai.guoxue.http.service.CommentListResponse;
import com.jalsafen.ai.guoxue.http.service.WebHttpService;
import com.jalsafen.ai.guoxue.util.HelpListRefreshAndMore;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.ui.activity.BookDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: MyCommentActivity.java
 * @Package com.jalsafen.ai.guoxue.activity
 * @Description: 我的评论
 */
public class MyCommentActivity extends BackActivity implements AdapterView.OnItemClickListener,
        HelpListRefreshAndMore.OnRefreshListener, LoadViewHelper.OnReloadLisenter {
    private PullToRefreshListView mPullRefreshListView;
    private HelpListRefreshAndMore mHelpListRefreshAndMore;
    private MyCommentsAdapter mCommentsAdapter;
    private LoadViewHelper mLoadViewHelper;
    /**
     * The most recent head and tail requests, kept so onDestroy can cancel them.
     */
    private HttpRequest headRefresh, lastRefresh;
    /**
     * Comments from every page loaded since the last head refresh.
     */
    private List<CommentItem> mList = new ArrayList<CommentItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        setActivityTitle(R.string.title_comment);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setOnItemClickListener(this);
        mHelpListRefreshAndMore = new HelpListRefreshAndMore(this,
                mPullRefreshListView);
        mHelpListRefreshAndMore.setRefreshLister(this);
        mHelpListRefreshAndMore.setEmptyView(findViewById(R.id.empty),
                R.string.str_no_data_comment);
        // This activity is the reload listener, so the reload view calls back onReload.
        mLoadViewHelper = new LoadViewHelper(this, mPullRefreshListView, this);
        ListView mListView = mPullRefreshListView.getRefreshableView();
        mCommentsAdapter = new MyCommentsAdapter(this);
        mListView.setAdapter(mCommentsAdapter);
        // Called after the adapter is attached, because the refresh callbacks reset it.
        mHelpListRefreshAndMore.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause.
        MobclickAgent.onPageStart("我的评论列表页");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same name as in onPageStart, so the start and end form one visit.
        MobclickAgent.onPageEnd("我的评论列表页");
        MobclickAgent.onPause(this);
    }


    @Override
    public void onRefreshLastItemVisible(int cur_page, int rows) {
        // Fetches the next page and adds it after the rows already shown; with 10 loaded and 10
        // returned, the adapter is reset with 20.
        lastRefresh = WebHttpService.getInstance().user_commentlist(cur_page,
                rows, new ReponseDataListeners() {

                    public void onSuccessResult(HttpRequest request,
                                                int requestID, int statusCode, Object obj) {
                        CommentListResponse response = (CommentListResponse) obj;
                        // A null or unsuccessful body takes the error path and leaves the list
                        // unchanged.
                        if (response != null && response.isSuccess()) {
                            mList.addAll(response.mList);
                            mCommentsAdapter.reset(mList);
                            mHelpListRefreshAndMore
                                    .completeRefreshLastItem(response.total);
                        } else {
                            mHelpListRefreshAndMore.errorRefreshLastItem();
                        }
                    }

                    public void onErrorResult(HttpRequest request,
                                              int requestID, int statusCode, Throwable error) {
                        mHelpListRefreshAndMore.errorRefreshLastItem();
                    }
                });
    }

    @Override
    public void onRefreshHead(boolean auto, int cur_page, int rows) {
        // Reloads the list and replaces everything shown; only a valid response switches to the
        // content view.
        headRefresh = WebHttpService.getInstance().user_commentlist(cur_page,
                rows, new ReponseDataListeners() {

                    public void onSuccessResult(HttpRequest request,
                                                int requestID, int statusCode, Object obj) {
                        CommentListResponse response = (CommentListResponse) obj;
                        if (response != null && response.isSuccess()) {
                            // Clearing first means inserting at index 0 just fills the empty list
                            // in server order.
                            mList.clear();
                            mList.addAll(0, response.mList);
                            mCommentsAdapter.reset(mList);
                            mHelpListRefreshAndMore
                                    .completeRefreshHead(response.total);
                            mLoadViewHelper.showContent();
                        } else {
                            // An unsuccessful body is handled like a transport error: the head
                            // load ends as failed and the reload view is shown.
                            mHelpListRefreshAndMore.errorRefreshHead();
                            mLoadViewHelper.showReloadLL();
                        }
                    }

                    public void onErrorResult(HttpRequest request,
                                              int requestID, int statusCode, Throwable error) {
                        mHelpListRefreshAndMore.errorRefreshHead();
                        mLoadViewHelper.showReloadLL();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels whichever requests were started, so a late reply does not reach this destroyed
        // screen.
        if (null != headRefresh)
            headRefresh.cancel();
        if (null != lastRefresh)
            lastRefresh.cancel();
    }

    @Override
    public void onReload() {
        // Restarts loading the same way onCreate does.
        mHelpListRefreshAndMore.init();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        CommentItem item = (CommentItem) parent.getItemAtPosition(position);
        // A positive word_id wins, even when book_id is also set; if neither id is positive the
        // tap does nothing. For example, word_id 0 and book_id 7 opens BookDetailActivity with
        // "7".
        if (item.word_id > 0) {
            // The comment text is sent as both the title and the description arguments.
            InformationWithBackActivity.startInformationWithBackActivity(this, item.word_id, item.type, item.msg, item.msg);
        } else if (item.book_id > 0) {
            Intent intent = new Intent(this, BookDetailActivity.class);
            // The book id is sent as a String under the extra key "arg_book_id", not as a number.
            intent.putExtra("arg_book_id", String.valueOf(item.book_id));
            startActivity(intent);
        }
    }
}
