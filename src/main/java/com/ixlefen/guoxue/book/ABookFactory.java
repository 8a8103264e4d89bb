/*
 * Single shared entry point that routes every reading action to one format plugin. setBook must
 * run first: it resolves the book's format code, from the path extension when the code is unset,
 * creates a TXTPlugin or SBN2Plugin, and hands the book to it. After that, the open, page, chapter
 * and position methods forward to that plugin and mostly return its result. The ReadFormat given
 * through setReadFormate holds the paint whose size setFontSize changes before calling its setUp.
 */
package com.ixlefen.guoxue.book;

import com.ixlefen.guoxue.book.formates.ReadFormat;
import com.ixlefen.guoxue.book.formates.ReaderPlugin;
import com.ixlefen.guoxue.book.formates.SBN2Plugin;
import com.ixlefen.guoxue.book.formates.TXTPlugin;

import java.util.Vector;

public class ABookFactory
{
    /**
     * Created lazily on the first getInstance call, then shared by every caller.
     */
    private static ABookFactory mInstance;

    private ReadFormat mReadFormat;

    /**
     * Replaced on each setBook call; every forwarding method reads it, so calling one before
     * setBook throws a NullPointerException.
     */
    private ReaderPlugin mReaderPlugin;

    private ABookFactory()
    {
    }

    public static ABookFactory getInstance()
    {
        if (mInstance == null)
            mInstance = new ABookFactory();
        return mInstance;
    }

    public boolean setReadFormate(ReadFormat readFormate)
    {
        mReadFormat = readFormate;
        return true;
    }

    public ReadFormat getReadFormate()
    {
        return mReadFormat;
    }

    public LocalBook getBook()
    {
        return mReaderPlugin.mBook;
    }

    public boolean setBook(LocalBook book)
    {
        // Zero is not a code in BookFormat, so it marks a format that has not been set yet.
        if (book.mBookFormat == 0)
        {
            // For "/books/Lunyu.SBN2" the last dot gives "SBN2", lowercased to "sbn2", which maps
            // to code 6 (SBN2); with no dot, lastIndexOf gives -1 and the whole path becomes the
            // lookup key.
            int i = book.mBookPath.lastIndexOf(".");
            String format = book.mBookPath.substring(i + 1);
            Integer code = BookFormat.TAB_FORMATS.get(format.toLowerCase());
            // An unknown or missing extension is read as plain text, like a file from a VIEW intent.
            book.mBookFormat = code != null ? code.intValue() : BookFormat.FORMATE_VALUE_TXT;
        }

        switch (book.mBookFormat)
        {
            case BookFormat.FORMATE_VALUE_TXT:
                mReaderPlugin = new TXTPlugin();
                break;
            case BookFormat.FORMATE_VALUE_SBN2:
                mReaderPlugin = new SBN2Plugin();
                break;
        }
        // The plugin keeps the book, and getBook and generatedCatalog read it back through the
        // plugin's mBook field.
        return mReaderPlugin.setBook(book);
    }

    public boolean closeBook()
    {
        return true;
    }

    public boolean openBook()
    {
        mReaderPlugin.openBook();
        return true;
    }

    public boolean relocation(LocalChapter chapter, int chapterPosition)
    {
        mReaderPlugin.relocation(chapter, chapterPosition);
        // The plugin's own outcome is not passed on; callers always get false.
        return false;
    }

    public boolean generatedCatalog(String catalog)
    {
        boolean flag = false;
        // Catalog generation is asked of the plugin only for the TXT, SBNT and SBN2 codes; any
        // other format returns false without a call.
        if (mReaderPlugin.mBook.mBookFormat == BookFormat.FORMATE_VALUE_TXT
            || mReaderPlugin.mBook.mBookFormat == BookFormat.FORMATE_VALUE_SBNT
            || mReaderPlugin.mBook.mBookFormat == BookFormat.FORMATE_VALUE_SBN2)
            flag = mReaderPlugin.generatedCatalog(catalog);
        return flag;
    }

    public boolean openChapter()
    {
        return mReaderPlugin.openChapter();
    }

    public boolean openPreviousChapter()
    {
        return mReaderPlugin.openPreviousChapter();
    }

    public boolean openNextChapter()
    {
        return mReaderPlugin.openNextChapter();
    }

    public boolean previousPage()
    {
        return mReaderPlugin.previousPage();
    }

    public boolean nextPage()
    {
        return mReaderPlugin.nextPage();
    }

    public boolean previousChapterLastPage()
    {
        return mReaderPlugin.previousChapterLastPage();
    }

    public boolean refreshTexts()
    {
        return mReaderPlugin.refreshTexts();

    }

    public boolean isBookEnd()
    {
        return mReaderPlugin.isBookEnd();
    }

    public boolean isLastChapter()
    {
        return mReaderPlugin.isBookEnd();
    }

    public boolean isBookStart()
    {
        return mReaderPlugin.isBookStart();
    }

    public boolean isFirstPage()
    {
        return mReaderPlugin.isFirstPage();
    }

    public boolean isLastPage()
    {
        return mReaderPlugin.isLastPage();
    }

    public Vector<String> getTexts()
    {
        return mReaderPlugin.getTexts();
    }

    public float percentage()
    {
        return mReaderPlugin.percentage();
    }

    public void setFontSize(float size)
    {
        mReadFormat.mPaint.setTextSize(size);
        // Needs setReadFormate to have been called; setUp is called after the size change so it
        // sees the new paint size.
        mReadFormat.setUp();
    }
}
