/*
 * Shows one book list's header and its books page by page, for the id passed in the book_set_id
 * extra. onCreate asks for page 1, and each reply reaches callback. callback fills the header,
 * appends the books to the shared list and keeps load-more on while fewer books are held than
 * total. page follows the page number the server echoes: onMore asks for the next page and
 * onReload retries the current one. A successful collect request stores the list locally and
 * disables the shelf button.
 */
package com.ixlefen.guoxue.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.android.common.widget.ScrollMoreListView;
import com.base.android.common.widget.Toast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.jalsafen.ai.guoxue.common.LoadViewHelper;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.common.ImageLoaderOptions;
import com.ixlefen.guoxue.controller.CommonCallback;
import com.ixlefen.guoxue.controller.RequestCommand;
import com.ixlefen.guoxue.controller.RequestConstant;
import com.ixlefen.guoxue.db.BookDao;
import com.ixlefen.guoxue.model.param.BookSetInfoParam;
import com.ixlefen.guoxue.model.param.CollectBookSetParam;
import com.ixlefen.guoxue.model.vo.Book;
import com.ixlefen.guoxue.model.vo.BookSet;
import com.ixlefen.guoxue.model.vo.CommonVo;
import com.ixlefen.guoxue.model.vo.QueryBookSetDetailVo;
import com.ixlefen.guoxue.ui.adapter.BookListAdapter;
import com.ixlefen.guoxue.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 书单详情：封面、名称、简介、加入书架，下面是书单里的书（分页），点击打开书籍详情
 */
public class BookSetDetailActivity extends BaseActivity implements CommonCallback, LoadViewHelper.OnReloadLisenter,
        ScrollMoreListView.ScrollMoreListener, AdapterView.OnItemClickListener, View.OnClickListener {

    private ImageView coverImg;
    private TextView nameTv, descTv;
    private Button addShelfBtn;
    private ScrollMoreListView listView;
    private LoadViewHelper mLoadViewHelper;
    private BookListAdapter adapter;

    /**
     * Read once in onCreate and passed as is to every page request; it is null if the extra is
     * missing.
     */
    private String bookSetId;
    /**
     * Set from the first reply that carries a bookset; until then onClick does nothing.
     */
    private BookSet bookSet;
    /**
     * Shared with BookListAdapter by reference, so appending here and then calling
     * notifyDataSetChanged shows the new rows.
     */
    private List<Book> books = new ArrayList<>();
    /**
     * Holds the last page number the server returned; it starts at 1 for the first request.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_set_detail);
        bookSetId = getIntent().getStringExtra("book_set_id");
        initWidget();
        // initWidget must run first, because callback writes to the views it looks up.
        getData(page);
    }

    @Override
    public void initWidget() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("书单");
        titleBar.setBackBtnVisibility(true);
        coverImg = (ImageView) findViewById(R.id.set_cover_img);
        nameTv = (TextView) findViewById(R.id.set_name_tv);
        descTv = (TextView) findViewById(R.id.desc_tv);
        addShelfBtn = (Button) findViewById(R.id.add_shelf_btn);
        addShelfBtn.setOnClickListener(this);
        listView = (ScrollMoreListView) findViewById(R.id.list_view);
        listView.setScrollMoreListener(this);
        listView.setOnItemClickListener(this);
        mLoadViewHelper = new LoadViewHelper(this, findViewById(R.id.content_view), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("书单详情");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("书单详情");
        MobclickAgent.onPause(this);
    }

    private void getData(int index) {
        BookSetInfoParam param = new BookSetInfoParam();
        param.setBl_id(bookSetId);
        param.setNo(index);
        // With a page size of 20 and a total of 45, pages 1, 2 and 3 leave 20, 40 and 45 books
        // held, and load-more turns off after page 3.
        param.setNumber(20);
        new RequestCommand(this, this).bookSetDetail(param);
    }

    @Override
    public void callback(int id, boolean isSuccess, Object obj) {
        if (id == RequestConstant.QUERY_BOOK_SET_DETAIL) {
            if (isSuccess && obj != null) {
                QueryBookSetDetailVo vo = (QueryBookSetDetailVo) obj;
                // Taking the page from the reply keeps onMore in step with what the server
                // actually returned.
                page = vo.getNo();
                if (vo.getBookSet() != null) {
                    bookSet = vo.getBookSet();
                    ImageLoader.getInstance().displayImage(bookSet.getIcon(), coverImg, ImageLoaderOptions.bookCover);
                    nameTv.setText(bookSet.getName());
                    descTv.setText(bookSet.getDesc());
                }
                // Set on every page, so the button always follows the latest reply.
                showCollected(vo.getIsCollect() == 1);
                if (vo.getBooks() != null) {
                    books.addAll(vo.getBooks());
                }
                listView.onFinishLoadMore();
                // For example, 40 held with a total of 45 keeps load-more on, and 45 turns it off.
                // A reply without books leaves the count unchanged.
                listView.enableLoadMore(books.size() < vo.getTotal());
                mLoadViewHelper.showContent();
                // Created on the first successful reply and reused after that, since it already
                // holds books.
                if (adapter == null) {
                    adapter = new BookListAdapter(this, books);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else if (books.isEmpty()) {
                // Only a failed first page, with nothing to show, offers reload.
                mLoadViewHelper.showReloadLL();
            } else {
                // A failed later page only ends the loading footer. page is unchanged, so the next
                // onMore asks for the same page again.
                listView.onFinishLoadMore();
            }
        } else if (id == RequestConstant.COLLECT_BOOK_SET) {
            // Closes the dialog opened in onClick, whether the request succeeded or failed.
            dismissWaitDialog();
            if (isSuccess && obj != null) {
                CommonVo commonVo = (CommonVo) obj;
                Toast.showToast(this, commonVo.getMsg());
                if (commonVo.getState() == 1) {
                    // Only state 1 saves the list and disables the button. Any other reply just
                    // shows its message, and a failed request shows nothing.
                    BookDao.getInstance().insertBookSet(bookSet);
                    showCollected(true);
                }
            }
        }
    }

    private void showCollected(boolean isCollect) {
        // Disabling the button once the list is collected stops a second collect request.
        addShelfBtn.setText(isCollect ? R.string.had_add_to_shelf : R.string.add_to_shelf);
        addShelfBtn.setEnabled(!isCollect);
    }

    @Override
    public void onClick(View v) {
        // 加入书架，未登录时先登录
        if (v.getId() == R.id.add_shelf_btn && bookSet != null && isLogin()) {
            CollectBookSetParam param = new CollectBookSetParam();
            param.setAction(0);
            param.setBl_id(bookSet.getId());
            new RequestCommand(this, this).collectBookSet(param);
            // The dialog stays up until the COLLECT_BOOK_SET reply reaches callback.
            showWaitDialog();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Asking the parent's adapter, not books, lets any wrapping adapter map the position; a
        // null item is ignored.
        Book book = (Book) parent.getAdapter().getItem(position);
        if (book != null) {
            Intent intent = new Intent(this, BookDetailActivity.class);
            intent.putExtra("arg_book_id", book.getBookId());
            startActivity(intent);
        }
    }

    @Override
    public void onMore() {
        // Requests the page after the last one the server returned.
        getData(page + 1);
    }

    @Override
    public void onReload() {
        // Retries the same page, which is 1 before any successful reply, and shows the loading
        // view while waiting.
        getData(page);
        mLoadViewHelper.showLoadLL();
    }
}
