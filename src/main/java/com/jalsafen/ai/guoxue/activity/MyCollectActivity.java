/*
 * Lists collected word items fetched page by page from WebHttpService.user_collectlist in a
 * pull-to-refresh list, and opens a tapped item in InformationWithBackActivity.
 * HelpListRefreshAndMore drives loading: onRefreshHead replaces the shared mList and
 * onRefreshLastItemVisible appends to it, each resetting the adapter with the full list. Success
 * callbacks act only on one request ID, and an unsuccessful body also shows a network-error toast.
 * LoadViewHelper swaps in a reload view on failure, and its callback restarts through init().
 * Umeng tracks the page between onResume and onPause, and pending requests are cancelled on
 * destroy.
 */
package com.jalsafen.ai.guoxue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.jalsafen.ai.guoxue.adapter.MyCollectsAdapter;
import com.jalsafen.ai.guoxue.common.LoadViewHelper;
import com.jalsafen.ai.guoxue.data.WordItem;
import com.jalsafen.ai.guoxue.http.core.HttpRequest;
import com.jalsafen.ai.guoxue.http.core.ReponseDataListeners;
import com.jalsafen.ai.guoxue.http.service.WebHttpService;
import com.jalsafen.ai.guoxue.http.service.WordsResponse;
import com.jalsafen.ai.guoxue.r.R;
import com.jalsafen.ai.guoxue.util.HelpListRefreshAndMore;
import com.jalsafen.ai.guoxue.view.ToastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: MyCollectActivity.java
 * @Package com.jalsafen.ai.guoxue.activity
 * @Description: 我的文章收藏
 */
public class MyCollectActivity extends BackActivity implements
        AdapterView.OnItemClickListener, HelpListRefreshAndMore.OnRefreshListener,
        LoadViewHelper.OnReloadLisenter {

    private PullToRefreshListView mPullRefreshListView;
    private HelpListRefreshAndMore mHelpListRefreshAndMore;
    private MyCollectsAdapter mCollectsAdatper;
    private LoadViewHelper mLoadViewHelper;
    /**
     * Only the newest head and tail requests are held, so onDestroy can cancel at most these two.
     */
    private HttpRequest headRefresh, lastRefresh;
    /**
     * All rows loaded so far; head refresh empties it and each tail load appends a page.
     */
    private List<WordItem> mList = new ArrayList<WordItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        setActivityTitle(R.string.title_collect);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setOnItemClickListener(this);
        mHelpListRefreshAndMore = new HelpListRefreshAndMore(this,
                mPullRefreshListView);
        mHelpListRefreshAndMore.setRefreshLister(this);
        // Passing this as the reload listener routes the reload view's action to onReload.
        mLoadViewHelper = new LoadViewHelper(this, mPullRefreshListView, this);
        mHelpListRefreshAndMore.setEmptyView(findViewById(R.id.empty),
                R.string.str_no_data_collect);
        ListView mListView = mPullRefreshListView.getRefreshableView();
        mCollectsAdatper = new MyCollectsAdapter(this);
        mListView.setAdapter(mCollectsAdatper);
        // Runs after the adapter and load helper exist, since the callbacks use both.
        mHelpListRefreshAndMore.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page name goes to onPageEnd in onPause so Umeng can pair the two calls.
        MobclickAgent.onPageStart("我的收藏页");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must use the same name as onPageStart for the visit to be recorded as one page.
        MobclickAgent.onPageEnd("我的收藏页");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row comes from the parent view, and its id, type, title and desc are passed to the
        // detail screen.
        WordItem data = (WordItem) parent.getItemAtPosition(position);
        InformationWithBackActivity.startInformationWithBackActivity(this,
                data.id, data.type, data.title, data.desc);
    }

    @Override
    public void onRefreshLastItemVisible(int cur_page, int rows) {
        // Requests the next page; the result is appended, so with 20 rows loaded and 10 returned
        // the adapter is reset with 30.
        lastRefresh = WebHttpService.getInstance().user_collectlist(cur_page,
                rows, new ReponseDataListeners() {

                    @Override
                    public void onSuccessResult(HttpRequest request,
                                                int requestID, int statusCode, Object obj) {
                        // Only a response tagged with request ID 23 is handled; any other ID
                        // leaves the list and the helper untouched.
                        switch (requestID) {
                            // collect list request
                            case 23:
                                WordsResponse response = (WordsResponse) obj;
                                if (response != null && response.isSuccess()) {
                                    mList.addAll(response.mWords);
                                    mCollectsAdatper.reset(mList);
                                    mHelpListRefreshAndMore
                                            .completeRefreshLastItem(response.total);
                                } else {
                                    // The toast appears only for a null or unsuccessful body; a
                                    // transport error in onErrorResult just ends the load without
                                    // one.
                                    ToastManager.showText(
                                            MyCollectActivity.this,
                                            R.string.msg_error_net);
                                    mHelpListRefreshAndMore
                                            .errorRefreshLastItem();
                                }
                                // Ends the matched case, so no other branch runs.
                                break;
                        }
                    }

                    @Override
                    public void onErrorResult(HttpRequest request,
                                              int requestID, int statusCode, Throwable error) {
                        mHelpListRefreshAndMore.errorRefreshLastItem();
                    }
                });
    }

    @Override
    public void onRefreshHead(boolean auto, int cur_page, int rows) {
        // Reloads the list from the requested page and replaces everything shown.
        headRefresh = WebHttpService.getInstance().user_collectlist(cur_page,
                rows, new ReponseDataListeners() {

                    @Override
                    public void onSuccessResult(HttpRequest request,
                                                int requestID, int statusCode, Object obj) {
                        // As in the tail load, replies with any ID other than 23 are ignored.
                        switch (requestID) {
                            // collect list request
                            case 23:
                                WordsResponse response = (WordsResponse) obj;
                                if (response != null && response.isSuccess()) {
                                    // Clearing first keeps rows from earlier pages from staying
                                    // after a head refresh.
                                    mList.clear();
                                    mList.addAll(response.mWords);
                                    mCollectsAdatper.reset(mList);
                                    // Here the content view is shown before the helper is told the
                                    // head load finished.
                                    mLoadViewHelper.showContent();
                                    mHelpListRefreshAndMore
                                            .completeRefreshHead(response.total);
                                } else {
                                    // Shows the reload view and a network-error toast, then closes
                                    // the head load as failed.
                                    mLoadViewHelper.showReloadLL();
                                    ToastManager.showText(
                                            MyCollectActivity.this,
                                            R.string.msg_error_net);
                                    mHelpListRefreshAndMore.errorRefreshHead();
                                }
                                break;
                        }
                    }

                    @Override
                    public void onErrorResult(HttpRequest request,
                                              int requestID, int statusCode, Throwable error) {
                        // A transport error shows the reload view but no toast, unlike an
                        // unsuccessful body.
                        mLoadViewHelper.showReloadLL();
                        mHelpListRefreshAndMore.errorRefreshHead();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any head or tail request still held, so its callback does not update the screen
        // after it has gone.
        if (null != headRefresh)
            headRefresh.cancel();
        if (null != lastRefresh)
            lastRefresh.cancel();
    }

    @Override
    public void onReload() {
        // Starts loading again the same way onCreate does.
        mHelpListRefreshAndMore.init();
    }
}
