/*
 * Serializable record of one book: its metadata, format code, path, reading position, chapters,
 * bookmarks and a map of chapters already cached. Two instances are equal when their book serials
 * match and they hash the same way, so books with the same serial collapse to one in sets and map
 * keys.
 */
package com.ixlefen.guoxue.book;

import com.base.android.common.util.ACLog;
import com.ixlefen.guoxue.model.vo.Book;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

public class LocalBook implements Serializable
{
    public String mBookSerial;//书籍ID
    
    public long mBookId;
    
    public int mBookFormat;

    public String mBookPath;  //书籍URI || 书籍URI
    
    public int mBookWords;
    
    public String mBookName;
    
    public String mBookCover;//封面
    
    public String mBookAuthor;
    
    public int mBookStarLevel;//推荐指数
    
    public String mBookIntro;//介绍
    
    public long mBookLastReadTime;//阅读时间
    
    public String mBookEncode = "utf-8";

    public static final int IS_IN_BOOKSHELF = 1;

    public static final int NO_IN_BOOKSHELF = 0;

    public int mBookLocallState;
    
    public int mBookChapterSize;

    public ReaderingInfo mReaderingInfo;

    public Vector<LocalChapter> mChapters = new Vector<LocalChapter>();

    public Vector<LocalBookMark> mBookMarks = new Vector<LocalBookMark>();
    
    /**
     * Keyed by chapter serial; BookCache fills it after writing a chapter file and checks it to
     * skip rewriting.
     */
    public HashMap<String,LocalChapter> mChapterCache = new HashMap<String,LocalChapter>();
    
    
    public LocalBook()
    {
        mReaderingInfo = new ReaderingInfo();
    }
    
    public LocalBook(Book bv){
        ACLog.d("LocalBook(Book book)-----");
        mReaderingInfo = new ReaderingInfo();
        // With a null Book only the reading info is set and mBookFormat stays 0, which leaves
        // ABookFactory.setBook to infer the format from the path.
        if(bv!=null){
            mBookIntro = bv.getDesc();
            mBookAuthor = bv.getAuthor();
            mBookStarLevel = bv.getStarLevel();
            mBookCover = bv.getCoverUrl();
            mBookName = bv.getName();
            mBookSerial = bv.getBookId();//书籍ID
            mBookFormat = BookFormat.FORMATE_VALUE_SBN2;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LocalBook localBook = (LocalBook) o;

        // Null serials count as equal to each other, which matches the 0 hash for null.
        if (mBookSerial != null ? !mBookSerial.equals(localBook.mBookSerial) : localBook.mBookSerial != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return mBookSerial != null ? mBookSerial.hashCode() : 0;
    }
}
