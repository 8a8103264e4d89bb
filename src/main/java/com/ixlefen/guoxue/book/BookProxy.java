/*
 * Abstract base for the objects that fetch a book's chapters for the reading screen and report
 * progress to it. A subclass receives the book through achieveBook and loads chapters by serial,
 * catalog entry, bookmark or neighbour. It reports through the handler passed in: a MSG_LOADING_
 * code when a load starts and a MSG_FINISH_ code, in the 16 to 19 range, when it completes.
 */
package com.ixlefen.guoxue.book;

import android.os.Handler;

import com.ixlefen.guoxue.ui.activity.ReadBookActivity;

public abstract class BookProxy
{
    protected LocalBook mLocalBook;

    protected ReadBookActivity mActivity;

    protected Handler mHandler;

    public static final int MSG_LOADING_CANCEL = 0;

    public static final int MSG_LOADING_BOOKINFO = 1;

    public static final int MSG_LOADING_CHAPTER = 2;

    public static final int MSG_LOADING_NEXT_CHAPTER = 3;

    public static final int MSG_LOADING_PREVIOUS_CHPATER = 4;

    public static final int MSG_LOGIN = 5;

    public static final int MSG_ERROR = 6;

    public static final int MSG_FIRST_FREH = 16;

    public static final int MSG_FINISH_CHAPTER = 17;

    public static final int MSG_FINISH_NEXT_CHAPTER = 18;

    public static final int MSG_FINISH_PREVIOUS_CHAPTER = 19;

    public static final int MSG_LAST = 33;

    /**
     * Direction flags passed to achieveChapterContentForSerial and carried in a request bundle
     * under KEY_CHAPTER_FLAG; they decide which loading and finishing messages are sent.
     */
    public static final int curChapter = 1;

    public static final int nextChapter = 2;

    public static final int previousChapter = 3;

    public static final String KEY_CHAPTER_FLAG = "key_chapter_flag";

    public BookProxy(ReadBookActivity activty, Handler handler)
    {
        mActivity = activty;
        mHandler = handler;
    }

    public LocalBook getLocalBook()
    {
        return mLocalBook;
    }

    public void achieveBook(LocalBook book)
    {
        mLocalBook = book;
    }

    public abstract void achieveBookForBookCatalog(String chapterId);

    public abstract void achieveChapterContentForSerial(int flag, String chapterId);

    public abstract void achieveBookForBookmark(LocalBookMark bookMrak);

    public abstract void achieveNextBookContent();

    public abstract void achievePreviousBookContent();

    public abstract void askEndBook();

    public abstract void achieveBookContent(String chapterId);

    public abstract void destory();

    public abstract void cacelLog();
}
