/*
 * Shows a book's saved bookmarks from the local database. When the host is ReadBookActivity,
 * tapping one opens the book at that bookmark and closes the catalogue. refresh queries BookDao
 * again each time, then either shows the list with a new adapter or hides it behind an empty-state
 * image. The parent catalogue fragment can trigger refresh through its own refresh. Load-more is
 * switched off because all marks come from one query.
 */
package com.ixlefen.guoxue.ui.fragment.bookshelf;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.base.android.common.util.ACLog;
import com.base.android.common.widget.ScrollMoreListView;
import com.umeng.analytics.MobclickAgent;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.book.LocalBook;
import com.ixlefen.guoxue.book.LocalBookMark;
import com.ixlefen.guoxue.db.BookDao;
import com.ixlefen.guoxue.ui.activity.ReadBookActivity;
import com.ixlefen.guoxue.ui.adapter.BookMarkAdapter;

import java.util.List;

/**
 * 书签界面
 */
public class BookMarkFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String ARG_BOOK = "arg_book";
    private LocalBook mBook;
    private ScrollMoreListView listView;
    private List<LocalBookMark> marks;
    private BookMarkAdapter adapter;
    private ImageView noMarksImg;

    public static BookMarkFragment newInstance(LocalBook book) {
        BookMarkFragment fragment = new BookMarkFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_BOOK, book);
        fragment.setArguments(args);
        return fragment;
    }

    public BookMarkFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mBook = (LocalBook) getArguments().getSerializable(ARG_BOOK);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_book_mark, container, false);
        noMarksImg = (ImageView) view.findViewById(R.id.no_book_mark_img);
        listView = (ScrollMoreListView) view.findViewById(R.id.list_view);
        // Bookmarks come from one local query, so the list never offers load-more.
        listView.enableLoadMore(false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ACLog.e("BookMarkFragment--onActivityCreated--");
        marks = BookDao.getInstance().queryBookMarks(mBook);
        listView.setOnItemClickListener(this);
        // refresh queries the marks again and chooses between the list and the empty image.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("书签页");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("书签页");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The item comes from the adapter at the tapped position, so it is a LocalBookMark from
        // the last refresh.
        LocalBookMark mark = (LocalBookMark) parent.getAdapter().getItem(position);
        if (mark != null) {
            if (mark != null && getActivity() instanceof ReadBookActivity) {
                ((ReadBookActivity) getActivity()).mBookProxy.achieveBookForBookmark(mark);
                ((ReadBookActivity) getActivity()).closeCatalogue();
            }
        }
    }

    /**
     * Touches listView and noMarksImg, so it works only after onCreateView has run.
     */
    public void refresh() {
        marks = BookDao.getInstance().queryBookMarks(mBook);
        // A null result and an empty list both show the no-bookmarks image.
        if (marks == null || marks.size() < 1) {
            listView.setVisibility(View.GONE);
            noMarksImg.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            noMarksImg.setVisibility(View.GONE);
            // A new adapter is built on every refresh, so the list always shows the marks just
            // queried.
            adapter = new BookMarkAdapter(getActivity(), marks);
            listView.setAdapter(adapter);
        }
    }


}
