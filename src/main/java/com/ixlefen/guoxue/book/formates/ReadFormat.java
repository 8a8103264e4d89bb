/*
 * Holds the page size and paint, and derives how many text lines fit on one page.
 */
package com.ixlefen.guoxue.book.formates;

import android.graphics.Paint;

public class ReadFormat {
	
	public int mLineCount;	
	public int mPageW;
	public int mPageH;
	public float mSpace;
	public Paint mPaint;
	
	/**
	 * 根据字体大小计算每页最大行数（行高为字体高度的1.3倍）
	 */
	public void setUp(){
		Paint.FontMetrics fm = mPaint.getFontMetrics();
	    float fontHeight = (float) Math.ceil(fm.descent - fm.ascent);
	    // For example, a font height of 20 gives a line pitch of 26, so a 540-pixel page holds 20
	    // lines after truncation.
	    mLineCount = (int) (mPageH / (fontHeight * 13.0f / 10.0f));
	}

}
