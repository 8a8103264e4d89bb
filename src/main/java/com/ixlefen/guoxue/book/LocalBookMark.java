/*
 * Serializable bookmark holding the book and chapter serials, names, position, time and chapter
 * length; every field starts empty or zero rather than null.
 */
package com.ixlefen.guoxue.book;

import java.io.Serializable;

public class LocalBookMark implements Serializable
{
    public int mBookMarkId = 0; //本地数据库id
    
    public String mBookSerial = "";//本书id
    
    public String mChapterSerial = "";//本章卷节id
    
    public String mChapterName = "";//章节名
    
    public String mBookName = "";//书籍名称
    
    public String mIntro = "";//书签介绍
    
    public int mMarkPos = 0;//当前记录段落
    
    public long mTime = 0;//标签加入时间
    
    public int mChapterLength = 0;//当前章节总长度
    
    private static final long serialVersionUID = -6991359841786446167L;

}
