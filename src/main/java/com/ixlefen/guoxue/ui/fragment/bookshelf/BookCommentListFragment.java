/*
 * Lists a book's comments in pages of 20, and opens a comment dialog for logged-in users. After a
 * comment is posted it fetches the newest five comments and puts unseen ones at the top. Both
 * kinds of request go through queryBookDetail and return to callback. The isGetLast flag, set by
 * getLastComment and cleared by the next success or failure, tells callback which kind of response
 * it has. Paged responses update page, append messages and toggle load-more against the reported
 * total; latest-comment responses only prepend. showData shows a no-data tip for an empty list,
 * and otherwise creates or refreshes the adapter.
 */
package com.ixlefen.guoxue.ui.fragment.bookshelf;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.base.android.common.util.ACLog;
import com.base.android.common.widget.ScrollMoreListView;
import com.umeng.analytics.MobclickAgent;
import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.activity.LoginActivity;
import com.jalsafen.ai.guoxue.common.LoadViewHelper;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.controller.CommonCallback;
import com.ixlefen.guoxue.controller.RequestCommand;
import com.ixlefen.guoxue.controller.RequestConstant;
import com.ixlefen.guoxue.model.param.QueryBookDetailParam;
import com.ixlefen.guoxue.model.vo.BookComment;
import com.ixlefen.guoxue.model.vo.QueryBookDetailVo;
import com.ixlefen.guoxue.ui.adapter.BookCommentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍评论列表
 */
public class BookCommentListFragment extends Fragment implements CommonCallback, View.OnClickListener,
        ScrollMoreListView.ScrollMoreListener, LoadViewHelper.OnReloadLisenter {
    private static final String ARG_BOOK_ID = "arg_book_id";
    private String bookId;
    private ScrollMoreListView listView;
    /**
     * Starts at 1 for the first request; each paged response overwrites it with the page number
     * the server returned.
     */
    private int page = 1;
    private BookCommentAdapter adapter;
    private List<BookComment> comments;
    private Button submitBtn;
    private TextView commentTv;
    /**
     * Tells callback that the pending response holds the newest comments to prepend, not a page to
     * append.
     */
    private boolean isGetLast;
    private LoadViewHelper mLoadViewHelper;


    public static BookCommentListFragment newInstance(String bookId) {
        BookCommentListFragment fragment = new BookCommentListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BOOK_ID, bookId);
        fragment.setArguments(args);
        return fragment;
    }

    public BookCommentListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bookId = getArguments().getString(ARG_BOOK_ID);
        }
        comments = new ArrayList<BookComment>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_book_comment_list, container, false);
        listView = (ScrollMoreListView) view.findViewById(R.id.list_view);
        submitBtn = (Button) view.findViewById(R.id.submit_btn);
        commentTv = (TextView) view.findViewById(R.id.comment_txt);
        // Tapping the comment text opens the comment dialog, subject to login.
        commentTv.setOnClickListener(this);
        listView.setScrollMoreListener(this);
        mLoadViewHelper = new LoadViewHelper(view, listView, this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads the page held in page, which is 1 on a new fragment.
        getData(page);

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("书籍详情-评论");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("书籍详情-评论");
    }

    private void getData(int no) {
        ACLog.e("BookDetailActivity----getData");
        QueryBookDetailParam param = new QueryBookDetailParam();
        param.setB_id(bookId);
        param.setNo(no);
        param.setNumber(20);
        new RequestCommand(getActivity(), this).queryBookDetail(param);
    }

    private void showData(List<BookComment> list) {
        ACLog.e("showData(List<BookComment> list)---");
        mLoadViewHelper.showContent();
        // A null list changes nothing beyond showing the content view.
        if (list != null) {
            if (list.size() < 1) {
                // An empty list shows the no-comments tip instead of the list.
                mLoadViewHelper.showNoData(R.string.tip_no_book_comment);
            } else {
                if (adapter == null) {
                    adapter = new BookCommentAdapter(getActivity(), list);
                    listView.setAdapter(adapter);
                } else {
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }


    @Override
    public void callback(int cmdId, boolean success, Object dataObj) {
        if (cmdId == RequestConstant.QUERY_BOOK_DETAIL) {
            if (success) {
                QueryBookDetailVo vo = (QueryBookDetailVo) dataObj;
                if (vo != null) {
                    if (isGetLast) {
                        isGetLast = false;
                        if (vo.getMsgs() != null) {
                            // Walking the newest block from last to first while inserting at index
                            // 0 keeps the server's order: [A,B,C] inserts C, then B, then A,
                            // giving A,B,C at the top.
                            for (int i = vo.getMsgs().size() - 1; i >= 0; i--) {
                                BookComment comment = vo.getMsgs().get(i);
                                // Duplicates are found through BookComment.equals, so comments
                                // already shown are not inserted twice.
                                int index = comments.indexOf(comment);
                                if (index == -1) {
                                    comments.add(0, comment);
                                }
                            }
                        }
                    } else {
                        // Only paged responses move the page counter; prepended comments leave it
                        // alone.
                        page = vo.getNo();
                        if (vo.getMsgs() != null) {
                            comments.addAll(vo.getMsgs());
                        }
                        listView.onFinishLoadMore();
                        // With a total of 45, pages 1 and 2 give 40 and keep load-more on; page 3
                        // adds 5, reaching 45, and turns it off.
                        if (comments.size() < vo.getTotal()) {
                            listView.enableLoadMore(true);
                        } else {
                            listView.enableLoadMore(false);
                        }
                    }

                    showData(comments);
                }

            } else {
                // Clearing the flag on failure makes the next response count as a normal page
                // again.
                isGetLast = false;
                mLoadViewHelper.showReloadLL();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // isLogin starts the login screen and returns false for a logged-out user, so the dialog
        // opens only after login.
        if (isLogin()) {
            CommentBookDialogFragment dialog = CommentBookDialogFragment
                    .newInstance(bookId);
            dialog.setOnCommentSuccessListener(new CommentBookDialogFragment.OnCommentSuccessListener() {
                @Override
                public void onSuccess() {
                    // After a successful post, fetch the newest comments so the new one appears at
                    // the top.
                    getLastComment();
                }
            });
            dialog.show(getFragmentManager().beginTransaction(),
                    "CommentBookDialogFragment");
        }
    }

    @Override
    public void onMore() {
        getData(page + 1);
    }


    @Override
    public void onReload() {
        // If comments are already shown, the failed request was a later page, so page + 1 is
        // retried (page 2 loaded, retry 3); with none shown, page is retried.
        getData(comments.isEmpty() ? page : page + 1);
        mLoadViewHelper.showLoadLL();
    }

    /**
     * 获取刚刚评论的条目
     */
    public void getLastComment() {
        // Set before the request so callback prepends the result instead of appending it.
        isGetLast = true;
        QueryBookDetailParam param = new QueryBookDetailParam();
        param.setB_id(bookId);
        // Page 1 with five entries; the result is merged at the top, and page and load-more stay
        // unchanged.
        param.setNo(1);
        param.setNumber(5);
        new RequestCommand(getActivity(), this).queryBookDetail(param);
    }

    /**
     * Besides returning the login state, this opens the login screen when the user is logged out.
     */
    public boolean isLogin() {
        if (!UserData.isLogin(getActivity())) {
            LoginActivity.startLogin(getActivity());
            return false;
        }
        return true;
    }


}
