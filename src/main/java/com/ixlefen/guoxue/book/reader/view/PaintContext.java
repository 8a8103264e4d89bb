/*
 * Holds the display metrics, paddings, background bitmap, stretch mode and text paints used to
 * draw reader pages. The constructor creates four anti-aliased fill paints and fixes the width,
 * height and density. The setters scale text sizes by density and set a fixed alpha on the assist
 * paints. setContentPaintSize works out the line spacing and the top-left start of the centred
 * text block from the paddings and the read format's page width and line count, so the paddings
 * must be set before it is called.
 */
package com.ixlefen.guoxue.book.reader.view;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;

import com.ixlefen.guoxue.book.ABookFactory;

public class PaintContext {

	/**
	 * Values for mStretchType: TYPE_TILE repeats the background bitmap across the page, and
	 * TYPE_SCALE stretches it to fill the page.
	 */
	public final static int TYPE_TILE = 1;
	public final static int TYPE_SCALE = 2;
	
	private int mPageLeftPadding;
	private int mPageRightPadding;
	private int mPageTopPadding;
	private int mPageBottomPadding;

	private int mContentLeftPadding;
	private int mContentRightPadding;
	private int mContentTopPadding;
	private int mContentBottomPadding;
	
	private Paint mContentPaint;
	private Paint mTitleAssistPaint;
	private Paint mBigTitleAssistPaint;
	private Paint mBottomAssistPaint;

	private int mStretchType = TYPE_TILE;//1 平铺 2 拉伸 
	
	private float mContentLineSpacing;
	private Bitmap mBg;
	
	private float mBeginPostionX;
	private float mBeginPostionY;
	
	private int mWidth;
	private int mHeight;
	private float mDensity;
	/**
	 * Half the page height, set once in the constructor; a page 1280 pixels high gives 640.
	 */
	private int mBigTitleAreaHeight;
	
	public PaintContext(int w, int h, float density) {
		mWidth = w;
		mHeight = h;
		mDensity = density;
		mBigTitleAreaHeight = h / 2;

		mContentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTitleAssistPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBigTitleAssistPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBottomAssistPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		mContentPaint.setStyle(Style.FILL);
        mContentPaint.setAntiAlias(true);
        
        mTitleAssistPaint.setStyle(Style.FILL);
        mTitleAssistPaint.setAntiAlias(true);
        
        mBigTitleAssistPaint.setStyle(Style.FILL);
        mBigTitleAssistPaint.setAntiAlias(true);
        
        mBottomAssistPaint.setStyle(Style.FILL);
        mBottomAssistPaint.setAntiAlias(true);
	}
	
	/**
	 * The text size is given in density-independent units and multiplied by mDensity. Line spacing
	 * is 1.3 times the rounded-up font height: at density 2 and size 16 the size is 32, and a font
	 * height of 37.3 rounds up to 38, giving 49.4.
	 */
	public void setContentPaintSize(float textSize) {
		mContentPaint.setTextSize(mDensity * textSize);

		FontMetrics fm = mContentPaint.getFontMetrics();
		mContentLineSpacing = (float) (Math.ceil(fm.descent - fm.ascent) * 13.0 / 10.0);

		// From here on mContentPaint is the paint held by the read format, so the measuring below,
		// getContentPaint and setContentPaintColor all use that paint rather than the one made in
		// the constructor.
		mContentPaint = ABookFactory.getInstance().getReadFormate().mPaint;
		String test = "一二三四五六七八九一二三四五六七八九" +
				"一二三四五六七八九一二三四五六七八九" +
				"一二三四五六七八九一二三四五六七八九" +
				"一二三四五六七八九一二三四五六七八九" +
				
				"一二三四五六七八九一二三四五六七八九" +
				"一二三四五六七八九一二三四五六七八九" +
				"一二三四五六七八九一二三四五六七八九";
				
		// breakText counts how many leading characters of the sample fit in the page width; their
		// measured width s is the real width of one full line.
		int nSize = mContentPaint.breakText(test, true, ABookFactory.getInstance().getReadFormate().mPageW, null);
		//创建返回字符串
		test = test.substring(0, nSize);
		
		float s = mContentPaint.measureText(test);
		
		int count = ABookFactory.getInstance().getReadFormate().mLineCount;
		
		float h = mContentLineSpacing * count;
		
		// Centres the text block in the area left after both sets of paddings: a 720-wide page
		// with zero padding and a 700-pixel line starts at x 10, and y uses the same rule with
		// line count times line spacing.
		mBeginPostionX = (mWidth - mContentLeftPadding - mContentRightPadding
				- mPageLeftPadding - mPageRightPadding - s) / 2.0f;
		
		mBeginPostionY = (mHeight - mContentTopPadding - mContentBottomPadding
				- mPageTopPadding - mPageBottomPadding - h) / 2.0f;
	}
	
	public void setContentPaintColor(int color) {
		mContentPaint.setColor(color);
	}
	
	public void setTitleAssistPaintSize(float textSize) {
		mTitleAssistPaint.setTextSize(mDensity * textSize);
		mBigTitleAssistPaint.setTextSize(mDensity * textSize * 2.0f);
		
	}
	
	/**
	 * setColor also replaces the alpha, so setAlpha(150) has to follow it to keep the title text
	 * translucent.
	 */
	public void setTitleAssistPaintColor(int color) {
		mTitleAssistPaint.setColor(color);
		mTitleAssistPaint.setAlpha(150);
		
		mBigTitleAssistPaint.setColor(color);
		mBigTitleAssistPaint.setAlpha(150);
	}
	
	public void setBottomAssistPaintColor(int color) {
		mBottomAssistPaint.setColor(color);
		mBottomAssistPaint.setAlpha(150);
	    
	}
	
	public void setBottomAssistPaintSize(float textSize) {
		mBottomAssistPaint.setTextSize(mDensity * textSize);
	}
	
	public void setContentPadding(int top, int bottom, int left, int right) {
		mContentTopPadding = top;
		mContentBottomPadding = bottom;
		mContentRightPadding = right;
		mContentLeftPadding = left;
	}
	
	public void setPagePadding(int top, int bottom, int left, int right) {
		mPageTopPadding = top;
		mPageBottomPadding = bottom;
		mPageRightPadding = right;
		mPageLeftPadding = left;
	}
	
	public void setReadBg(Bitmap bg) {
		mBg = bg;
		
	}
	
	public void setStretchType(int stretchType) {
		mStretchType = stretchType;
	}
	
	public int getStretchType() {
		return mStretchType;
	}
	
	public Bitmap getReadBg() {
		return mBg;
	}
	
	public Paint getContentPaint() { 
		return mContentPaint;
	}
	
	public Paint getTitleAssistPaint() {
		return mTitleAssistPaint;
	}
	
	public Paint getBigTitleAssistPaint() {
		return mBigTitleAssistPaint;
	}
	
	public Paint getBottomAssistPaint() {
		return mBottomAssistPaint;
	}

	public float getContentLineSpacing() {
		return mContentLineSpacing;
	}
	public float getBeginPosionX() {
		return mBeginPostionX;
	}
	public float getBeginPostionY() {
		return mBeginPostionY;
	}
	
	public int getWidth() {
		return mWidth;
	}
	
	public int getHeight() {
		return mHeight;
	}
	
	public float getDensity() {
		return mDensity;
	}
	
	public int getBigTitleAreaHeight() {
		return mBigTitleAreaHeight;
	}
}
