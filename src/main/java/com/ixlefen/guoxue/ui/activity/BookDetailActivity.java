/*
 * Shows the detail page of the book whose id comes in ARG_BOOK_ID: cover, name, rating, an
 * introduction tab, a comment tab, and buttons to read now or add to the shelf. Data comes from
 * two queryBookDetail requests: getData, whose reply goes to callback() and also builds the tab
 * pager, and refreshData on every onResume, whose anonymous callback only updates the header and
 * shelf button. mLocalBook and mQueryBookDetailVo hold the latest reply and gate reading and
 * adding. Adding sends a collect request and, when the server returns state 1, stores the book
 * locally.
 */
package com.ixlefen.guoxue.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.base.android.common.util.ACLog;
import com.base.android.common.widget.CustomViewPager;
import com.base.android.common.widget.Indicator.SlidingTabLayout;
import com.base.android.common.widget.Toast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.jalsafen.ai.guoxue.common.LoadViewHelper;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.book.LocalBook;
import com.ixlefen.guoxue.common.ImageLoaderOptions;
import com.ixlefen.guoxue.controller.CommonCallback;
import com.ixlefen.guoxue.controller.RequestCommand;
import com.ixlefen.guoxue.controller.RequestConstant;
import com.ixlefen.guoxue.db.BookDao;
import com.ixlefen.guoxue.model.param.CollectBookParam;
import com.ixlefen.guoxue.model.param.QueryBookDetailParam;
import com.ixlefen.guoxue.model.vo.CommonVo;
import com.ixlefen.guoxue.model.vo.QueryBookDetailVo;
import com.ixlefen.guoxue.ui.adapter.CustomFragmentPageAdapter;
import com.ixlefen.guoxue.ui.fragment.bookshelf.BookCommentListFragment;
import com.ixlefen.guoxue.ui.fragment.bookshelf.BookIntroduceFragment;
import com.ixlefen.guoxue.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击图书查看图书详情页面
 *
 */
public class BookDetailActivity extends BaseActivity implements CommonCallback, View.OnClickListener, LoadViewHelper.OnReloadLisenter {

    /**
     * Intent extra key for the book id string used in every detail and collect request.
     */
    public static final String ARG_BOOK_ID = "arg_book_id";

    private TitleBar titleBar;
    private Button readNowBtn;
    private Button addShelfBtn;
    private ImageView coverImg;
    private TextView nameTv;
    private RatingBar ratingBar;
    private SlidingTabLayout slidingTabLayout;
    private CustomViewPager viewPager;
    private CustomFragmentPageAdapter adapter;
    private String[] tabs;
    private String bookId;
    private boolean isRefreshDetail;//是否为刷新详情

    private View rootView;
    private View contentView;
    private LoadViewHelper mLoadViewHelper;

    private LocalBook mLocalBook;
    private QueryBookDetailVo mQueryBookDetailVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ACLog.d("BookDetailActivity----onCreate");
        setContentView(R.layout.activity_book_detail);
        if (getIntent() != null) {
            bookId = getIntent().getStringExtra(ARG_BOOK_ID);
        }
        initWidget();
        // On a new instance mLocalBook has not been set yet, so the first load goes through
        // getData.
        if (mLocalBook == null) {
            getData();
        } else {
            showBookInfo(mLocalBook);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("书籍详情");
        MobclickAgent.onResume(this);
        // Runs on every resume, including the first one right after onCreate, so the first visit
        // sends two detail requests, and coming back to this screen re-reads the collect state.
        refreshData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("书籍详情");
        MobclickAgent.onPause(this);
    }

