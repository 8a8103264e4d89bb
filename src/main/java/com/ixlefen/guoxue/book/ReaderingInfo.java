/*
 * Serializable reading position: chapter serial, index and mark position, the loaded chapter, and
 * a serial held while another chapter is requested.
 */
package com.ixlefen.guoxue.book;

import java.io.Serializable;

public class ReaderingInfo implements Serializable
{
    public String mReadTime;//阅读时间
    
    public int mChapterIndex;
    
    public String mChapterSerial;
    
    public int mMarkPos;
    
    public LocalChapter mChapter;
    
    public String mTempChapterSerial;
    
    private static final long serialVersionUID = 5855909359685764007L;

}
