/*
 * Lists the user's questions in a pull-to-refresh list backed by user_questionlist. Paging follows
 * the same pattern as the messages screen: HelpListRefreshAndMore calls onRefreshHead and
 * onRefreshLastItemVisible, each callback updates the shared mList and resets the adapter with all
 * of it, and LoadViewHelper shows the content or a reload view after head refreshes. Tapping any
 * row opens the information page for that question.
 */
package com.jalsafen.ai.guoxue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.jalsafen.ai.guoxue.adapter.QuestionsAdapter;
import com.jalsafen.ai.guoxue.common.LoadViewHelper;
import com.jalsafen.ai.guoxue.data.QuestionItem;
import com.jalsafen.ai.guoxue.http.core.HttpRequest;
import com.jalsafen.ai.guoxue.http.core.ReponseDataListeners;
import com.jalsafen.ai.guoxue.http.service.QuestionListResponse;
import com.jalsafen.ai.guoxue.http.service.WebHttpService;
import com.jalsafen.ai.guoxue.r.R;
import com.jalsafen.ai.guoxue.util.HelpListRefreshAndMore;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionsActivity extends BackActivity implements
        AdapterView.OnItemClickListener, HelpListRefreshAndMore.OnRefreshListener,
        View.OnClickListener, LoadViewHelper.OnReloadLisenter {

    // 加载更多请求
    private HttpRequest lastRefresh;
    // 头部刷新请求
    private HttpRequest headRefresh;

    // 下拉刷新ListView
    private PullToRefreshListView mPullRefreshListView;
    // 列表数据地适配器
    private QuestionsAdapter mQuestionsAdapter;
    // 帮助列表刷新和更多
    private HelpListRefreshAndMore mHelpListRefreshAndMore;
    // ListView数据集合
    private List<QuestionItem> mList = new ArrayList<>();

    /**
     * Changed only by head refresh outcomes: content on success, the reload view on failure or
     * error.
     */
    private LoadViewHelper mLoadViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions);

        setActivityTitle(R.string.title_question);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setOnItemClickListener(this);
        // The refresh listener is set before the init() call at the end of onCreate, so callbacks
        // that init triggers reach this activity.
        mHelpListRefreshAndMore = new HelpListRefreshAndMore(this,
                mPullRefreshListView);
        mHelpListRefreshAndMore.setEmptyView(findViewById(R.id.empty),
                R.string.str_no_data_question);
        mHelpListRefreshAndMore.setRefreshLister(this);
        mLoadViewHelper = new LoadViewHelper(this, mPullRefreshListView, this);
        // The adapter is attached to the inner ListView, not to the pull-to-refresh wrapper.
        ListView actualListView = mPullRefreshListView.getRefreshableView();

        mQuestionsAdapter = new QuestionsAdapter(this, false);
        actualListView.setAdapter(mQuestionsAdapter);
        // Runs after the adapter and listener are ready.
        mHelpListRefreshAndMore.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name matches the one in onPause so the analytics start and end calls pair up.
        MobclickAgent.onPageStart("我的提问列表页");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的提问列表页");
        MobclickAgent.onPause(this);
    }

    /**
     * Clicks delivered here have no effect.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * 滑到底部时加载下一页
     */
    @Override
    public void onRefreshLastItemVisible(int page, int pageCount) {
        // Appends the new page to mList and resets the adapter with the full list. For example, 20
        // shown rows plus a 15-row page gives an adapter of 35 rows.
        lastRefresh = WebHttpService.getInstance().user_questionlist(page,
                pageCount, new ReponseDataListeners() {
                    @Override
                    public void onSuccessResult(HttpRequest httpRequest,
                                                int requestId, int statusCode, Object object) {
                        QuestionListResponse response = (QuestionListResponse) object;
                        // A null or unsuccessful response is treated like a transport error, so
                        // the helper always leaves its load-more state.
                        if ((response != null) && response.isSuccess()) {
                            //新结果增加到当前列表
                            mList.addAll(response.mList);
                            mQuestionsAdapter.reset(mList);
                            // The server's total is reported back to the helper along with the
                            // completion.
                            mHelpListRefreshAndMore.completeRefreshLastItem(response.total);
                        } else {
                            mHelpListRefreshAndMore.errorRefreshLastItem();
                        }
                    }

                    @Override
                    public void onErrorResult(HttpRequest httpRequest,
                                              int requestId, int statusCode,
                                              Throwable throwable) {
                        mHelpListRefreshAndMore.errorRefreshLastItem();
                    }
                });
    }

    /**
     * 下拉刷新头部
     */
    @Override
    public void onRefreshHead(boolean isAuto, int page, int pageCount) {
        // Only this path touches mLoadViewHelper, showing the list on success or the reload view
        // on any failure.
        headRefresh = WebHttpService.getInstance().user_questionlist(page,
                pageCount, new ReponseDataListeners() {
                    @Override
                    public void onSuccessResult(HttpRequest httpRequest,
                                                int requestId, int statusCode, Object object) {
                        QuestionListResponse response = (QuestionListResponse) object;
                        if ((response != null) && response.isSuccess()) {
                            //用新结果替换当前列表
                            mList.clear();
                            mList.addAll(response.mList);
                            mQuestionsAdapter.reset(mList);
                            mHelpListRefreshAndMore.completeRefreshHead(response.total);
                            mLoadViewHelper.showContent();
                        } else {
                            mHelpListRefreshAndMore.errorRefreshHead();
                            mLoadViewHelper.showReloadLL();
                        }
                    }

                    @Override
                    public void onErrorResult(HttpRequest httpRequest,
                                              int requestId, int statusCode,
                                              Throwable throwable) {
                        mHelpListRefreshAndMore.errorRefreshHead();
                        mLoadViewHelper.showReloadLL();
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Either request handle is still null if that kind of refresh never ran.
        super.onDestroy();
        // 取消HTTP请求
        if (headRefresh != null) {
            headRefresh.cancel();
        }
        if (lastRefresh != null) {
            lastRefresh.cancel();
        }
    }

    @Override
    public void onReload() {
        // Re-runs the helper init from onCreate when the reload view asks for it.
        mHelpListRefreshAndMore.init();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // There is no type check: every question opens the information page with code 4100,
        // passing its id, title and desc.
        QuestionItem item = (QuestionItem) parent.getItemAtPosition(position);
        InformationWithBackActivity.startInformationWithBackActivity(this,
                item.id, 4100, item.title, item.desc);
    }
}