    @Override
    public void initWidget() {
        tabs = getResources().getStringArray(R.array.book_detail_tab_array);
        rootView = findViewById(R.id.root_view);
        contentView = findViewById(R.id.detail_content_layout);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        coverImg = (ImageView) findViewById(R.id.book_cover_img);
        nameTv = (TextView) findViewById(R.id.book_name_tv);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        readNowBtn = (Button) findViewById(R.id.read_now_btn);
        addShelfBtn = (Button) findViewById(R.id.add_shelf_btn);
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tab);
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        readNowBtn.setOnClickListener(this);
        addShelfBtn.setOnClickListener(this);
        titleBar.setBackBtnVisibility(true);
        titleBar.setTitle(R.string.book_detail);
        mLoadViewHelper = new LoadViewHelper(rootView, contentView, this);
    }

    /**
     * Must run only after mLocalBook is set, because getPageList reads its serial. callback calls
     * it after each successful getData reply, so a reload replaces the adapter.
     */
    private void initViewPage() {
        adapter = new CustomFragmentPageAdapter(getSupportFragmentManager(), getPageList(), tabs);
        viewPager.setAdapter(adapter);
        // 自定义TabView，R.layout.view_title_tab_indicator中必须包含id为android.id.text1的TextView
        slidingTabLayout.setCustomTabView(R.layout.view_title_tab_indicator, android.R.id.text1);
        // 选中指示器颜色
        slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.tab_indicator_color));
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(viewPager);
    }

    private void showBookInfo(LocalBook book) {
        // Switches the load helper from the loading or error view to the content before the fields
        // are filled.
        mLoadViewHelper.showContent();
        if (book != null) {
            if (mQueryBookDetailVo != null) {
                // isCollect 1 marks the book as already on the shelf and disables the button.
                // Otherwise only the text is reset, so a button disabled earlier stays disabled.
                if (mQueryBookDetailVo.getBook().getIsCollect() == 1) {
                    addShelfBtn.setText(R.string.had_add_to_shelf);
                    addShelfBtn.setEnabled(false);
                } else {
                    addShelfBtn.setText(R.string.add_to_shelf);
                }
            }
            nameTv.setText(book.mBookName);
            ratingBar.setRating(book.mBookStarLevel);
            ImageLoader.getInstance().displayImage(book.mBookCover, coverImg, ImageLoaderOptions.bookCover);
        }
    }

    private List<Fragment> getPageList() {
        List<Fragment> list = new ArrayList<>();
        list.add(BookIntroduceFragment.newInstance(mLocalBook));
        // The comment tab gets only the serial, while the introduction tab gets the whole
        // LocalBook.
        list.add(BookCommentListFragment.newInstance(mLocalBook.mBookSerial));
        return list;
    }

    private void getData() {
        ACLog.e("BookDetailActivity----getData");
        QueryBookDetailParam queryBookDetailParam = new QueryBookDetailParam();
        queryBookDetailParam.setB_id(bookId);
        queryBookDetailParam.setNo(1);
        // getData asks with number 2 and refreshData with number 1, and both use no 1.
        queryBookDetailParam.setNumber(2);
        RequestCommand requestCommand = new RequestCommand(this, this);
        requestCommand.queryBookDetail(queryBookDetailParam);
    }

    /**
     * 刷新当前书籍信息
     */
    private void refreshData() {
        ACLog.e("BookDetailActivity----getData");
        QueryBookDetailParam queryBookDetailParam = new QueryBookDetailParam();
        queryBookDetailParam.setB_id(bookId);
        queryBookDetailParam.setNo(1);
        queryBookDetailParam.setNumber(1);
        // This anonymous callback handles the refresh reply apart from callback(). It updates the
        // header but never calls initViewPage or dismisses the wait dialog, so the tabs are built
        // only from getData replies.
        RequestCommand requestCommand = new RequestCommand(this, new CommonCallback() {
            @Override
            public void callback(int id, boolean isSuccess, Object obj) {
                if (isSuccess) {
                    mQueryBookDetailVo = (QueryBookDetailVo) obj;
                    if (mQueryBookDetailVo != null && mQueryBookDetailVo.getBook() != null) {
                        mLocalBook = new LocalBook(mQueryBookDetailVo.getBook());
                        showBookInfo(mLocalBook);
                    }
                } else {
                    // A failed refresh shows the reload view even when content is already on
                    // screen.
                    mLoadViewHelper.showReloadLL();
                }
            }
        });
        requestCommand.queryBookDetail(queryBookDetailParam);
    }

    @Override
    public void callback(int id, boolean isSuccess, Object obj) {
        if (id == RequestConstant.QUERY_BOOK_DETAIL) {
            // The wait dialog is dismissed before success is checked, so it also closes on
            // failure.
            dismissWaitDialog();
            if (isSuccess) {
                mQueryBookDetailVo = (QueryBookDetailVo) obj;
                if (mQueryBookDetailVo != null && mQueryBookDetailVo.getBook() != null) {
                    mLocalBook = new LocalBook(mQueryBookDetailVo.getBook());
                    showBookInfo(mLocalBook);
                    initViewPage();
                }
            } else {
                mLoadViewHelper.showReloadLL();
            }
        }
        if (id == RequestConstant.COLLECT_BOOK) {
            dismissWaitDialog();
            if (isSuccess) {
                CommonVo commonVo = (CommonVo) obj;
                if (commonVo != null) {
                    Toast.showToast(this, commonVo.getMsg());
                    // State 1 means the server accepted the collect. The book is then saved with
                    // format 6 and local state 1, the same values readBook gives a collected
                    // server book, so a later addBook finds it in BookDao and shows the
                    // already-collected toast.
                    if (commonVo.getState() == 1) {
                        mLocalBook.mBookFormat = 6;
                        mLocalBook.mBookLocallState = 1;
                        BookDao.getInstance().insertBook(mLocalBook);
                        addShelfBtn.setText(R.string.had_add_to_shelf);
                        addShelfBtn.setEnabled(false);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.read_now_btn:
                readBook();
                break;
            case R.id.add_shelf_btn:
                // isLogin opens the login screen and returns false when no user is logged in.
                // mLocalBook is null until a detail reply arrives, so taps before that do nothing.
                if (isLogin() && mLocalBook != null) {
                    addBook(mLocalBook.mBookSerial);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 现在阅读本书
     */
    private void readBook() {
        // Nothing happens until the detail has loaded. A row in the local database takes priority
        // over the server data.
        if (mLocalBook == null || mQueryBookDetailVo == null || mQueryBookDetailVo.getBook() == null) {
            return;
        }
        // Looks the book up by serial. A stored row keeps its reading position, and only its star
        // level is refreshed from the server copy.
        LocalBook book = BookDao.getInstance().queryBook(mLocalBook.mBookSerial);
        if (book == null) {
            ACLog.e("取服务端书籍信息－－－－");
            book = new LocalBook(mQueryBookDetailVo.getBook());
            // isCollect 1 maps to local state 1, and any other value maps to 0.
            if (mQueryBookDetailVo.getBook().getIsCollect() == 1) {
                book.mBookLocallState = 1;
            } else {
                book.mBookLocallState = 0;
            }
            // With no stored row, reading starts at the first chapter id from the detail reply.
            book.mReaderingInfo.mTempChapterSerial = mQueryBookDetailVo.getFirstChapter().getCurrentId();
            book.mBookFormat = 6;
        } else {
            ACLog.e("取本地书籍信息－－－－");
            book.mBookStarLevel = (mLocalBook.mBookStarLevel);
            // A stored book keeps its saved chapter and falls back to the first chapter only when
            // none is saved. The update then writes back the new star level and any fallback
            // chapter.
            if (book.mReaderingInfo.mTempChapterSerial == null) {
                book.mReaderingInfo.mTempChapterSerial = mQueryBookDetailVo.getFirstChapter().getCurrentId();
            }
            BookDao.getInstance().updateBook(book);
        }
        Intent intent = new Intent(this, ReadBookActivity.class);
        // ReadBookActivity receives the whole LocalBook under key_book, which needs LocalBook to
        // be Parcelable or Serializable for putExtra to accept it.
        intent.putExtra("key_book", book);

        startActivity(intent);
    }

    /**
     * 添加到书架
     */
    private void addBook(String bookSerial) {
        // A book already in BookDao counts as collected, and no request is sent. Otherwise the
        // collect request goes out with action 0, and the wait dialog shows until callback handles
        // COLLECT_BOOK.
        LocalBook book = BookDao.getInstance().queryBook(bookSerial);
        if (book != null) {
            Toast.showToast(this, R.string.error_had_collected_book);
        } else {
            CollectBookParam collectBookParam = new CollectBookParam();
            collectBookParam.setB_id(bookSerial);
            collectBookParam.setAction(0);
            RequestCommand requestCommand = new RequestCommand(this, this);
            requestCommand.collectBook(collectBookParam);
            showWaitDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //登录后重新请求数据
        ACLog.e("BookDetailActivity----onActivityResult");
        // Only request code 0 with RESULT_OK reloads the detail, and any other result is ignored.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            getData();
            showWaitDialog();
        }
    }

    /**
     * 错误点击刷新数据
     */
    @Override
    public void onReload() {
        // Called from the load helper's reload view. It sends the full getData request again,
        // which rebuilds the tabs on success, and shows the loading view meanwhile.
        getData();
        mLoadViewHelper.showLoadLL();
    }
}
