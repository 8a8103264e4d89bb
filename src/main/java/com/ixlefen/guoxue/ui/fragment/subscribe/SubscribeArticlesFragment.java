/*
 * Lists articles from the user's subscriptions in a pull-to-refresh list, with paging driven by
 * ListRefreshAndMoreHelper. Each resume calls the helper's init, which comes back through
 * onRefreshHead; a pull-down does the same, and reaching the end comes back through
 * onRefreshLastItemVisible with the helper's next page number. callback then either replaces
 * articleItems and stores the new articles through BookDao, or appends a page. It reports the
 * total back so the helper can move its page counter and footer. When a refresh fails, the
 * articles stored by BookDao are shown instead.
 */
package com.ixlefen.guoxue.ui.fragment.subscribe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.base.android.common.util.ACLog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.activity.InformationWithBackActivity;
import com.jalsafen.ai.guoxue.common.LoadViewHelper;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.controller.CommonCallback;
import com.ixlefen.guoxue.controller.RequestCommand;
import com.ixlefen.guoxue.controller.RequestConstant;
import com.ixlefen.guoxue.db.BookDao;
import com.ixlefen.guoxue.model.param.SubscribeArticleListParam;
import com.ixlefen.guoxue.model.vo.ArticleItem;
import com.ixlefen.guoxue.model.vo.SubscribeArticlesVo;
import com.ixlefen.guoxue.ui.adapter.SubscribeArticleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 订阅文章
 */
public class SubscribeArticlesFragment extends Fragment implements ListRefreshAndMoreHelper.OnRefreshListener, CommonCallback, AdapterView.OnItemClickListener, LoadViewHelper.OnReloadLisenter {

    private int page = 1;

    private ListRefreshAndMoreHelper mListRefreshAndMoreHelper;
    private PullToRefreshListView mPullRefreshListView;
    private LoadViewHelper mLoadViewHelper;
    private List<ArticleItem> articleItems = new ArrayList<>();
    private SubscribeArticleAdapter adapter;
    /**
     * True from sending an article request until its reply, so reaching the last row again
     * meanwhile sends no duplicate page request.
     */
    private boolean isLoading;
    /**
     * Tells callback to replace the list rather than append to it. onRefreshHead sets it and a
     * reply, whether it succeeds or fails, clears it.
     */
    private boolean isRefreshHead;

    public static SubscribeArticlesFragment newInstance() {
        SubscribeArticlesFragment fragment = new SubscribeArticlesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The adapter wraps articleItems before the view exists, so rows added by callback show
        // once showData notifies it.
        adapter = new SubscribeArticleAdapter(getActivity(), articleItems);
        View view = inflater.inflate(R.layout.fragment_subscribe_articles, container, false);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setOnItemClickListener(this);
        mLoadViewHelper = new LoadViewHelper(view, mPullRefreshListView, this);
        // The helper adds its footer and takes over the list's pull-down and last-row events; this
        // fragment becomes its listener.
        mListRefreshAndMoreHelper = new ListRefreshAndMoreHelper(container.getContext(), mPullRefreshListView);
        mListRefreshAndMoreHelper.setRefreshLister(this);
        ListView actualListView = mPullRefreshListView.getRefreshableView();
        actualListView.setAdapter(adapter);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("订阅-文章"); // 统计页面

        if (UserData.isLogin(getActivity())) {
            // Each resume starts again from page 1 through the helper, replacing the loaded pages
            // when that reply succeeds.
            mListRefreshAndMoreHelper.init();
        } else {
            mLoadViewHelper.showLoginBtn();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("订阅-文章");
    }

    private void getData(int page) {
        if (UserData.isLogin(getActivity())) {
            SubscribeArticleListParam param = new SubscribeArticleListParam();
            param.setNo(page);
            // Fixed at 20, the same size the helper's init uses, so its remaining-items test
            // counts pages of the size actually requested.
            param.setNumber(20);
            new RequestCommand(getActivity(), this).subscribeArticleList(param);
            isLoading = true;
        } else {
            mLoadViewHelper.showLoginBtn();
        }
    }

    private void showData() {
        ACLog.d("showData-------");
        mLoadViewHelper.showContent();

        if (adapter == null) {
            adapter = new SubscribeArticleAdapter(getActivity(), articleItems);
            mPullRefreshListView.setAdapter(adapter);
        } else {
            // setData is needed, not just a notify, because a failed refresh replaces articleItems
            // with a new list from BookDao.
            adapter.setData(articleItems);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void callback(int requestId, boolean success, Object result) {
        if (requestId == RequestConstant.SUBSCRIBE_ARTICLE_LIST) {
            isLoading = false;
            if (success) {
                SubscribeArticlesVo vo = (SubscribeArticlesVo) result;
                if (vo != null && vo.getArticles() != null) {
                    if (isRefreshHead) {
                        // Only a first page is saved. The list is cleared before its rows are
                        // appended, so a refresh replaces rather than duplicates what was shown.
                        BookDao.getInstance().insertSubscribeArticles(vo.getArticles());
                        articleItems.clear();
                        mListRefreshAndMoreHelper.completeRefreshHead(vo.getTotal());
                        isRefreshHead = false;
                    } else {
                        // Example with total 45 and full pages: after page 1 the helper is at page
                        // 2; this reply moves it to 3, and the list now holds 40 rows.
                        mListRefreshAndMoreHelper.completeRefreshLastItem(vo.getTotal());
                    }
                    articleItems.addAll(vo.getArticles());
                }
                // Called even when the reply carries no articles, so the content view replaces the
                // loading view.
                showData();
            } else {
                if (isRefreshHead) {
                    mListRefreshAndMoreHelper.errorRefreshHead();
                    isRefreshHead = false;
                    // A failed refresh shows the stored articles; a failed next page keeps the
                    // rows loaded. showData gives the list to the adapter.
                    articleItems = BookDao.getInstance().querySubscribeArticles();
                } else {
                    mListRefreshAndMoreHelper.errorRefreshLastItem();
                }
                showData();
            }
        }
    }

    @Override
    public void onReload() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArticleItem item = (ArticleItem) parent.getItemAtPosition(position);
        // The pull-down header and the footer give null and open nothing.
        if (item != null) {
            InformationWithBackActivity.startInformationWithBackActivity(getActivity(), item.getId(), 4099, item.getTitle(),item.getDesc());
        }
    }

    @Override
    public void onRefreshLastItemVisible(int pageId, int pageSize) {
        if (!isLoading) {
            // pageId is the helper's next page, which it advances only after successful replies.
            getData(pageId);
        }
    }

    @Override
    public void onRefreshHead(boolean isManual, int pageId, int pageSize) {
        // Ignores pageId, which is 1 from init and 0 from a pull-down, and always asks for page 1;
        // it does not check isLoading.
        isRefreshHead = true;
        getData(1);
    }
}
