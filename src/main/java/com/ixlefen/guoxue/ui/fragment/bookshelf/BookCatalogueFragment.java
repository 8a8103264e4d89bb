/*
 * Shows a book's chapter list in a scrolling list that fetches more pages on demand, and jumps to
 * a tapped chapter when the host is ReadBookActivity. The book arrives through the fragment
 * arguments. onActivityCreated requests the first page, or redraws chapters it already holds. Each
 * successful response appends chapters to the shared list, records the returned page number, and
 * turns load-more on or off by comparing the list size with the reported total. Reaching the end
 * asks for the next page. A failure with nothing loaded shows a reload view whose handler requests
 * the current page again.
 */
package com.ixlefen.guoxue.ui.fragment.bookshelf;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.base.android.common.widget.ScrollMoreListView;
import com.umeng.analytics.MobclickAgent;
import com.jalsafen.ai.guoxue.common.LoadViewHelper;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.book.LocalBook;
import com.ixlefen.guoxue.controller.CommonCallback;
import com.ixlefen.guoxue.controller.RequestCommand;
import com.ixlefen.guoxue.controller.RequestConstant;
import com.ixlefen.guoxue.model.param.ChapterListParam;
import com.ixlefen.guoxue.model.vo.Chapter;
import com.ixlefen.guoxue.model.vo.ChapterListVo;
import com.ixlefen.guoxue.ui.activity.ReadBookActivity;
import com.ixlefen.guoxue.ui.adapter.ChapterListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍目录界面
 */
public class BookCatalogueFragment extends Fragment implements CommonCallback, AdapterView.OnItemClickListener,
        ScrollMoreListView.ScrollMoreListener, LoadViewHelper.OnReloadLisenter {
    /**
     * Key under which newInstance stores the book and onCreate reads it back.
     */
    private static final String ARG_BOOK = "arg_book";
    private ScrollMoreListView listView;
    private LocalBook mBook;
    /**
     * Chapters gathered across all pages; the list lives on the fragment instance, so a rebuilt
     * view can redraw it without a new request.
     */
    private List<Chapter> list;
    private ChapterListAdapter adapter;
    /**
     * Page number last returned by the server; it starts at 0, so the first request passes 0 and
     * onMore asks for page + 1.
     */
    private int page;
    private LoadViewHelper mLoadViewHelper;


    public static BookCatalogueFragment newInstance(LocalBook book) {
        BookCatalogueFragment fragment = new BookCatalogueFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_BOOK, book);
        fragment.setArguments(args);
        return fragment;
    }

    public BookCatalogueFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mBook = (LocalBook) getArguments().getSerializable(ARG_BOOK);
        }

        // Created here rather than in onCreateView, so loaded chapters survive view recreation.
        list = new ArrayList<Chapter>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_book_catalogue, container, false);
        listView = (ScrollMoreListView) view.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        listView.setScrollMoreListener(this);
        // The helper switches between the loading, content and reload views; this fragment
        // receives its reload events.
        mLoadViewHelper = new LoadViewHelper(view, listView, this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An empty list means no chapters have arrived yet, so a request is needed instead of a
        // redraw.
        if (list.size() < 1) {
            getChapterList(page);
        } else {
            showData();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("书籍目录页");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("书籍目录页");
    }

    /**
     * 获取书籍目录
     */
    public void getChapterList(int no) {
        ChapterListParam param = new ChapterListParam();
        param.setB_id(mBook.mBookSerial);
        // Asks for 30 chapters per page for the book's serial, starting at page no.
        param.setNumber(30);
        param.setNo(no);
        new RequestCommand(getActivity(), this).chapterList(param);
    }

    /**
     * 显示目录
     */
    private void showData() {
        mLoadViewHelper.showContent();
        if (adapter == null) {
            adapter = new ChapterListAdapter(getActivity(), list);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 网络请求回调
     */
    @Override
    public void callback(int cmdId, boolean success, Object dataObj) {
        // Responses for other command ids are ignored.
        if (cmdId == RequestConstant.CHAPTER_LIST) {
            if (success) {
                ChapterListVo vo = (ChapterListVo) dataObj;
                if (vo != null) {
                    if (vo.getChapters() != null) {
                        list.addAll(vo.getChapters());
                        // page moves only when chapters came back, so a response without chapters
                        // keeps the old counter for the next onMore.
                        page = vo.getNo();
                    }
                }
                listView.onFinishLoadMore();
                // With a total of 75, after two pages 60 < 75 keeps load-more on, and the third
                // page brings 75, which turns it off; a null response also turns it off.
                if (vo != null && list.size() < vo.getTotal()) {
                    listView.enableLoadMore(true);
                } else {
                    listView.enableLoadMore(false);
                }
                // Runs even when no chapters arrived, replacing the loading view with the content
                // view.
                showData();

            } else {
                // Stops the load-more footer whether or not anything is shown.
                listView.onFinishLoadMore();
                // The reload view appears only when nothing has loaded yet; a failed later page
                // leaves the loaded chapters visible.
                if (list.size() < 1) {
                    mLoadViewHelper.showReloadLL();
                }
            }

        }
    }

    /**
     * 加载下一页
     */
    @Override
    public void onMore() {
        // If page 2 was the last one received, this requests page 3.
        getChapterList(page + 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Chapter data = (Chapter) parent.getAdapter().getItem(position);
        // Clicks act only when the host is ReadBookActivity: it opens the chapter's current id and
        // then closes the catalogue; elsewhere they do nothing.
        if (null != data && getActivity() instanceof ReadBookActivity) {
            ((ReadBookActivity) getActivity()).mBookProxy.achieveBookForBookCatalog(data.getCurrentId());
            ((ReadBookActivity) getActivity()).closeCatalogue();
        }
    }

    /**
     * 重新加载
     */
    @Override
    public void onReload() {
        // Repeats the request for the recorded page and shows the loading view while it runs.
        getChapterList(page);
        mLoadViewHelper.showLoadLL();
    }


}
