/*
 * Loads chapters of an online book for the reading screen, first from the local database and
 * otherwise over the network. Every entry point ends in achieveChapterContentForSerial, which
 * records the requested serial in mTempChapterSerial and posts a loading message. It then either
 * opens a stored chapter at once or starts a chapter content request. The response arrives in
 * callback, which builds a LocalChapter, caches it through BookCache, opens it in ABookFactory and
 * posts the matching finish message. The reading info on mLocalBook is the state shared by all
 * these steps.
 */
package com.ixlefen.guoxue.book;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.base.android.common.http.ACHttpRequest;
import com.base.android.common.util.ACLog;
import com.ixlefen.guoxue.controller.CommonCallback;
import com.ixlefen.guoxue.controller.RequestCommand;
import com.ixlefen.guoxue.controller.RequestConstant;
import com.ixlefen.guoxue.db.BookDao;
import com.ixlefen.guoxue.model.param.ChapterContentParam;
import com.ixlefen.guoxue.model.vo.ChapterContentVo;
import com.ixlefen.guoxue.ui.activity.ReadBookActivity;

/**
 * 网络书本管理器
 * 
 */
public class WebBookProxy extends BookProxy implements CommonCallback
{
    /**
     * Extra message codes beyond those in BookProxy; the code here sends none of them.
     */
    public static final int MSG_REFRESH = 32;

    public static final int MSG_NOT_SUFFICIENT_FUNDS = 128;

    public static final int MSG_CHAPTER_ERROR = 129;

    public static final int MSG_CHAPTER_STOPPHONE = 130;

    /**
     * The most recent chapter request; callback reads the direction flag from its bundle.
     */
    private ACHttpRequest mACHttpRequest;

    public WebBookProxy(ReadBookActivity activty, Handler handler)
    {
        super(activty, handler);
    }

    /**
     * Any message it receives loads the chapter named by mTempChapterSerial as the current
     * chapter, deferred through the message queue.
     */
    private Handler mBookProxyHandler = new Handler()
                                      {
                                          @Override
                                          public void handleMessage(Message msg)
                                          {
                                              achieveChapterContentForSerial(curChapter,
                                                      mLocalBook.mReaderingInfo.mTempChapterSerial);
                                          }
                                      };

    @Override
    public void destory()
    {

    }

    @Override
    public void cacelLog()
    {

    }

    @Override
    public void achieveBook(LocalBook book)
    {
        super.achieveBook(book);
        // The factory gets the book before any chapter is loaded, so the format plugin is in place
        // when the handler's load calls openChapter.
        ABookFactory.getInstance().setBook(mLocalBook);
        if (mLocalBook.mReaderingInfo.mChapterSerial != null
            && !"".equals(mLocalBook.mReaderingInfo.mChapterSerial))
        {
            mBookProxyHandler.sendEmptyMessage(MSG_LOADING_CANCEL);
        }
        else
        {
            mBookProxyHandler.sendEmptyMessage(MSG_LOADING_CANCEL);
        }
    }

    @Override
    public void achieveBookForBookCatalog(String chapterId)
    {
        mLocalBook.mReaderingInfo.mTempChapterSerial = chapterId;
        mLocalBook.mReaderingInfo.mMarkPos = 0;
        achieveChapterContentForSerial(curChapter,
                mLocalBook.mReaderingInfo.mTempChapterSerial);
    }

    @Override
    public void achieveBookForBookmark(LocalBookMark bookMrak)
    {
        mLocalBook.mReaderingInfo.mTempChapterSerial = bookMrak.mChapterSerial;
        mLocalBook.mReaderingInfo.mMarkPos = bookMrak.mMarkPos;
        achieveChapterContentForSerial(curChapter, bookMrak.mChapterSerial);
    }

    @Override
    public void achieveChapterContentForSerial(int flag, String chapterId)
    {
        ACLog.e("achieveChapterContentForSerial---serial:" + chapterId);
        mLocalBook.mReaderingInfo.mTempChapterSerial = chapterId;
        if (flag == nextChapter)
            mHandler.sendEmptyMessage(MSG_LOADING_NEXT_CHAPTER);
        else if (flag == previousChapter)
            mHandler.sendEmptyMessage(MSG_LOADING_PREVIOUS_CHPATER);
        else if (flag == curChapter)
           mHandler.sendEmptyMessage(MSG_LOADING_CHAPTER);
        // A chapter already in the database skips the network; its serial becomes both the
        // confirmed and the pending serial before it is opened.
        LocalChapter chapter = BookDao.getInstance().queryChapter(mLocalBook, chapterId);
        if (chapter == null)
        {
            getChapterContent(flag, mLocalBook.mBookSerial, chapterId);
        }
        else
        {
            mLocalBook.mReaderingInfo.mChapter = chapter;
            mLocalBook.mReaderingInfo.mChapterSerial = chapter.mChapterSerial;
            mLocalBook.mReaderingInfo.mTempChapterSerial = mLocalBook.mReaderingInfo.mChapterSerial;
            ABookFactory.getInstance().openChapter();
            mHandler.sendEmptyMessage(MSG_FINISH_CHAPTER);
        }
    }

