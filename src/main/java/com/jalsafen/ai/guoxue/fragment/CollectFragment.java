/*
 * Lists the words collected by the user passed in the "author" argument, with pull-to-refresh and
 * paging through HelpListRefreshAndMore, and opens InformationWithBackActivity for a tapped word.
 * The helper calls onRefreshHead and onRefreshLastItemVisible with a page number and size; each
 * sends user_collectlist for mAuthorItem.id, and its listener replaces or extends mList and hands
 * the whole list to the adapter through reset. A failed head refresh switches LoadViewHelper to
 * its reload view, and onDestroy cancels both stored requests.
 */
package com.jalsafen.ai.guoxue.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalsafen.ai.guoxue.activity.InformationWithBackActivity;
import com.jalsafen.ai.guoxue.adapter.MyCollectsAdapter;
import com.jalsafen.ai.guoxue.common.LoadViewHelper;
import com.jalsafen.ai.guoxue.data.AuthorItem;
import com.jalsafen.ai.guoxue.data.WordItem;
import com.jalsafen.ai.guoxue.http.core.HttpRequest;
import com.jalsafen.ai.guoxue.http.core.ReponseDataListeners;
import com.jalsafen.ai.guoxue.http.service.AuthorWordsResponse;
import com.jalsafen.ai.guoxue.http.service.WebHttpService;
import com.jalsafen.ai.guoxue.http.service.WordsResponse;
import com.jalsafen.ai.guoxue.r.R;
import com.jalsafen.ai.guoxue.util.HelpListRefreshAndMore;
import com.jalsafen.ai.guoxue.view.ToastManager;

import java.util.ArrayList;
import java.util.List;

public class CollectFragment extends BaseFragment implements AdapterView.OnItemClickListener, HelpListRefreshAndMore.OnRefreshListener, LoadViewHelper.OnReloadLisenter {

    private PullToRefreshListView mPullRefreshListView;
    private HelpListRefreshAndMore mHelpListRefreshAndMore;
    /**
     * Words loaded so far, shared by both refresh listeners and passed whole to the adapter after
     * every success.
     */
    private List<WordItem> mList = new ArrayList<WordItem>();
    private MyCollectsAdapter mArticleAdapter;
    /**
     * Request from onRefreshHead; lastRefresh below holds the one from onRefreshLastItemVisible.
     */
    private HttpRequest headRefresh;
    private AuthorItem mAuthorItem;
    private LoadViewHelper mLoadViewHelper;
    private HttpRequest lastRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments must carry an AuthorItem under "author"; its id is sent with every list
        // request. It is read before super.onCreate runs.
        mAuthorItem = (AuthorItem) getArguments().getSerializable("author");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before initFragment, which attaches it to the list.
        mArticleAdapter = new MyCollectsAdapter(container.getContext());
        return initFragment(inflater, container, savedInstanceState);
    }

    protected View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 初始化
        View view = inflater.inflate(R.layout.fragment_article, null);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setOnItemClickListener(this);
        mHelpListRefreshAndMore = new HelpListRefreshAndMore(mActivity, mPullRefreshListView);
        mHelpListRefreshAndMore.setRefreshLister(this);
        // Shown with the no-collections message when the list has nothing to display.
        mHelpListRefreshAndMore.setEmptyView(view.findViewById(R.id.empty), R.string.str_no_data_collect_f);
        // Passing this makes the reload control call onReload.
        mLoadViewHelper = new LoadViewHelper(view, mPullRefreshListView, this);
        // 设置
        ListView actualListView = mPullRefreshListView.getRefreshableView();
        actualListView.setAdapter(mArticleAdapter);
        mHelpListRefreshAndMore.init();
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped word's id, type, title and description are all passed to the detail screen.
        WordItem bookData = (WordItem) parent.getItemAtPosition(position);
        InformationWithBackActivity.startInformationWithBackActivity(mActivity, bookData.id, bookData.type, bookData.title, bookData.desc);
    }

    @Override
    public void onRefreshLastItemVisible(final int curPage, final int pageSize) {
        lastRefresh = WebHttpService.getInstance().user_collectlist(mAuthorItem.id, curPage, pageSize, new ReponseDataListeners() {
            @Override
            public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
                // 23: collect list request
                if (23 == requestId) {
                    WordsResponse resp = (WordsResponse) data;
                    // A null or unsuccessful response toasts a network error and marks the page
                    // load failed; rows already shown stay.
                    if (resp != null && resp.isSuccess()) {
                        // Appending and then resetting with the whole list keeps the adapter in
                        // step with mList: after two pages of 10, reset receives all 20 items.
                        mList.addAll(resp.mWords);
                        mArticleAdapter.reset(mList);
                        mHelpListRefreshAndMore.completeRefreshLastItem(resp.total);
                    } else {
                        ToastManager.showText(mActivity, R.string.msg_error_net);
                        mHelpListRefreshAndMore.errorRefreshLastItem();
                    }
                }
            }

            @Override
            public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {
                // Only the collect list request (23) is handled.
                if (23 == requestId) {
                    mHelpListRefreshAndMore.errorRefreshLastItem();
                }
            }
        });
    }

    @Override
    public void onRefreshHead(boolean isManual, final int curPage, final int pageSize) {
        headRefresh = WebHttpService.getInstance().user_collectlist(mAuthorItem.id, curPage, pageSize, new ReponseDataListeners() {
            @Override
            public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
                // Unlike the page listener, this one does not check requestId.
                WordsResponse resp = (WordsResponse) data;
                if (resp != null && resp.isSuccess()) {
                    // Cleared first so a refresh replaces the list rather than extending it.
                    mList.clear();
                    mList.addAll(resp.mWords);
                    mArticleAdapter.reset(mList);
                    mLoadViewHelper.showContent();
                    mHelpListRefreshAndMore.completeRefreshHead(resp.total);
                } else {
                    mLoadViewHelper.showReloadLL();
                    ToastManager.showText(mActivity, R.string.msg_error_net);
                    mHelpListRefreshAndMore.errorRefreshHead();
                }
            }

            @Override
            public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {
                // A transport failure shows the reload view but, unlike an unsuccessful response,
                // no toast.
                mLoadViewHelper.showReloadLL();
                mHelpListRefreshAndMore.errorRefreshHead();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Either stored request may still be pending when the fragment is destroyed.
        if (headRefresh != null) {
            headRefresh.cancel();
        }
        if (lastRefresh != null) {
            lastRefresh.cancel();
        }
    }

    @Override
    public void onReload() {
        // Only the paging helper is re-initialised here; no request is sent from this method
        // directly.
        mHelpListRefreshAndMore.init();
    }
}
