/*
 * Loads the discover page's recommended content in one request and renders it into fixed sections:
 * a rotating pager of book sets, a list of articles, an image from getAdv, one featured book and a
 * list of message views. getData sends the request, callback stores the returned FirstPageVo and
 * calls showData, and LoadViewHelper switches between the loading, reload and content states
 * around it. The FirstPageVo is kept in a field, so when the view is rebuilt onActivityCreated
 * renders the stored value instead of requesting again. Tapping the book cover opens its detail
 * screen using the id kept on the view's tag.
 */
package com.ixlefen.guoxue.ui.fragment.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.android.common.util.ACLog;
import com.base.android.common.widget.cvp.CircleIndicator;
import com.base.android.common.widget.cvp.CircleViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.jalsafen.ai.guoxue.common.LoadViewHelper;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.common.ImageLoaderOptions;
import com.ixlefen.guoxue.controller.CommonCallback;
import com.ixlefen.guoxue.controller.RequestCommand;
import com.ixlefen.guoxue.controller.RequestConstant;
import com.ixlefen.guoxue.model.vo.ArticleItem;
import com.ixlefen.guoxue.model.vo.Book;
import com.ixlefen.guoxue.model.vo.BookSet;
import com.ixlefen.guoxue.model.vo.FirstPageVo;
import com.ixlefen.guoxue.ui.activity.BookDetailActivity;
import com.ixlefen.guoxue.ui.adapter.BookSetsPageAdapter;
import com.ixlefen.guoxue.ui.fragment.BaseFragment;
import com.ixlefen.guoxue.ui.view.FirstArticleView;
import com.ixlefen.guoxue.ui.view.HotBookCommentView;

import java.util.List;

/**
 * 推荐
 */
