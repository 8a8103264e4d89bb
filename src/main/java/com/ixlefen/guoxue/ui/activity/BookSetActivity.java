/*
 * Hosts the book-list fragment below a title bar titled 书单 with a back button, reusing the
 * category activity's layout and container id, and reports page start and end plus resume and
 * pause to Umeng analytics.
 */
package com.ixlefen.guoxue.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.umeng.analytics.MobclickAgent;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.ui.fragment.discover.BookSetFragment;
import com.ixlefen.guoxue.ui.view.TitleBar;

/**
 * 书单
 *
 */
public class BookSetActivity extends BaseActivity {

    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_category);
        initWidget();
        // Adding only when there is no saved state keeps a restored fragment from being joined by
        // a second copy after recreation.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container, BookSetFragment.newInstance()).commit();
        }
    }

    @Override
    public void initWidget() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle("书单");
        mTitleBar.setBackBtnVisibility(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must be the same in onPageStart and onPageEnd for the analytics to pair
        // this screen's visits.
        MobclickAgent.onPageStart("书架-添加书单-书单");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("书架-添加书单-书单");
        MobclickAgent.onPause(this);
    }
}
