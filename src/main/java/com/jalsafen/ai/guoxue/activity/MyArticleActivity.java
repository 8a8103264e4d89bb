/*
 * Lists word items fetched page by page from WebHttpService.word_selfWords in a pull-to-refresh
 * list, and opens a tapped item in InformationWithBackActivity. HelpListRefreshAndMore drives
 * loading through the two OnRefreshListener callbacks: onRefreshHead replaces the shared mList,
 * and onRefreshLastItemVisible appends the next page to it. Both then reset the adapter with the
 * whole list. LoadViewHelper switches between the content and a reload view, and its reload
 * callback restarts loading through init(). Requests still held when the screen is destroyed are
 * cancelled.
 */
package com.jalsafen.ai.guoxue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalsafen.ai.guoxue.adapter.MyArticleAdapter;
import com.jalsafen.ai.guoxue.common.LoadViewHelper;
import com.jalsafen.ai.guoxue.data.WordItem;
import com.jalsafen.ai.guoxue.http.core.HttpRequest;
import com.jalsafen.ai.guoxue.http.core.ReponseDataListeners;
import com.jalsafen.ai.guoxue.http.service.WebHttpService;
import com.jalsafen.ai.guoxue.http.service.WordsResponse;
import com.jalsafen.ai.guoxue.r.R;
import com.jalsafen.ai.guoxue.util.HelpListRefreshAndMore;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: MyArticleActivity.java
 * @Package com.jalsafen.ai.guoxue.activity
 * @Description: 我的文章
 */
public class MyArticleActivity extends BackActivity implements
        AdapterView.OnItemClickListener, HelpListRefreshAndMore.OnRefreshListener,
        LoadViewHelper.OnReloadLisenter {
    private PullToRefreshListView mPullRefreshListView;
    private HelpListRefreshAndMore mHelpListRefreshAndMore;
    private MyArticleAdapter mArticleAdapter;
    private LoadViewHelper mLoadViewHelper;
    /**
     * Only the latest request of each kind is kept, because a new call overwrites the reference,
     * so onDestroy can cancel at most these two.
     */
    private HttpRequest headRefresh, lastRefresh;
    /**
     * Every row loaded so far across pages; the adapter is always reset with this same list, never
     * a copy of one page.
     */
    private List<WordItem> mList = new ArrayList<WordItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        setActivityTitle(R.string.title_article);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setOnItemClickListener(this);
        mHelpListRefreshAndMore = new HelpListRefreshAndMore(this,
                mPullRefreshListView);
        mHelpListRefreshAndMore.setRefreshLister(this);
        mHelpListRefreshAndMore.setEmptyView(findViewById(R.id.empty),
                R.string.str_no_data_article);
        // This screen is passed as the reload listener, so the reload view calls back onReload.
        mLoadViewHelper = new LoadViewHelper(this, mPullRefreshListView, this);
        ListView mListView = mPullRefreshListView.getRefreshableView();
        mArticleAdapter = new MyArticleAdapter(this);
        mListView.setAdapter(mArticleAdapter);
        // Runs last, once the listener, empty view, load helper and adapter all exist, because the
        // refresh callbacks use each of them.
        mHelpListRefreshAndMore.init();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row is taken from the parent view, not by indexing mList, and its id, type, title
        // and desc are handed to the detail screen.
        WordItem data = (WordItem) parent.getItemAtPosition(position);
        InformationWithBackActivity.startInformationWithBackActivity(this,
                data.id, data.type, data.title, data.desc);
    }

    @Override
    public void onRefreshLastItemVisible(int cur_page, int rows) {
        // Appends the next page: with 10 rows loaded and a page of 10 returned, mList holds 20 and
        // the adapter is reset with all 20; the reported total goes to the helper.
        lastRefresh = WebHttpService.getInstance().word_selfWords(cur_page,
                rows, new ReponseDataListeners() {

                    public void onSuccessResult(HttpRequest request,
                                                int requestID, int statusCode, Object obj) {
                        WordsResponse response = (WordsResponse) obj;
                        // A null or unsuccessful body is handled like a transport error and leaves
                        // mList and the adapter unchanged.
                        if (response == null || !response.isSuccess()) {
                            mHelpListRefreshAndMore.errorRefreshLastItem();
                            return;
                        }
                        mList.addAll(response.mWords);
                        mArticleAdapter.reset(mList);
                        mHelpListRefreshAndMore
                                .completeRefreshLastItem(response.total);
                    }

                    public void onErrorResult(HttpRequest request,
                                              int requestID, int statusCode, Throwable error) {
                        mHelpListRefreshAndMore.errorRefreshLastItem();
                    }
                });
    }

    @Override
    public void onRefreshHead(boolean auto, int cur_page, int rows) {
        // Replaces everything shown with the requested page; success shows the content view, and
        // an error shows the reload view so the user can retry.
        headRefresh = WebHttpService.getInstance().word_selfWords(cur_page,
                rows, new ReponseDataListeners() {

                    public void onSuccessResult(HttpRequest request,
                                                int requestID, int statusCode, Object obj) {
                        WordsResponse response = (WordsResponse) obj;

                        // Because the list is cleared first, inserting at index 0 just fills it in
                        // server order.
                        mList.clear();
                        mList.addAll(0, response.mWords);
                        mArticleAdapter.reset(mList);
                        mHelpListRefreshAndMore
                                .completeRefreshHead(response.total);
                        mLoadViewHelper.showContent();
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
        // Cancels the last head and tail requests, if any were started, so their callbacks are not
        // left updating this finished screen.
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
}