    private void getChapterContent(int flag, String bookid, String chapterId)
    {
        ChapterContentParam chapterContentParam = new ChapterContentParam();
        chapterContentParam.setB_id(bookid);
        chapterContentParam.setC_id(chapterId);
        Bundle bundle = new Bundle();
        // The flag travels with the request so that callback knows which chapter was asked for.
        bundle.putInt(KEY_CHAPTER_FLAG, flag);
        mACHttpRequest = new RequestCommand(mActivity, this).chapterContent(bundle,
                chapterContentParam);
    }

    @Override
    public void achieveNextBookContent()
    {
        // Requires a loaded chapter in mReaderingInfo.mChapter, whose next serial names the
        // chapter to load.
        achieveChapterContentForSerial(nextChapter,
                mLocalBook.mReaderingInfo.mChapter.mNextChapterSerial);
    }

    @Override
    public void achievePreviousBookContent()
    {
        achieveChapterContentForSerial(previousChapter,
                mLocalBook.mReaderingInfo.mChapter.mPreviousChapterSerial);
    }

    @Override
    public void callback(int requestMark, boolean isResponseCorrect, Object obj)
    {
        if (requestMark == RequestConstant.CHAPTER_CONTENT)
        {
            if (isResponseCorrect)
            {
                ChapterContentVo chapterContentVo = (ChapterContentVo) obj;
                int flag = mACHttpRequest.getBundle().getInt(KEY_CHAPTER_FLAG);
                // The factory's previous or next chapter step runs before the new chapter is
                // built; for the current chapter the pending serial is confirmed and the mark is
                // reset to the start.
                if (flag == previousChapter)
                    ABookFactory.getInstance().openPreviousChapter();
                else if (flag == nextChapter)
                    ABookFactory.getInstance().openNextChapter();
                else if (flag == curChapter)
                {
                    mLocalBook.mReaderingInfo.mChapterSerial = mLocalBook.mReaderingInfo.mTempChapterSerial;
                    mLocalBook.mReaderingInfo.mMarkPos = 0;
                }
                LocalChapter local = new LocalChapter();
                // Built from the response: the id, size, title and neighbour ids come from the
                // chapter part, and the text comes from the content part.
                local.mChapterSerial = chapterContentVo.getChapter().getCurrentId();
                local.mChapterBooKSerial = mLocalBook.mBookSerial;
                local.mChapterContent = chapterContentVo.getChapterContent().getInfo();
                local.mChapterLength = chapterContentVo.getChapter().getSize();
                local.mChapterName = chapterContentVo.getChapter().getTitle();
                local.mPreviousChapterSerial = chapterContentVo.getChapter()
                        .getPreviousId();
                local.mNextChapterSerial = chapterContentVo.getChapter()
                        .getNextId();
                mLocalBook.mReaderingInfo.mChapter = local;

                // Caching runs before openChapter, so the chapter already has its file path and
                // database id when it is opened.
                BookCache.getInstance().bookCache(BookDao.getInstance(), mLocalBook, local,
                        chapterContentVo.getChapterContent().getInfo());
                ABookFactory.getInstance().openChapter();
                if (flag == curChapter)
                {
                    mLocalBook.mReaderingInfo.mMarkPos = 0;
                    mHandler.sendEmptyMessage(MSG_FINISH_CHAPTER);
                }
                else if (flag == nextChapter)
                {
                    mHandler.sendEmptyMessage(MSG_FINISH_NEXT_CHAPTER);
                }
                else if (flag == previousChapter)
                {
                    // After the previous chapter opens, the reader moves to its last page, so
                    // backward paging lands at that chapter's end.
                    ABookFactory.getInstance().previousChapterLastPage();
                    mHandler.sendEmptyMessage(MSG_FINISH_PREVIOUS_CHAPTER);
                }
            }
            else
            {
                // A failed response only cancels the loading state; the pending serial and the
                // current chapter are left as they were.
                mHandler.sendEmptyMessage(MSG_LOADING_CANCEL);
            }
        }
    }

    @Override
    public void achieveBookContent(String bookId)
    {

    }

    @Override
    public void askEndBook()
    {

    }
}
