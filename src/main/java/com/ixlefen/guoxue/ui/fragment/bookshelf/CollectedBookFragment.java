/*
 * Shows the logged-in user's collected books in a grid, reading them from the local BookDao cache
 * and asking the server only when the cache holds one book or none. Every resume calls refresh,
 * which picks the cache path, the network path or a login prompt shown through LoadViewHelper.
 * Server replies arrive in callback, are merged into bookList without duplicates, written back to
 * the cache and handed to the adapter. A long press confirms and then sends a removal request,
 * with operationBook remembering the target so callback can drop it from the cache on success. The
 * grid's last cell opens BookCategoryActivity instead of a book.
 */
package com.ixlefen.guoxue.ui.fragment.bookshelf;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.base.android.common.util.ACLog;
import com.base.android.common.widget.Toast;
import com.base.android.common.widget.dialog.UIDefaultConfirmDialog;
import com.umeng.analytics.MobclickAgent;
import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.common.LoadViewHelper;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.book.LocalBook;
import com.ixlefen.guoxue.controller.CommonCallback;
import com.ixlefen.guoxue.controller.RequestCommand;
import com.ixlefen.guoxue.controller.RequestConstant;
import com.ixlefen.guoxue.db.BookDao;
import com.ixlefen.guoxue.model.param.CollectBookParam;
import com.ixlefen.guoxue.model.param.QueryCollectedBookParam;
import com.ixlefen.guoxue.model.vo.Book;
import com.ixlefen.guoxue.model.vo.CommonVo;
import com.ixlefen.guoxue.model.vo.QueryCollectedBookVo;
import com.ixlefen.guoxue.ui.activity.BaseActivity;
import com.ixlefen.guoxue.ui.activity.BookCategoryActivity;
import com.ixlefen.guoxue.ui.activity.BookDetailActivity;
import com.ixlefen.guoxue.ui.adapter.BookGridAdapter;
import com.ixlefen.guoxue.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 书架-书籍
 */
public class CollectedBookFragment extends BaseFragment implements CommonCallback, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, LoadViewHelper.OnReloadLisenter {
    private GridView mGridView;

