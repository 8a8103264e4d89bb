/*
 * Lists AuthorItem rows fetched page by page from WebHttpService.user_attentionlist in a
 * pull-to-refresh list, and opens AuthorActivity for a tapped author's id. HelpListRefreshAndMore
 * drives loading through onRefreshHead, which replaces the shared mList, and
 * onRefreshLastItemVisible, which appends to it. Both then reset the adapter with the whole list.
 * A failed or unsuccessful first load shows LoadViewHelper's reload view, whose callback restarts
 * through init(). Umeng page tracking is paired across onResume and onPause, and requests still
 * pending are cancelled in onDestroy.
 */
package com.jalsafen.ai.guoxue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.jalsafen.ai.guoxue.adapter.AttentionsAdapter;
import com.jalsafen.ai.guoxue.common.LoadViewHelper;
import com.jalsafen.ai.guoxue.data.AuthorItem;
import com.jalsafen.ai.guoxue.http.core.HttpRequest;
import com.jalsafen.ai.guoxue.http.core.ReponseDataListeners;
import com.jalsafen.ai.guoxue.http.service.AuthorListResponse;
import com.jalsafen.ai.guoxue.http.service.WebHttpService;
import com.jalsafen.ai.guoxue.r.R;
import com.jalsafen.ai.guoxue.util.HelpListRefreshAndMore;

import java.util.ArrayList;
import java.util.List;

/**
 * @Package com.jalsafen.ai.guoxue.activity
 * @Description: 我的关注
 */
public class MyAttentionActivity extends BackActivity implements
        AdapterView.OnItemClickListener, HelpListRefreshAndMore.OnRefreshListener,
        LoadViewHelper.OnReloadLisenter {
    private PullToRefreshListView mPullRefreshListView;
    private HelpListRefreshAndMore mHelpListRefreshAndMore;
    private AttentionsAdapter mAttentionsAdapter;
    private LoadViewHelper mLoadViewHelper;
    /**
     * Holds only the most recent head and tail requests, so onDestroy has something to cancel.
     */
    private HttpRequest headRefresh, lastRefresh;
    /**
     * Accumulates authors from every page loaded since the last head refresh.
     */
    private List<AuthorItem> mList = new ArrayList<AuthorItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myattention);
        setActivityTitle(R.string.title_myattention);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setOnItemClickListener(this);
        ListView mListView = mPullRefreshListView.getRefreshableView();

        mHelpListRefreshAndMore = new HelpListRefreshAndMore(this,
                mPullRefreshListView);
        mHelpListRefreshAndMore.setEmptyView(findViewById(R.id.empty),
                R.string.str_no_data_attention);
        mHelpListRefreshAndMore.setRefreshLister(this);
        // Registers this activity as the reload listener, so the reload view calls back onReload.
        mLoadViewHelper = new LoadViewHelper(this, mPullRefreshListView, this);
        mAttentionsAdapter = new AttentionsAdapter(this);
        mListView.setAdapter(mAttentionsAdapter);
        // Comes after the adapter is attached, because the refresh callbacks reset that adapter.
        mHelpListRefreshAndMore.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page name is passed to onPageEnd in onPause, so Umeng can pair the start and
        // end for this screen.
        MobclickAgent.onPageStart("我的关注列表页");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must match the name used in onPageStart, or the page visit is not paired.
        MobclickAgent.onPageEnd("我的关注列表页");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        AuthorItem data = (AuthorItem) parent.getItemAtPosition(position);
        Intent mIntent = new Intent();
        // Only the author id is sent, under the extra key "author".
        mIntent.putExtra("author", data.id);
        mIntent.setClass(this, AuthorActivity.class);
        startActivity(mIntent);
        // Replaces the default transition with the app's enter and back-exit animations; it has to
        // follow startActivity to apply to it.
        overridePendingTransition(R.anim.animation_enter, R.anim.back_exit);
    }

    @Override
    public void onRefreshLastItemVisible(int cur_page, int rows) {
        // Loads the next page and adds it after the rows already shown, then hands the new total
        // to the helper.
        lastRefresh = WebHttpService.getInstance().user_attentionlist(cur_page,
                rows, new ReponseDataListeners() {

                    public void onSuccessResult(HttpRequest request,
                                                int requestID, int statusCode, Object obj) {
                        AuthorListResponse response = (AuthorListResponse) obj;
                        // Both a null body and an unsuccessful one take the error path, so the
                        // list is left as it was.
                        if (response != null && response.isSuccess()) {
                            mList.addAll(response.mList);
                            mAttentionsAdapter.reset(mList);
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
        // Reloads the first view of the list; only a valid response replaces mList and switches to
        // the content view.
        headRefresh = WebHttpService.getInstance().user_attentionlist(cur_page,
                rows, new ReponseDataListeners() {

                    public void onSuccessResult(HttpRequest request,
                                                int requestID, int statusCode, Object obj) {
                        AuthorListResponse response = (AuthorListResponse) obj;
                        if (response != null && response.isSuccess()) {
                            // Clearing before inserting means stale authors from earlier pages
                            // never stay after a head refresh.
                            mList.clear();
                            mList.addAll(0, response.mList);
                            mAttentionsAdapter.reset(mList);
                            mHelpListRefreshAndMore
                                    .completeRefreshHead(response.total);
                            mLoadViewHelper.showContent();
                        } else {
                            // An unsuccessful body is handled the same way as a transport error in
                            // onErrorResult below.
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
        // Starts loading again the same way onCreate does.
        mHelpListRefreshAndMore.init();
    }
}
