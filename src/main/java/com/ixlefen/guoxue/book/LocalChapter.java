/*
 * Serializable record of one chapter: its identity, position in the book, text, local file path,
 * and the serials and names of its neighbours. The reading code moves between chapters through the
 * previous and next serials. BookCache fills in the file path and the database id once the text is
 * saved.
 */
package com.ixlefen.guoxue.book;

import java.io.Serializable;

public class LocalChapter implements Serializable {
    /**
     * 本地数据库ID
     */
    public long mChapterId;
    /**
     * 章节名
     */
    public String mChapterName = "";
    /**
     * 章节id
     */
    public String mChapterSerial = "";
    /**
     * 章节索引值
     */
    public int mChapterIndex;
    /**
     * 书id
     */
    public String mChapterBooKSerial = "";
    /**
     * 当前章节章节长度
     */
    public int mChapterLength;
    /**
     * 章节开始位置
     */
    public int mChapterBeginPos;
    /**
     * 章节内容
     */
    public String mChapterContent = "";
    /**
     * 章节对应的本地地址
     */
    public String mChapterPath = "";

    /**
     * 章节是否下载状态
     */
    public int mChapterLocalState;
    /**
     * 上一章序列
     */
    public String mPreviousChapterSerial;
    /**
     * 上一章名子
     */
    public String mPreviousChapterName;
    /**
     * 下一章序列
     */
    public String mNextChapterSerial;
    /**
     * 下一章名字
     */
    public String mNextChapterName;
    
    private static final long serialVersionUID = -6134808992053110490L;
    
    /**
     * Neighbour fields start as empty strings, not null, so calling string methods on a fresh
     * chapter's neighbour fields does not throw.
     */
    public LocalChapter() {
        mPreviousChapterSerial = "";
        mPreviousChapterName = "";
        mNextChapterSerial = "";
        mNextChapterName = "";
    }

    @Override
    public String toString() {
        // The output includes the full chapter text, so it can be as long as the chapter.
        return "LocalChapter{" +
                "mChapterId=" + mChapterId +
                ", mChapterBooKSerial='" + mChapterBooKSerial + '\'' +
                ", mChapterIndex=" + mChapterIndex +
                ", mChapterName='" + mChapterName + '\'' +
                ", mChapterSerial='" + mChapterSerial + '\'' +
                ", mChapterBeginPos=" + mChapterBeginPos +
                ", mChapterLength=" + mChapterLength +
                ", mChapterContent='" + mChapterContent + '\'' +
                ", mChapterPath='" + mChapterPath + '\'' +
                ", mChapterLocalState=" + mChapterLocalState +
                ", mPreviousChapterSerial='" + mPreviousChapterSerial + '\'' +
                ", mPreviousChapterName='" + mPreviousChapterName + '\'' +
                ", mNextChapterSerial='" + mNextChapterSerial + '\'' +
                ", mNextChapterName='" + mNextChapterName + '\'' +
                '}';
    }
}