    /**
     * Shared by initData and callback: initData replaces it with the cache query result, and
     * server replies are appended to whatever list it then holds.
     */
    private Vector<LocalBook> bookList;
    /**
     * Sent as the page number of each query; nothing in this class changes it, so every request
     * asks for page 1 of 100 entries.
     */
    private int page = 1;
    private BookGridAdapter adapter;
    private LoadViewHelper mLoadViewHelper;
    /**
     * Book whose removal request is in flight; callback reads it when the COLLECT_BOOK reply
     * arrives, and a second delete before that reply replaces it.
     */
    private LocalBook operationBook;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookList = new Vector<LocalBook>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collected_book, container,
                false);
        mGridView = (GridView) view.findViewById(R.id.grid_view);
        mGridView.setOnItemLongClickListener(this);
        mGridView.setOnItemClickListener(this);
        // The fragment is passed as the reload listener, so the helper's retry control leads to
        // onReload.
        mLoadViewHelper = new LoadViewHelper(view, mGridView, this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("书架-书籍");
        // Runs on every resume, so the grid is rebuilt from the cache each time the fragment comes
        // back to the foreground.
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("书架-书籍");

    }

    public void refresh() {
        if (UserData.isLogin(getActivity())) {
            initData();
        } else {
            mLoadViewHelper.showLoginBtn();
        }

    }

    private void initData() {
        bookList = BookDao.getInstance().queryBooks();
        // The test is strictly more than one: with an empty cache, or a cache holding a single
        // book, the server is queried instead of showing it.
        if (bookList.size() > 1) {
            ACLog.d("数据库获取书籍 size：" + bookList.size());
            showData(bookList);
        } else {
            getData(page);
        }
    }

    private void showData(List<LocalBook> bookList) {
        ACLog.e("CollectedBookFragment---showData---page:" + page);
        // The content view is shown before the null check, so a null list leaves the grid showing
        // the adapter's previous data.
        mLoadViewHelper.showContent();
        if (bookList != null) {
            // The first call creates and binds the adapter; later calls give the same adapter the
            // new list and tell it to redraw.
            if (adapter == null) {
                adapter = new BookGridAdapter(getActivity(), bookList);
                mGridView.setAdapter(adapter);
            } else {
                adapter.setData(bookList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void getData(int page) {
        if (UserData.isLogin(getActivity())) {
            ACLog.e("CollectedBookFragment---服务端获取收藏书籍－－－getData---page:" + page);
            QueryCollectedBookParam param = new QueryCollectedBookParam();
            // Requests up to 100 books for the current page; the reply comes back through callback
            // with id QUERY_COLLECTED_BOOK.
            param.setNumber(100);
            param.setNo(page);
            param.setAimu_id(UserData.getUserId(getActivity()));
            new RequestCommand(getActivity(), this).queryCollectBook(param);
            // The loading view stays until callback switches to the content view on success or the
            // reload view on failure.
            mLoadViewHelper.showLoadLL();
        } else {
            ACLog.e("未登录，不能获取收藏书籍");
            mLoadViewHelper.showLoginBtn();
        }
    }

    /**
     * 测试
     */
    private void test() {
        List<Book> bookList = new ArrayList<Book>();
        for (int i = 0; i < 16; i++) {
            Book book = new Book();
            book.setBookId("1000" + i);
            book.setAuthor("老子");
            book.setDesc("老子的书");
            book.setName("道德经");
            book.setCoverUrl("http://www.gushiwen.org/guwen/guImg/laozi.jpg");
        }
    }

    @Override
    public void callback(int id, boolean isSuccess, Object obj) {
        ACLog.e("CollectedBookFragment---callback---isSuccess:" + isSuccess);
        if (id == RequestConstant.QUERY_COLLECTED_BOOK) {
            if (isSuccess) {
                QueryCollectedBookVo vo = (QueryCollectedBookVo) obj;
                if (vo != null && vo.getBooks() != null) {
                    for(int i = 0; i < vo.getBooks().size(); i++){
                        LocalBook book = new LocalBook(vo.getBooks().get(i));
                        // indexOf compares with LocalBook's equals, so a returned book already in
                        // the list is skipped; for example a cache holding A plus a reply of A and
                        // B gives A, B.
                        if(bookList.indexOf(book) != -1) continue;
                        bookList.add(book);
                    }
                }
                // The whole list is written back, cached entries included; a null reply still
                // reaches this point and stores and shows the list unchanged.
                BookDao.getInstance().insertBooks(bookList);
                showData(bookList);
            } else {
                // Failure leaves the reload view up, whose retry control calls onReload.
                mLoadViewHelper.showReloadLL();
            }
        } else if (id == RequestConstant.COLLECT_BOOK) {
            ((BaseActivity) getActivity()).dismissWaitDialog();
            // The wait dialog has already been closed at this point; on failure or a null reply
            // nothing else happens and the book stays in the grid and the cache.
            if (isSuccess) {
                CommonVo vo = (CommonVo) obj;
                if (vo != null) {
                    Toast.showToast(getActivity(), vo.getMsg());
                    // State 1 marks an accepted removal: the local row is looked up by the serial
                    // of operationBook and deleted, then refresh reloads the grid from the cache.
                    if (vo.getState() == 1) {
                        BookDao.getInstance().deleteBook(BookDao.getInstance().queryBook(operationBook.mBookSerial));
                        // If the cache now holds one book or none, refresh falls through to a
                        // fresh server query.
                        refresh();
                    }
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        final LocalBook book = (LocalBook) parent.getAdapter().getItem(position);
        // The last position is skipped because that cell is the link to the category screen, not a
        // book.
        if (book != null && position != parent.getAdapter().getCount() - 1) {
            final UIDefaultConfirmDialog dialog = new UIDefaultConfirmDialog(getActivity());
            dialog.setMessage(R.string.tip_delete_book);
            // The positive button is labelled cancel and only closes the dialog; the negative
            // button is labelled delete and starts the request.
            dialog.getPositiveButton().setVisibility(View.VISIBLE);
            dialog.getPositiveButton().setText(R.string.cancel);
            dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.getNegativeButton().setVisibility(View.VISIBLE);
            dialog.getNegativeButton().setText(R.string.delete);
            dialog.getNegativeButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    deleteBook(book);
                }
            });
            dialog.show();
            // Returning true consumes the long press, so onItemClick is not also fired for the
            // same touch.
            return true;
        }
        return false;
    }

    private void deleteBook(LocalBook book) {
        if (book != null) {
            operationBook = book;
            CollectBookParam param = new CollectBookParam();
            // Action 1 is sent on the collect endpoint for removal; only an accepted reply in
            // callback removes the local copy.
            param.setAction(1);
            param.setB_id(book.mBookSerial);
            // The reply arrives in callback under COLLECT_BOOK, and the wait dialog opened next
            // stays up until then.
            new RequestCommand(getActivity(), this).collectBook(param);
            ((BaseActivity) getActivity()).showWaitDialog();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        LocalBook bookData = (LocalBook) parent.getAdapter().getItem(position);
        // A book cell opens its detail screen, passing mBookSerial under the key arg_book_id.
        if (bookData != null && position != parent.getAdapter().getCount() - 1) {
            Intent intent = new Intent(getActivity(), BookDetailActivity.class);
            intent.putExtra("arg_book_id", bookData.mBookSerial);
            startActivity(intent);
        } else if (position == parent.getAdapter().getCount() - 1) {
            // 最后一项：跳转到书籍分类
            ACLog.e("goto BookCategoryActivity");
            // The last cell always opens the category screen, even if the adapter's item there is
            // null.
            Intent intent = new Intent(getActivity(), BookCategoryActivity.class);
            startActivity(intent);
        }

    }

    @Override
    public void onReload() {
        // Retries the server query. getData already shows the loading view when logged in, and
        // the login button when logged out, which must stay visible.
        getData(page);
        if (UserData.isLogin(getActivity())) {
            mLoadViewHelper.showLoadLL();
        }
    }

}
