/*
 * Shows the user's message list in a pull-to-refresh list, fetching pages through user_messagelist
 * and opening a detail screen when a row is tapped. HelpListRefreshAndMore is registered as the
 * paging driver and calls back onRefreshHead and onRefreshLastItemVisible with the page and
 * pageCount to fetch. Both callbacks write into the shared mList, hand the whole list to the
 * adapter, and report the server's total back to the helper. LoadViewHelper switches between the
 * list and a reload view after head refresh results, and its reload action re-runs the helper's
 * init.
 */
package com.jalsafen.ai.guoxue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.jalsafen.ai.guoxue.adapter.MyMessagesAdapter;
import com.jalsafen.ai.guoxue.common.LoadViewHelper;
import com.jalsafen.ai.guoxue.data.MessageItem;
import com.jalsafen.ai.guoxue.http.core.HttpRequest;
import com.jalsafen.ai.guoxue.http.core.ReponseDataListeners;
import com.jalsafen.ai.guoxue.http.service.MessageListResponse;
import com.jalsafen.ai.guoxue.http.service.WebHttpService;
import com.jalsafen.ai.guoxue.r.R;
import com.jalsafen.ai.guoxue.util.HelpListRefreshAndMore;

import java.util.ArrayList;
import java.util.List;

public class MyMessagesActivity extends BackActivity implements
        AdapterView.OnItemClickListener, HelpListRefreshAndMore.OnRefreshListener,
        LoadViewHelper.OnReloadLisenter {

    // 加载更多请求
    private HttpRequest lastRefresh;
    // 头部刷新请求
    private HttpRequest headRefresh;

    // 下拉刷新ListView
    private PullToRefreshListView mPullRefreshListView;
    // 列表数据地适配器
    private MyMessagesAdapter mMessagesAdapter;
    // 帮助列表刷新和更多
    private HelpListRefreshAndMore mHelpListRefreshAndMore;
    // ListView数据集合
    private List<MessageItem> mList = new ArrayList<>();

    /**
     * Only head refresh results change this view: success shows the content, and a failed or
     * erroring response shows the reload view. Load-more failures leave it alone.
     */
    private LoadViewHelper mLoadViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);

        setActivityTitle(R.string.title_messages);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setOnItemClickListener(this);
        // The helper wraps the same pull-to-refresh view and gets the empty view with its message.
        // The listener is set before init() at the end of onCreate, so any request that init
        // starts reaches this activity.
        mHelpListRefreshAndMore = new HelpListRefreshAndMore(this,
                mPullRefreshListView);
        mHelpListRefreshAndMore.setEmptyView(findViewById(R.id.empty),
                R.string.str_no_data_message);
        mHelpListRefreshAndMore.setRefreshLister(this);

        // Passing this as the third argument makes onReload the callback for the reload view.
        mLoadViewHelper = new LoadViewHelper(this, mPullRefreshListView, this);

        // The adapter goes on the inner ListView returned by getRefreshableView, not on the
        // pull-to-refresh wrapper.
        ListView actualListView = mPullRefreshListView.getRefreshableView();

        mMessagesAdapter = new MyMessagesAdapter(this);
        actualListView.setAdapter(mMessagesAdapter);
        // Called last, once the adapter, empty view and listener are all in place.
        mHelpListRefreshAndMore.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same page name as onPause, so the start and end analytics calls refer to one
        // page.
        MobclickAgent.onPageStart("我的消息页");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的消息页");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row is read back from the inner list's adapter, and the cast expects every row to be
        // a MessageItem.
        MessageItem item = (MessageItem) parent.getItemAtPosition(position);
        // Type 5 opens the author page, with w_id used as the author id. Types 3 and 4 and types 1 and 2
        // open the information page with 4100 and 4099 respectively, passing msg as both texts.
        // Any other type does nothing on tap.
        if (item.type == 5) {
            //type等于5时w_id为用户id，打开作者页
            Intent intent = new Intent();
            intent.putExtra("author", item.w_id);
            intent.setClass(this, AuthorActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.animation_enter,
                    R.anim.back_exit);
        } else if (item.type == 3 || item.type == 4) {
            InformationWithBackActivity.startInformationWithBackActivity(this,
                    item.w_id, 4100, item.msg,
                    item.msg);
        } else if (item.type == 2 || item.type == 1) {
            InformationWithBackActivity.startInformationWithBackActivity(this,
                    item.w_id, 4099, item.msg,
                    item.msg);
        }
    }

    /**
     * 滑到底部时加载下一页
     */
    @Override
    public void onRefreshLastItemVisible(int page, int pageCount) {
        // A load-more result appends to mList, and the adapter is then reset with the whole
        // accumulated list, not just the new page. For example, 20 rows shown plus a 20-row page
        // resets the adapter with 40 rows.
        lastRefresh = WebHttpService.getInstance().user_messagelist(page,
                pageCount, new ReponseDataListeners() {
                    @Override
                    public void onSuccessResult(HttpRequest httpRequest,
                                                int requestId, int statusCode, Object object) {
                        MessageListResponse response = (MessageListResponse) object;
                        // A null or unsuccessful response takes the same path as a transport
                        // error, so the helper always leaves its load-more state.
                        if ((response != null) && response.isSuccess()) {
                            //list是完整数据列表，需要合并更新adapter
                            //新结果增加到当前列表
                            mList.addAll(response.mList);
                            mMessagesAdapter.reset(mList);
                            // The server's total is passed back to the helper together with the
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
        // Head refresh replaces the list. After clear(), addAll at index 0 inserts into an empty
        // list, so mList ends up as just the new page in server order.
        headRefresh = WebHttpService.getInstance().user_messagelist(page,
                pageCount, new ReponseDataListeners() {
                    @Override
                    public void onSuccessResult(HttpRequest httpRequest,
                                                int requestId, int statusCode, Object object) {
                        MessageListResponse response = (MessageListResponse) object;
                        if ((response != null) && response.isSuccess()) {
                            mList.clear();
                            //mList为完整数据列表，需要合并更新adapter
                            //新结果增加到当前列表的首行
                            mList.addAll(0, response.mList);
                            mMessagesAdapter.reset(mList);
                            mHelpListRefreshAndMore.completeRefreshHead(response.total);
                            mLoadViewHelper.showContent();
                        } else {
                            mHelpListRefreshAndMore.errorRefreshHead();
                            // Both failure paths here also show the reload view, from which
                            // onReload starts over.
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
        // Either handle can still be null if no request of that kind was ever started.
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
        // Repeats the same helper init used at the end of onCreate.
        mHelpListRefreshAndMore.init();
    }
}
