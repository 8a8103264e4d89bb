/*
 * Shows the books of one category as a horizontal pager of cards, with the current book's name,
 * star rating and description below. The category comes from the "category" argument set by
 * newInstance. getData asks for ten books of a page and sets isLoading. The callback clears it,
 * keeps the returned page number, appends only books not already listed, sets hasMore from the
 * total and calls showData. Each scroll-state change reads the pager's current position into
 * updateBook, and reaching the last book loads the next page when allowed. Books outlive the view,
 * so onActivityCreated shows them again instead of reloading.
 */
package com.ixlefen.guoxue.ui.fragment.discover;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.base.android.common.util.ACLog;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.jalsafen.ai.guoxue.common.LoadViewHelper;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.controller.CommonCallback;
import com.ixlefen.guoxue.controller.RequestCommand;
import com.ixlefen.guoxue.controller.RequestConstant;
import com.ixlefen.guoxue.model.param.CategoryPageParam;
import com.ixlefen.guoxue.model.vo.Book;
import com.ixlefen.guoxue.model.vo.CategoryPageVo;

import java.util.ArrayList;
import java.util.List;

public class ChildCategoryFragment extends Fragment implements CommonCallback,LoadViewHelper.OnReloadLisenter {
    private static final String ARG_CATEGORY = "category";
    /**
     * Stays null if no arguments were set; the request is then sent with a null page name.
     */
    private String category;
    private View contentView;
    private RecyclerViewPager mRecyclerView;
    private TextView bookNameTv;
    private RatingBar mRatingBar;
    private TextView bookIntroTv;

    private ChildCategoryAdapter adapter;
    private List<Book> books;
    private int page = 1;
    private boolean hasMore;
    private boolean isLoading;
    /**
     * Index of the book whose details are shown; showData uses it to refill the text after a
     * rebuild.
     */
    private int currentPosition = 0;
    private LoadViewHelper mLoadViewHelper;

    public ChildCategoryFragment() {

    }

    public static ChildCategoryFragment newInstance(String category) {
        ACLog.e("ChildCategoryFragment---newInstance--" + category);
        ChildCategoryFragment fragment = new ChildCategoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            category = getArguments().getString(ARG_CATEGORY);
        }
        books = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        ACLog.e("ChildCategoryFragment---onResume");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_child_gategory, container, false);
        contentView = view.findViewById(R.id.content_view);
        mRecyclerView = (RecyclerViewPager) view.findViewById(R.id.list);
        bookNameTv = (TextView) view.findViewById(R.id.book_name_tv);
        mRatingBar = (RatingBar) view.findViewById(R.id.rating_bar);
        bookIntroTv = (TextView) view.findViewById(R.id.book_intro_tv);


        LinearLayoutManager layout = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layout);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLongClickable(true);

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Called on every scroll-state change, so the details follow the card the pager
                // settled on.
                currentPosition = mRecyclerView.getCurrentPosition();
                updateBook(currentPosition);
                // With ten books, reaching position 9 requests the next page, but only if more
                // exist and no request is pending.
                if (mRecyclerView.getCurrentPosition() == books.size() - 1 && hasMore && !isLoading) {
                    getData(page + 1);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Switches between contentView and the loading and reload views.
        mLoadViewHelper=new LoadViewHelper(view,contentView,this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ACLog.e("ChildCategoryFragment---onActivityCreated");
        // The list outlives the view, so kept books are shown at once and only an empty list
        // triggers a request.
        if (books != null&&books.size()>0) {
            ACLog.e("ChildCategoryFragment---has books");
            showData();
        } else {
            getData(page);
        }

    }

    public void getData(int index) {
        CategoryPageParam param = new CategoryPageParam();
        param.setPagename(category);
        param.setNo(index);
        param.setNumber(10);
        new RequestCommand(getActivity(), this).categoryPage(param);
        // Blocks further page requests from the scroll listener until the callback clears the
        // flag.
        isLoading = true;
    }

    private void showData() {
        ACLog.e("ChildCategoryFragment---showData");
        mLoadViewHelper.showContent();
        // The adapter is kept across view rebuilds, but a rebuilt pager starts without one, so it
        // is attached again before the data is refreshed.
        if (adapter == null) {
            adapter = new ChildCategoryAdapter(getActivity(), books);
            mRecyclerView.setAdapter(adapter);
        } else {
            if (mRecyclerView.getAdapter() != adapter) {
                mRecyclerView.setAdapter(adapter);
            }
            adapter.setData(books);
            adapter.notifyDataSetChanged();
        }
        updateBook(currentPosition);
    }

    public void updateBook(int position) {
        // An empty list or an out-of-range position changes nothing, and the previous text stays
        // shown.
        if (position >= 0 && books != null && position < books.size()) {
            Book book = books.get(position);
            bookNameTv.setText(book.getName());
            mRatingBar.setRating(book.getStarLevel());
            bookIntroTv.setText(book.getDesc());
        }
    }

    @Override
    public void callback(int id, boolean isSuccess, Object obj) {
        if (id == RequestConstant.CATEGORY_PAGE) {
            // Cleared before the result is checked, so a failed or empty reply does not block
            // later requests.
            isLoading = false;
            if (isSuccess) {
                CategoryPageVo categoryPageVo = (CategoryPageVo) obj;
                // A null reply or a null book list changes nothing and shows nothing.
                if (categoryPageVo != null && categoryPageVo.getBooks() != null) {
                    page = categoryPageVo.getNo();
                    for (int i = 0; i < categoryPageVo.getBooks().size(); i++) {
                        Book b = categoryPageVo.getBooks().get(i);
                        // Book equality is used to skip a book that is already listed. Skipped
                        // books do not add to the count, so books.size() can stay below the total
                        // and hasMore stays true.
                        if (books.indexOf(b) == -1) {
                            books.add(b);
                        }

                    }
                    if (books.size() < categoryPageVo.getTotal()) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                    showData();
                }
            } else {
                // The reload screen appears only when nothing is shown yet; a failed later page
                // keeps the current cards.
                if (books.isEmpty()) {
                    mLoadViewHelper.showReloadLL();
                }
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
