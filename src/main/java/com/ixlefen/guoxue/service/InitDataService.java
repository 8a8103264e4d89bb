/*
 * Pulls the logged-in user's collected books and collected book lists from the server and writes
 * them into BookDao, as an IntentService whose work runs in onHandleIntent. onHandleIntent sends
 * two requests, each built with this service as both context and callback, so both replies reach
 * callback(), which tells them apart by request id. Book replies are converted into LocalBook
 * objects before insertion, while book lists are inserted as received. When no user is logged in,
 * neither request is sent and nothing is written.
 */
package com.ixlefen.guoxue.service;

import android.app.IntentService;
import android.content.Intent;

import com.base.android.common.util.ACLog;
import com.jalsafen.ai.guoxue.UserData;
import com.ixlefen.guoxue.book.LocalBook;
import com.ixlefen.guoxue.controller.CommonCallback;
import com.ixlefen.guoxue.controller.RequestCommand;
import com.ixlefen.guoxue.controller.RequestConstant;
import com.ixlefen.guoxue.db.BookDao;
import com.ixlefen.guoxue.model.param.QueryCollectedBookParam;
import com.ixlefen.guoxue.model.param.QueryCollectedBookSetParam;
import com.ixlefen.guoxue.model.vo.QueryCollectedBookSetVo;
import com.ixlefen.guoxue.model.vo.QueryCollectedBookVo;

import java.util.Vector;

/**
 * 同步书架数据
 *
 */
public class InitDataService extends IntentService implements CommonCallback {
    /**
     * Serves both as the IntentService worker name and as the prefix of every log line.
     */
    private static final String NAME = "InitDataService";

    public InitDataService() {
        super(NAME);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The two requests are independent, and callback handles each id on its own, so one may
        // store data while the other fails.
        getCollectedBooks();
        getCollectedBookSets();
    }

    @Override
    public void callback(int id, boolean isSuccess, Object obj) {
        ACLog.e(NAME + "－－－－isSuccess：" + isSuccess);
        // A failed reply is only logged, and local storage is left unchanged.
        if (isSuccess) {
            if (id == RequestConstant.QUERY_COLLECTED_BOOK) {
                QueryCollectedBookVo queryCollectedBookVo = (QueryCollectedBookVo) obj;
                // A null reply or null book list skips the insert, but an empty list still passes
                // an empty Vector to insertBooks.
                if (queryCollectedBookVo != null && queryCollectedBookVo.getBooks() != null) {
                    Vector<LocalBook> books = new Vector<>();
                    for (int i = 0; i < queryCollectedBookVo.getBooks().size(); i++) {
                        LocalBook book = new LocalBook(queryCollectedBookVo.getBooks().get(i));
                        books.add(book);
                    }
                    ACLog.e(NAME + "－－－－插入书籍");
                    BookDao.getInstance().insertBooks(books);
                }
            } else if (id == RequestConstant.QUERY_COLLECTED_BOOK_SET) {
                QueryCollectedBookSetVo queryCollectedBookSetVo = (QueryCollectedBookSetVo) obj;
                if (queryCollectedBookSetVo != null && queryCollectedBookSetVo.getList() != null) {
                    ACLog.e(NAME + "－－－－插入书单");
                    // Book lists go to the DAO as the server objects, with no conversion to a
                    // local type.
                    BookDao.getInstance().insertBookSets(queryCollectedBookSetVo.getList());
                }
            }
        }
    }

    /**
     * 获取收藏书籍
     */
    private void getCollectedBooks() {
        if (UserData.isLogin(this)) {
            QueryCollectedBookParam queryCollectedBookParam = new QueryCollectedBookParam();
            // Only one request is made, with number 100 and no 1, and no later pages are asked for
            // here.
            queryCollectedBookParam.setNumber(100);
            queryCollectedBookParam.setNo(1);
            queryCollectedBookParam.setAimu_id(UserData.getUserId(this));
            // The reply is handled in callback(), which expects id QUERY_COLLECTED_BOOK for this
            // request.
            RequestCommand requestCommand = new RequestCommand(this, this);
            requestCommand.queryCollectBook(queryCollectedBookParam);
            ACLog.e(NAME + "－－－－获取收藏书籍");
        }
    }

    /**
     * 获取收藏书单
     */
    private void getCollectedBookSets() {
        if (UserData.isLogin(this)) {
            QueryCollectedBookSetParam queryCollectedBookSetParam = new QueryCollectedBookSetParam();
            queryCollectedBookSetParam.setNumber(100);
            queryCollectedBookSetParam.setNo(1);
            queryCollectedBookSetParam.setAimu_id(UserData.getUserId(this));
            // Its reply is matched in callback() by id QUERY_COLLECTED_BOOK_SET.
            RequestCommand requestCommand = new RequestCommand(this, this);
            requestCommand.queryCollectBookSet(queryCollectedBookSetParam);
            ACLog.e(NAME + "－－－－获取收藏书单");
        }
    }
}
