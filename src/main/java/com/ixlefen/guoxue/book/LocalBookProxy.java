package com.ixlefen.guoxue.book;

import android.os.Handler;

import com.ixlefen.guoxue.ui.activity.ReadBookActivity;

/**
 * 本地书本管理器：本地文件（TXT）由插件分章，从阅读记录处打开
 */
public class LocalBookProxy extends BookProxy
{
    public LocalBookProxy(ReadBookActivity activty, Handler handler)
    {
        super(activty, handler);
    }

    /**
     * Runs on the reading thread: the plugin splits the file into chapters and opens the saved
     * chapter; MSG_FINISH_CHAPTER then shows its first page.
     */
    @Override
    public void achieveBook(LocalBook book)
    {
        super.achieveBook(book);
        ABookFactory.getInstance().setBook(mLocalBook);
        ABookFactory.getInstance().generatedCatalog("");
        ABookFactory.getInstance().openBook();
        ABookFactory.getInstance().openChapter();
        mHandler.sendEmptyMessage(MSG_FINISH_CHAPTER);
    }

    /**
     * A bookmark of a local file holds its position in the whole text; its chapter is found by
     * name.
     */
    @Override
    public void achieveBookForBookmark(LocalBookMark bookMrak)
    {
        for (LocalChapter chapter : mLocalBook.mChapters)
        {
            if (chapter.mChapterName.equals(bookMrak.mChapterName))
                ABookFactory.getInstance().relocation(chapter, bookMrak.mMarkPos);
        }
        mHandler.sendEmptyMessage(MSG_FINISH_CHAPTER);
    }

    /**
     * Chapters of a local file are all in the plugin, so nothing is fetched.
     */
    @Override
    public void achieveBookForBookCatalog(String chapterId)
    {
    }

    @Override
    public void achieveChapterContentForSerial(int flag, String chapterId)
    {
    }

    @Override
    public void achieveNextBookContent()
    {
    }

    @Override
    public void achievePreviousBookContent()
    {
    }

    @Override
    public void askEndBook()
    {
    }

    @Override
    public void achieveBookContent(String chapterId)
    {
    }

    @Override
    public void destory()
    {
    }

    @Override
    public void cacelLog()
    {
    }
}
