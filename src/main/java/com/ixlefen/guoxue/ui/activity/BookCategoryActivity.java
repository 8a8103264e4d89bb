/*
 * Hosts the category browsing fragment below a title bar titled 分类 with a back button, and reports
 * page start and end plus resume and pause to Umeng analytics.
 */
package com.ixlefen.guoxue.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.umeng.analytics.MobclickAgent;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.ui.fragment.discover.BookCategoryFragment;
import com.ixlefen.guoxue.ui.view.TitleBar;

/**
 * 分类
 *
 */
public class BookCategoryActivity extends BaseActivity {

    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_category);
        initWidget();
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing one and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container, BookCategoryFragment.newInstance()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name given to onPageStart must match the one in onPageEnd so analytics can pair
        // the two calls.
        MobclickAgent.onPageStart("书架-添加书籍-分类");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("书架-添加书籍-分类");
        MobclickAgent.onPause(this);
    }

    @Override
    public void initWidget() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle("分类");
        mTitleBar.setBackBtnVisibility(true);
    }
}
