/*
 * Shows a book's author and introduction, each placed into a formatted string resource, taken from
 * the LocalBook passed in the arguments. The text is filled in onActivityCreated, after
 * onCreateView has found the views. A missing book leaves the views as inflated.
 */
package com.ixlefen.guoxue.ui.fragment.bookshelf;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.book.LocalBook;

/**
 * 书籍简介
 */
public class BookIntroduceFragment extends Fragment {

    /**
     * Key for the serialized book in the arguments bundle; newInstance writes it and onCreate
     * reads it.
     */
    public static final String ARG_BOOK = "arg_book";
    private LocalBook book;
    private TextView authorTv;
    private TextView introTv;
    private TextView labelTv;

    public static BookIntroduceFragment newInstance(LocalBook book) {
        BookIntroduceFragment fragment = new BookIntroduceFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_BOOK, book);
        fragment.setArguments(args);
        return fragment;
    }

    public BookIntroduceFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            book = (LocalBook) getArguments().getSerializable(ARG_BOOK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_book_introduce, container, false);
        authorTv = (TextView) rootView.findViewById(R.id.author_tv);
        introTv = (TextView) rootView.findViewById(R.id.desc_tv);
        labelTv = (TextView) rootView.findViewById(R.id.label_tv);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the text views have been found by the time they are filled.
        showData(book);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing for analytics: it starts here and ends in onPause under the same page name.
        MobclickAgent.onPageStart("书籍详情-简介");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("书籍详情-简介");
    }

    /**
     * 显示书籍信息
     */
    private void showData(LocalBook book) {
        if (null != book) {
            // Each value fills the placeholder of its format string resource.
            authorTv.setText(String.format(getString(R.string.author_str), book.mBookAuthor));
            introTv.setText(String.format(getString(R.string.detail_intro_str), book.mBookIntro));

        }
    }
}
