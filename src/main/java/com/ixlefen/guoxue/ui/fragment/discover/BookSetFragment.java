/*
 * Shows a paged grid of book sets under a header of hot sets, with a progress footer, and opens a
 * detail screen when a set is tapped. getData asks for ten sets of a page and sets isLoading. The
 * callback clears it, stores the returned page number, fills the header on page 1, appends the
 * sets to allSets and compares the count with the total to set hasMore. onScroll asks for the next
 * page when the grid is scrolled to the end, more sets exist and no request is pending. If
 * hotBookSet is already held when the view is rebuilt, the kept data is shown again without a
 * request.
 */
package com.ixlefen.guoxue.ui.fragment.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.base.android.common.util.ACLog;
import com.base.android.common.widget.GridViewWithHeaderAndFooter;
import com.umeng.analytics.MobclickAgent;
import com.jalsafen.ai.guoxue.common.LoadViewHelper;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.controller.CommonCallback;
import com.ixlefen.guoxue.controller.RequestCommand;
import com.ixlefen.guoxue.controller.RequestConstant;
import com.ixlefen.guoxue.model.param.ListPageParam;
import com.ixlefen.guoxue.model.vo.BookSet;
import com.ixlefen.guoxue.model.vo.BookSetPageVo;
import com.ixlefen.guoxue.model.vo.HotBookSet;
import com.ixlefen.guoxue.ui.activity.BookSetDetailActivity;
import com.ixlefen.guoxue.ui.adapter.BookSetAdapter;
import com.ixlefen.guoxue.ui.fragment.BaseFragment;
import com.ixlefen.guoxue.ui.view.BookSetHotHeadView;

import java.util.ArrayList;
import java.util.List;

public class BookSetFragment extends BaseFragment implements LoadViewHelper.OnReloadLisenter,CommonCallback, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private View footer;
    private GridViewWithHeaderAndFooter gridView;
    private BookSetHotHeadView headView;
    private BookSetAdapter adapter;

    /**
     * Number of the last page the server returned; the next request is page + 1.
     */
    private int page = 1;
    private boolean hasMore;
    private boolean isLoading;
    /**
     * Non-null once page 1 has arrived; onActivityCreated uses it to skip a new request.
     */
    private HotBookSet hotBookSet;
    /**
     * Grows across pages and outlives the view, so a rebuilt grid can show it again at once.
     */
    private List<BookSet> allSets;
    private LoadViewHelper mLoadViewHelper;

    public BookSetFragment() {
    }


    public static BookSetFragment newInstance() {
        BookSetFragment fragment = new BookSetFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ACLog.e("BookSetFragment-----onCreate");
        allSets = new ArrayList<>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ACLog.e("BookSetFragment-----onCreateView");
        View view = inflater.inflate(R.layout.fragment_book_set, container, false);
        gridView = (GridViewWithHeaderAndFooter) view.findViewById(R.id.grid_view);
        headView = new BookSetHotHeadView(getActivity());
        gridView.addHeaderView(headView);
        footer = LayoutInflater.from(getActivity()).inflate(R.layout.ac_scrollmore_progressbar, null);
        gridView.addFooterView(footer);
        // Hidden until onScroll starts loading a further page.
        footer.setVisibility(View.GONE);
        gridView.setOnItemClickListener(this);
        gridView.setOnScrollListener(this);
        mLoadViewHelper=new LoadViewHelper(view, gridView, this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ACLog.e("BookSetFragment-----onActivityCreated");
        if (hotBookSet != null) {
            showHotSet();
            // The rebuilt grid is a new view with no adapter, so a new adapter is made over the
            // kept list.
            adapter = new BookSetAdapter(getActivity(), allSets, 0);
            gridView.setAdapter(adapter);
        } else {
            getData(page);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("发现-书单");

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("发现-书单");
    }


    private void showHotSet() {
        headView.setData(hotBookSet);
        mLoadViewHelper.showContent();
    }

    private void showAllSets() {
        mLoadViewHelper.showContent();
        if (adapter == null) {
            adapter = new BookSetAdapter(getActivity(), allSets, 0);
            gridView.setAdapter(adapter);
        } else {
            adapter.setData(allSets);
            adapter.notifyDataSetChanged();
        }
    }


    private void getData(int index) {
        ListPageParam param = new ListPageParam();
        param.setNumber(10);
        param.setNo(index);
        new RequestCommand(getActivity(), this).bookSetListPage(param);
        // Blocks further page requests from onScroll until the callback clears the flag.
        isLoading = true;
    }


    @Override
    public void callback(int id, boolean isSuccess, Object obj) {
        if(id== RequestConstant.SET_PAGE){
            // Cleared for failures too, so a failed next-page load can be retried by scrolling.
            isLoading = false;
            if (isSuccess) {
                BookSetPageVo pageVo = (BookSetPageVo) obj;
                if (pageVo != null) {
                    // The page comes from the response, not from the requested index, so later
                    // requests continue from what the server says.
                    page = pageVo.getNo();
                    if (page == 1) {
                        hotBookSet = pageVo.getHotSets();
                        showHotSet();
                    }
                    if (pageVo.getAllSets() != null) {
                        allSets.addAll(pageVo.getAllSets());
                    }

                    // With a total of 25 and ten per page, 20 sets after page 2 is fewer than 25
                    // so loading continues; after page 3 there are 25, hasMore becomes false and
                    // the footer is removed.
                    if (allSets.size() < pageVo.getTotal()) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                        gridView.removeFooterView(footer);
                    }
                    showAllSets();
                }
            } else {
                // The reload screen appears only when nothing is shown yet; a failed later page
                // leaves the current grid in place.
                if (allSets.isEmpty()) {
                    mLoadViewHelper.showReloadLL();
                }
            }
        }
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BookSet bookSet = (BookSet) gridView.getOriginalAdapter().getItem(position);
        // A null item starts nothing; otherwise the set id is passed to the detail screen under
        // "book_set_id".
        if (bookSet != null) {
            Intent intent = new Intent(getActivity(), BookSetDetailActivity.class);
            intent.putExtra("book_set_id", bookSet.getId());
            startActivity(intent);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last item is on screen; for example first visible 4 plus 6 visible equals
        // a total of 10.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            if (hasMore && !isLoading){
                footer.setVisibility(View.VISIBLE);
                getData(page + 1);
            }
        }
    }

    @Override
    public void onReload() {
        // Retries the last page number held, which is 1 if the first load failed.
        getData(page);
        mLoadViewHelper.showLoadLL();
    }
}
