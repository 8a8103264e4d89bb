/*
 * Keeps two screen-sized ARGB_8888 bitmaps that serve as the current and next page, and renders
 * page content into them. A flag flipped by switchPage decides which field each getter returns, so
 * the same pair swaps roles as pages turn. init must run first because it builds the PaintContext
 * that all drawing and both getters read their size, background and paints from. draw paints the
 * background, the text lines from ABookFactory, and the header and footer drawers. It sets the
 * public bookMark flag and then asks the PageWidget to redraw.
 */
package com.ixlefen.guoxue.book.reader.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.alex.log.ALog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixlefen.guoxue.book.ABookFactory;
import com.ixlefen.guoxue.book.LocalBookMark;

import java.util.Vector;

public class BitmapManager {

	private Bitmap mCurrentBitmap;
	private Bitmap mNextBitmap;
	/**
	 * True means mCurrentBitmap holds the current page and mNextBitmap the next; false swaps the
	 * two roles.
	 */
	private boolean mPageFlag = true;
	private PageWidget mPageWidget;
	private PaintContext mPaintContext;
	/**
	 * Set by the last draw call when a saved bookmark of the current chapter falls inside the page
	 * just drawn; read through PageWidget.getBookMark.
	 */
	public boolean bookMark;
	private AbstarctHeaderDraw mHeaderDraw;
	private AbstarctFooterDraw mFooterDraw;
	public BitmapManager(PageWidget view) {
		mPageWidget = view;
	}

	public void setHeaderAndFooterDraw(AbstarctHeaderDraw headerDraw,AbstarctFooterDraw footerDraw){
		this.mHeaderDraw = headerDraw;
		this.mFooterDraw = footerDraw;
	}
	