public class RecommendFragment extends BaseFragment implements View.OnClickListener,
        CommonCallback, LoadViewHelper.OnReloadLisenter {

    // 顶部轮播图
    private FrameLayout cvpLayout;
    private CircleViewPager mCircleViewPager;
    private CircleIndicator mCircleIndicator;

    // 文章
    private LinearLayout articleLayout;
    // 广告
    private ImageView adImg;

    // 书籍
    private LinearLayout bookLayout;
    private TextView bookStoreNumTv;
    private TextView bookCommentNumTv;
    private ImageView bookCoverImg;
    private TextView bookNameTv;
    private RatingBar mRatingBar;
    private TextView bookIntroTv;
    // 热门讨论
    private LinearLayout hotCommentLayout;
    private LinearLayout hotCommentContainer;

    private LoadViewHelper mLoadViewHelper;
    private LinearLayout rootView;
    private ScrollView mScrollView;
    /**
     * Holds the book-set list handed to the pager adapter; written only in showData.
     */
    private List<BookSet> sets;

    /**
     * Last successful first-page result, null until callback receives a non-null value. It
     * outlives the view, so onActivityCreated uses it to skip the request when the view is
     * rebuilt.
     */
    private FirstPageVo mFirstPageVo;

    public RecommendFragment() {
    }

    public static RecommendFragment newInstance() {
        RecommendFragment fragment = new RecommendFragment();
        // The arguments bundle stays empty; the fragment takes no parameters.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 请求数据
     */
    public void getData() {
        // The result comes back asynchronously through callback with id
        // RequestConstant.FIRST_PAGE; this method itself does not touch the views.
        new RequestCommand(getActivity(), this).firstPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend, container, false);

        cvpLayout = (FrameLayout) view.findViewById(R.id.cvp_layout);
        mCircleViewPager = (CircleViewPager) view
                .findViewById(R.id.circle_page);
        mCircleIndicator = (CircleIndicator) view
                .findViewById(R.id.circle_indicator);

        articleLayout = (LinearLayout) view.findViewById(R.id.article_layout);
        adImg = (ImageView) view.findViewById(R.id.ad_img);

        bookLayout = (LinearLayout) view.findViewById(R.id.book_layout);
        bookStoreNumTv = (TextView) view.findViewById(R.id.booK_store_num_txt);
        bookCommentNumTv = (TextView) view.findViewById(R.id.book_comment_num_txt);
        bookCoverImg = (ImageView) view.findViewById(R.id.book_cover_img);
        bookNameTv = (TextView) view.findViewById(R.id.book_name_tv);
        mRatingBar = (RatingBar) view.findViewById(R.id.rating_bar);
        bookIntroTv = (TextView) view.findViewById(R.id.book_desc_tv);

        hotCommentLayout = (LinearLayout) view.findViewById(R.id.hot_comment_layout);
        hotCommentContainer = (LinearLayout) view.findViewById(R.id.hot_comment_container);

        rootView = (LinearLayout) view.findViewById(R.id.root_view);
        mScrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        // This fragment is passed as the reload listener. The helper must exist before
        // onActivityCreated calls showLoadLL and before showData calls showContent, which is why
        // it is built here with the views.
        mLoadViewHelper = new LoadViewHelper(rootView, mScrollView, this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // First creation sends the request and shows the loading state; later view rebuilds reuse
        // the stored result with no network call.
        if (mFirstPageVo == null) {
            getData();
            mLoadViewHelper.showLoadLL();
        } else {
            showData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so analytics records each visible period of this page
        // under the same name.
        MobclickAgent.onPageStart("发现-推荐");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("发现-推荐");
    }

    /**
     * 显示数据
     */
    private void showData() {
        // The content state is shown before the sections are filled. Each section below is made
        // visible only when its data is present and otherwise keeps the visibility it was inflated
        // with.
        mLoadViewHelper.showContent();

        if (mFirstPageVo != null) {
            // 显示轮播套题
            if (mFirstPageVo.getBookLists() != null && mFirstPageVo.getBookLists().getBlset() != null) {
                cvpLayout.setVisibility(View.VISIBLE);
                sets = mFirstPageVo.getBookLists().getBlset();
                // The pager gets a new adapter over the book-set list, the indicator is bound to
                // the pager after the adapter is set, and auto scrolling starts last.
                BookSetsPageAdapter adapter = new BookSetsPageAdapter(getActivity(), sets);
                mCircleViewPager.setAdapter(adapter);
                mCircleIndicator.setCircleViewPager(mCircleViewPager);
                mCircleViewPager.startAutoScroll();
            }

            // 显示文章
            if (mFirstPageVo.getWords() != null && mFirstPageVo.getWords().getWords() != null) {
                articleLayout.setVisibility(View.VISIBLE);
                List<ArticleItem> articles = mFirstPageVo.getWords().getWords();
                for (int i = 0; i < articles.size(); i++) {
                    FirstArticleView view = new FirstArticleView(getActivity());
                    view.setData(articles.get(i));
                    articleLayout.addView(view);

                    // Each article is followed by a full-width divider 1 pixel high, the last one
                    // included, so 3 articles add 6 children to articleLayout.
                    View divideLine = new View(getActivity());
                    divideLine.setBackgroundColor(getResources().getColor(R.color.default_divide_line_color));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    articleLayout.addView(divideLine, params);
                }
            }

            // 显示广告
            if (mFirstPageVo.getAdv() != null) {
                adImg.setVisibility(View.VISIBLE);
                // The image loads asynchronously into adImg with the shared icon options.
                ImageLoader.getInstance().displayImage(mFirstPageVo.getAdv().getImage(), adImg, ImageLoaderOptions.icon);
                adImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }

            // 显示书籍
            if (mFirstPageVo.getBooks() != null && !mFirstPageVo.getBooks().isEmpty()) {
                bookLayout.setVisibility(View.VISIBLE);
                // Only the first book is shown. The section is drawn only when the list holds at
                // least one element.
                Book book = mFirstPageVo.getBooks().get(0);
                ImageLoader.getInstance().displayImage(book.getCoverUrl(), bookCoverImg, ImageLoaderOptions.icon);
                // The book id is stored as the cover's tag and read back in onClick, which opens
                // the detail screen.
                bookCoverImg.setTag(book.getBookId());
                bookStoreNumTv.setText(book.getReadNum());
                bookCommentNumTv.setText(book.getCollectNum());
                bookNameTv.setText(book.getName());
                mRatingBar.setRating(book.getStarLevel());
                bookIntroTv.setText(book.getDesc());
                bookCoverImg.setOnClickListener(this);
            }

            // 显示热门讨论
            if (mFirstPageVo.getMsgs() != null) {
                // Only null is checked here, so an empty list still makes the section visible,
                // with no rows.
                hotCommentLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < mFirstPageVo.getMsgs().size(); i++) {
                    HotBookCommentView view = new HotBookCommentView(getActivity());
                    // Each message gets its own view, added in list order.
                    view.setData(mFirstPageVo.getMsgs().get(i));
                    hotCommentContainer.addView(view);
                }
            }
        }
    }

    @Override
    public void callback(int id, boolean isSuccess, Object obj) {
        // Only the first-page request is handled. On failure the reload view is shown; the user
        // retries through onReload.
        if (id == RequestConstant.FIRST_PAGE) {
            if (isSuccess) {
                // A success with a null result leaves the loading state on screen, since showData
                // is not called.
                mFirstPageVo = (FirstPageVo) obj;
                ACLog.e("'");
                if (mFirstPageVo != null) {
                    showData();
                }
            } else {
                mLoadViewHelper.showReloadLL();
            }
        }
    }

    /**
     * 加载
     */
    @Override
    public void onReload() {
        // Called by LoadViewHelper when the user retries. The request is sent again and the loading
        // state is shown until the callback arrives.
        getData();
        mLoadViewHelper.showLoadLL();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.book_cover_img:
                Intent intent = new Intent(getActivity(), BookDetailActivity.class);
                // The tag was set to the book id in showData; the cast needs getBookId to return a
                // String. The id reaches BookDetailActivity under the extra key arg_book_id.
                String bookId = (String) v.getTag();
                intent.putExtra("arg_book_id", bookId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
