/*
 * Shows a pull-to-refresh list of hot authors beneath a header of teachers laid out two per row;
 * tapping a list row or a header tile opens AuthorActivity with that author's id.
 * HelpListRefreshAndMore drives the list by calling onRefreshHead and onRefreshLastItemVisible
 * with a page number and size, and each sends user_hotusers with its own listener that replaces or
 * extends mAuthorList. The fragment itself listens only for the teacher request made by request(),
 * which builds the header in onSuccessResult. A failed head refresh shows LoadViewHelper's reload
 * view, whose onReload resets the paging helper and asks for teachers again, and onDestroy cancels
 * whichever requests were started.
 */
package com.jalsafen.ai.guoxue.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalsafen.ai.guoxue.activity.AuthorActivity;
import com.jalsafen.ai.guoxue.adapter.HotAuthorAdapter;
import com.jalsafen.ai.guoxue.common.BitmapC;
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

public class BaiJiaFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ReponseDataListeners, HelpListRefreshAndMore.OnRefreshListener, LoadViewHelper.OnReloadLisenter {

    /**
     * Given the whole of mAuthorList after each successful hot-user response, not just the newest
     * page.
     */
    private HotAuthorAdapter mHotAuthorAdapter;
    private PullToRefreshListView mPullRefreshListView;
    private HelpListRefreshAndMore mHelpListRefreshAndMore;
    private LoadViewHelper mLoadViewHelper;
    /**
     * Author rows gathered so far; onRefreshHead clears and refills it, onRefreshLastItemVisible
     * appends to it.
     */
    private List<AuthorItem> mAuthorList = new ArrayList<AuthorItem>();
    /**
     * Holds the hot-user request from onRefreshHead, while mHeadRequest below holds the one from
     * onRefreshLastItemVisible; both, with mTeacherRequest, are cancelled in onDestroy.
     */
    private HttpRequest mLastRequest;
    private HttpRequest mHeadRequest;
    /**
     * Kept so onSuccessResult can inflate header rows after onCreateView has returned.
     */
    private LayoutInflater mInflater;
    /**
     * Container inside the header view that receives one inflated row per pair of teachers.
     */
    private LinearLayout mMasterLL;
    private HttpRequest mTeacherRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View view = inflater.inflate(R.layout.fragment_baijia, null);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setOnItemClickListener(this);
        // The helper gets this fragment as its refresh listener, so pull-down and scroll-to-end
        // events arrive at onRefreshHead and onRefreshLastItemVisible.
        mHelpListRefreshAndMore = new HelpListRefreshAndMore(container.getContext(), mPullRefreshListView);
        mHelpListRefreshAndMore.setRefreshLister(this);
        // getRefreshableView returns the ListView inside the pull-to-refresh wrapper; the header
        // and adapter are set on that inner list.
        ListView actualListView = mPullRefreshListView.getRefreshableView();
        View masterV = inflater.inflate(R.layout.view_teacher, null);
        mMasterLL = (LinearLayout) masterV.findViewById(R.id.masterLL);
        // The header is added before setAdapter, the order ListView requires on older Android
        // versions.
        actualListView.addHeaderView(masterV);
        mHotAuthorAdapter = new HotAuthorAdapter(container.getContext());
        actualListView.setAdapter(mHotAuthorAdapter);
        mHelpListRefreshAndMore.init();
        // Passing this makes the helper's reload control call onReload.
        mLoadViewHelper = new LoadViewHelper(view, mPullRefreshListView, this);
        // The teacher header is requested on its own here, apart from the list paging.
        request();
        return view;
    }

    private void request() {
        // Asks for up to 20 teachers starting at 0; the response arrives in this fragment's
        // onSuccessResult.
        mTeacherRequest = WebHttpService.getInstance().user_teachers(0, 20, this);
    }

    @Override
    public void onClick(View v) {
        // The tag is the AuthorItem attached to the tile in onSuccessResult; in this fragment only
        // those tiles use this listener.
        AuthorItem item = (AuthorItem) v.getTag();
        Intent intent = new Intent();
        intent.putExtra("author", item.id);
        intent.setClass(mActivity, AuthorActivity.class);
        startActivity(intent);
        // The transition has to follow startActivity to apply to this launch.
        mActivity.overridePendingTransition(R.anim.animation_enter, R.anim.back_exit);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition goes through the wrapped adapter, which already offsets header rows
        // and returns null for the header rows themselves.
        AuthorItem item = (AuthorItem) parent.getItemAtPosition(position);
        // Header taps are served by the tile click listeners, so a null here just ends the
        // handler.
        if (item == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("author", item.id);
        intent.setClass(mActivity, AuthorActivity.class);
        startActivity(intent);
        mActivity.overridePendingTransition(R.anim.animation_enter, R.anim.back_exit);
    }

    @Override
    public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
        // 16: teacher list request
        if (requestId == 16) {
            AuthorListResponse resp = (AuthorListResponse) data;
            if (resp.isSuccess()) {
                // Cleared first so a repeated teacher response, such as the one a head refresh
                // triggers, replaces the header rows instead of adding more.
                mMasterLL.removeAllViews();
                List<AuthorItem> mGs = resp.mList;
                // Rounds up so an odd count still gets a last row: 5 teachers give outI 3, with
                // rows holding items 0–1, 2–3 and 4; an empty list gives 0 rows and leaves the
                // header empty.
                int outI = (mGs.size() + 1) / 2;
                for (int i = 0; i < outI; i++) {
                    AuthorItem ms1 = mGs.get(i * 2);
                    View master = mInflater.inflate(R.layout.view_master, null);
                    View mster1 = master.findViewById(R.id.mster1RL);
                    mster1.setTag(ms1);
                    mster1.setOnClickListener(this);
                    ImageView master1IconIV = (ImageView) master.findViewById(R.id.master1IconIV);
                    ImageLoader.getInstance().displayImage(ms1.icon_url, master1IconIV, BitmapC.head);
                    TextView master1NameTV = (TextView) master.findViewById(R.id.master1NameTV);
                    master1NameTV.setText(ms1.name);

                    // The right-hand tile is filled only when the pair has a second item.
                    if (i * 2 + 1 < mGs.size()) {
                        AuthorItem ms2 = mGs.get(i * 2 + 1);
                        View mster2 = master.findViewById(R.id.mster2RL);
                        mster2.setTag(ms2);
                        mster2.setOnClickListener(this);
                        ImageView master2IconIV = (ImageView) master.findViewById(R.id.master2IconIV);
                        ImageLoader.getInstance().displayImage(ms2.icon_url, master2IconIV, BitmapC.head);
                        TextView master2NameTV = (TextView) master.findViewById(R.id.master2NameTV);
                        master2NameTV.setText(ms2.name);
                    } else {
                        // INVISIBLE rather than GONE keeps the empty slot's space, so the lone
                        // left tile stays where it is in full rows.
                        master.findViewById(R.id.mster2RL).setVisibility(View.INVISIBLE);
                    }
                    mMasterLL.addView(master);
                }
            }
        }
    }

    /**
     * A failed teacher request leaves the header as it was.
     */
    @Override
    public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {

    }

    @Override
    public void onReload() {
        // Paging state is reset before the teacher header is asked for again.
        mHelpListRefreshAndMore.init();
        request();
    }

    @Override
    public void onRefreshLastItemVisible(int curPage, int pageSize) {
        mHeadRequest = WebHttpService.getInstance().user_hotusers(curPage, pageSize, new ReponseDataListeners() {
            @Override
            public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
                AuthorListResponse response = (AuthorListResponse) data;
                // A null or unsuccessful response is handled like a transport error below.
                if (response != null && response.isSuccess()) {
                    mAuthorList.addAll(response.mList);
                    mHotAuthorAdapter.addAll(mAuthorList);
                    mLoadViewHelper.showContent();
                    mHelpListRefreshAndMore.completeRefreshLastItem(response.total);
                } else {
                    mHelpListRefreshAndMore.errorRefreshLastItem();
                }
            }
            @Override
            public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {
                // The rows loaded stay; the footer offers the same page again.
                mHelpListRefreshAndMore.errorRefreshLastItem();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLastRequest != null) {
            mLastRequest.cancel();
        }
        if (mHeadRequest != null) {
            mHeadRequest.cancel();
        }
        if (mTeacherRequest != null) {
            mTeacherRequest.cancel();
        }
    }

    @Override
    public void onRefreshHead(boolean isManual, final int curPage, final int pageSize) {
        // A pull-down refreshes the teacher header as well as the list.
        request();
        mLastRequest = WebHttpService.getInstance().user_hotusers(curPage, pageSize, new ReponseDataListeners() {
            @Override
            public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
                AuthorListResponse resp = (AuthorListResponse) data;
                if (resp != null && resp.isSuccess()) {
                    // Cleared before adding so the refreshed page replaces earlier rows instead of
                    // following them.
                    mAuthorList.clear();
                    mAuthorList.addAll(resp.mList);
                    mHotAuthorAdapter.addAll(mAuthorList);
                    mLoadViewHelper.showContent();
                    mHelpListRefreshAndMore.completeRefreshHead(resp.total);
                } else {
                    // Unlike a failed page load, a failed head refresh also switches to the reload
                    // view, whose handler is onReload.
                    mHelpListRefreshAndMore.errorRefreshHead();
                    mLoadViewHelper.showReloadLL();
                }
            }
            @Override
            public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {
                mHelpListRefreshAndMore.errorRefreshHead();
                mLoadViewHelper.showReloadLL();
            }
        });
    }
}