	/**
	 * On OutOfMemoryError it releases the existing bitmaps and the image loader's memory cache,
	 * asks for a collection, and tries once more; a second failure propagates to the caller.
	 */
	public void init(int w, int h,float d) {
		mPaintContext = new PaintContext(w, h,d);
		mPaintContext.setContentPadding(0, 20, 0, 0);
		try {
			mCurrentBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			mNextBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			// 内存不足时释放缓存后重试
			destroy();
			ALog.e("OutOfMemoryError");
			ImageLoader.getInstance().clearMemoryCache();
			System.gc();
			System.runFinalization();
			mCurrentBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			mNextBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
	}

	/**
	 * Paints only the reading background, with no text, onto both bitmaps.
	 */
	public void drawNow() {// 立即在两页画布上绘制背景
		Canvas canvas = null;
		canvas = new Canvas(mNextBitmap);
		Canvas currentCanvas = new Canvas(mCurrentBitmap);
		Bitmap bitmap = mPaintContext.getReadBg();
		// Stretch type 1 tiles the background, with tile counts rounded up so partial tiles cover
		// the edges; e.g. a 480 px width with a 100 px tile gives (480 + 99) / 100 = 5 columns.
		if (mPaintContext.getStretchType() == 1) {
			int countw = (mPaintContext.getWidth() + bitmap.getWidth() - 1)
					/ bitmap.getWidth();
			int counth = (mPaintContext.getHeight() + bitmap.getHeight() - 1)
					/ bitmap.getHeight();
			for (int idy = 0; idy < counth; idy++) {
				for (int idx = 0; idx < countw; idx++) {
					canvas.drawBitmap(bitmap, bitmap.getWidth() * idx,
							bitmap.getHeight() * idy, null);
					currentCanvas.drawBitmap(bitmap, bitmap.getWidth() * idx,
							bitmap.getHeight() * idy, null);
				}
			}
			Matrix matrix = new Matrix();
			canvas.drawBitmap(bitmap, matrix, new Paint());
			currentCanvas.drawBitmap(bitmap, matrix, new Paint());
		} else {
			// Other stretch types scale width and height independently to fill the page, e.g. a
			// 240 px wide image on a 480 px page gets scaleWidth 2.0, so the aspect ratio can
			// change.
			float scaleWidth = ((float) mPaintContext.getWidth()) / bitmap.getWidth();
			float scaleHeight = ((float) mPaintContext.getHeight()) / bitmap.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			canvas.drawBitmap(bitmap, matrix, new Paint());
			currentCanvas.drawBitmap(bitmap, matrix, new Paint());
		}


	}

	/**
	 * Returns the bitmap that holds the visible page under mPageFlag, recreating it at the paint
	 * context's size if it is null or recycled, e.g. after destroy.
	 */
	public Bitmap getCurrentBitmap() {
		Bitmap b;
		if (mPageFlag) {// 两张位图随翻页交替使用
			if (null == mCurrentBitmap || mCurrentBitmap.isRecycled()) {
				mCurrentBitmap = Bitmap.createBitmap(
						mPaintContext.getWidth(), mPaintContext.getHeight(),
						Bitmap.Config.ARGB_8888);
			}
			b = mCurrentBitmap;
		} else {
			if (null == mNextBitmap || mNextBitmap.isRecycled()) {
				mNextBitmap = Bitmap.createBitmap(
						mPaintContext.getWidth(), mPaintContext.getHeight(),
						Bitmap.Config.ARGB_8888);
			}
			b = mNextBitmap;
		}
		return b;
	}
	
	/**
	 * Mirror of getCurrentBitmap: returns whichever bitmap is not the current one, with the same
	 * recreation rule.
	 */
	public Bitmap getNextBitmap(){
		Bitmap b;
		if (mPageFlag){
			if (mNextBitmap == null || mNextBitmap.isRecycled()){
				mNextBitmap = Bitmap.createBitmap(mPaintContext.getWidth(), mPaintContext.getHeight(),
						Bitmap.Config.ARGB_8888);
			}
			b = mNextBitmap;
		}else{
			if (mCurrentBitmap == null || mCurrentBitmap.isRecycled()){
				mCurrentBitmap = Bitmap.createBitmap(mPaintContext.getWidth(), mPaintContext.getHeight(),
						Bitmap.Config.ARGB_8888);
			}
			b = mCurrentBitmap;
		}
		return b;
	}

	/**
	 * Renders the text ABookFactory currently holds onto bit, so callers choose the target with
	 * getNextBitmap or getCurrentBitmap.
	 */
	public void draw(Bitmap bit) { // 绘制一页内容到指定位图
		Paint paint = mPaintContext.getContentPaint();
		Canvas canvas = new Canvas(bit);
		Paint pen = new Paint();
		// Clearing with CLEAR wipes the previous page's pixels so nothing of it shows through
		// transparent parts of the background.
		pen.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPaint(pen);
		pen.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		// 正文画布
		if (mPaintContext.getStretchType() == 1) {
			Bitmap bitmap = mPaintContext.getReadBg();
			int countw = (mPaintContext.getWidth() + bitmap.getWidth() - 1)
					/ bitmap.getWidth();
			int counth = (mPaintContext.getHeight() + bitmap.getHeight() - 1)
					/ bitmap.getHeight();
			for (int idy = 0; idy < counth; idy++) {
				for (int idx = 0; idx < countw; idx++) {
					canvas.drawBitmap(bitmap, bitmap.getWidth() * idx,
							bitmap.getHeight() * idy, null);
				}
			}
		} else {
			Bitmap bitmap = mPaintContext.getReadBg();
			float scaleWidth = ((float) mPaintContext.getWidth()) / bitmap.getWidth();
			float scaleHeight = ((float) mPaintContext.getHeight()) / bitmap.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			canvas.drawBitmap(bitmap, matrix, new Paint());
		}
		// Collects the page's characters so their count can bound the bookmark range below.
		StringBuffer sbuf = new StringBuffer();
		// 重置书签标志
		bookMark = false;
		// 取得用于绘制的文章内容
		m_lines = ABookFactory.getInstance().getTexts();
		// 得到画文本开始坐标
		float y = mPaintContext.getBeginPostionY();
		// At a chapter's start (mark position 0) the text begins below the big title area that
		// ImpHeaderDraw fills, not at the usual start Y.
		if (ABookFactory.getInstance().getBook().mReaderingInfo.mMarkPos == 0) {
			y = mPaintContext.getBigTitleAreaHeight() - mPaintContext.getDensity() * 0;
		}
		// 正文循环画
		for (String strLine : m_lines) {
			// y advances before each line is drawn, so the first baseline sits one line spacing
			// below the start position.
			y += mPaintContext.getContentLineSpacing();
			sbuf.append(strLine);
			canvas.drawText(strLine, mPaintContext.getBeginPosionX(), y, paint);
		}
		// 书签检索
		int pos = ABookFactory.getInstance().getBook().mReaderingInfo.mMarkPos;
		Vector<LocalBookMark> bookmarks = ABookFactory.getInstance().getBook().mBookMarks;
		// 书签对比
		for (int i = 0; i < bookmarks.size(); ++i) {
			if (bookmarks.get(i).mMarkPos <= (pos + sbuf.length())
					&& bookmarks.get(i).mMarkPos >= pos
					&& bookmarks.get(i).mChapterName
							.equals(ABookFactory
									.getInstance().
									getBook().
									mReaderingInfo.
									mChapter.
									mChapterName)) {
				bookMark = true;
			}
		}
		// 画头
		if (mHeaderDraw != null){
			mHeaderDraw.draw(mPaintContext, canvas);
		}
		
		if (mFooterDraw != null){
			mFooterDraw.draw(mPaintContext, canvas);
		}
		// postInvalidate schedules the widget's redraw even when draw runs off the UI thread.
		mPageWidget.postInvalidate();
	}

	/**
	 * Only a forward turn swaps the roles of the two bitmaps; with forward false the flag stays as
	 * it is.
	 */
	void switchPage(boolean forward) {
		if (forward) {
			mPageFlag = !mPageFlag;
		}
	}

	public PaintContext getPaintContext() {
		return mPaintContext;
	}

	/**
	 * The getters recreate the page bitmaps on later use, but the background stays recycled until
	 * a new one is set on the paint context.
	 */
	public void destroy() {
		Bitmap bg = mPaintContext.getReadBg();
		if (bg != null && !bg.isRecycled()) {
			bg.recycle();
		}
		if (mCurrentBitmap != null && !mCurrentBitmap.isRecycled()) {
			mCurrentBitmap.recycle();
		}
		if (mNextBitmap != null && !mNextBitmap.isRecycled()) {
			mNextBitmap.recycle();
		}
	}

	/**
	 * Replaced on each draw call with the line list ABookFactory returns.
	 */
	private Vector<String> m_lines = new Vector<>();

}
