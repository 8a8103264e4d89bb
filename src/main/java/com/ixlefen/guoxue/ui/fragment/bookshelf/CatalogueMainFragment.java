/*
 * Hosts two tabs for a book being read in a view pager with a sliding tab strip: the chapter list
 * first, then the bookmarks. Each onCreateView builds new child fragments through getPageList and
 * keeps references to them, so refresh can pass through to the bookmark tab. Tab titles come from
 * a string array resource and match the pages by position.
 */
package com.ixlefen.guoxue.ui.fragment.bookshelf;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.android.common.widget.CustomViewPager;
import com.base.android.common.widget.Indicator.SlidingTabLayout;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.book.LocalBook;
import com.ixlefen.guoxue.ui.adapter.CustomFragmentPageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读书籍目录主界面
 */
public class CatalogueMainFragment extends Fragment {
    private static final String ARG_BOOK = "arg_book";
    private SlidingTabLayout slidingTabLayout;
    private CustomViewPager mViewPager;
    private BookMarkFragment mBookMarkFragment;
    private BookCatalogueFragment mBookCatalogueFragment;
    private CustomFragmentPageAdapter adapter;
    private LocalBook mBook;

    public static CatalogueMainFragment newInstance(LocalBook book) {
        CatalogueMainFragment fragment = new CatalogueMainFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_BOOK, book);
        fragment.setArguments(args);
        return fragment;
    }

    public CatalogueMainFragment() {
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
        View view = inflater.inflate(R.layout.fragment_catalogue_main, container, false);
        slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tab);
        mViewPager = (CustomViewPager) view.findViewById(R.id.viewpager);

        // Uses the child fragment manager so the tab pages are nested under this fragment;
        // getPageList also sets the fields that refresh uses.
        adapter = new CustomFragmentPageAdapter(getChildFragmentManager(), getPageList(), getTitles());
        mViewPager.setAdapter(adapter);
        // Each tab is inflated from view_title_tab_indicator, with its title shown in the view
        // whose id is android.R.id.text1.
        slidingTabLayout.setCustomTabView(R.layout.view_title_tab_indicator, android.R.id.text1);
        slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.tab_indicator_color));
        slidingTabLayout.setDistributeEvenly(true);
        // Linked last, once the pager has its adapter and the strip has its styling.
        slidingTabLayout.setViewPager(mViewPager);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 获取viewpager对应的Fragment的List
     */
    protected List<Fragment> getPageList() {
        List<Fragment> mFragmentList = new ArrayList<Fragment>();
        // The order of adds sets the tab order: index 0 is the catalogue and index 1 the
        // bookmarks.
        mBookCatalogueFragment = BookCatalogueFragment.newInstance(mBook);
        mBookMarkFragment = BookMarkFragment.newInstance(mBook);
        mFragmentList.add(mBookCatalogueFragment);
        mFragmentList.add(mBookMarkFragment);
        return mFragmentList;
    }


    /**
     * 获取viewpaper 头部
     */
    private String[] getTitles() {
        // The array order must match the page order in getPageList, because titles are paired with
        // pages by position.
        String[] titles = getResources().getStringArray(R.array.book_catalogue_tab_array);
        return titles;
    }

    public void refresh() {
        // The field stays null until onCreateView has run getPageList; until then refresh does
        // nothing.
        if (mBookMarkFragment != null) {
            mBookMarkFragment.refresh();
        }

    }

}
