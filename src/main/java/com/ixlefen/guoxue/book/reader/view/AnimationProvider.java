/*
 * Base class for page-turn effects on PageWidget: it turns touch events into page moves through
 * the ABookFactory singleton and leaves motion and drawing to subclasses through the abstract
 * hooks ending in 2 and through drawInternal. A drag runs onFingerPress, which resets the gesture
 * and calls begin2, then onFingerMove calls, then onFingerRelease; a tap goes through
 * onFingerSingleTap instead. The handlers and subclasses share mMode, mDirction and isGetNextPage.
 * After each page move BitmapManager's next bitmap is redrawn, and boundary cases are sent as
 * numeric commands to the widget's click listener.
 */
package com.ixlefen.guoxue.book.reader.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.Scroller;

import com.ixlefen.guoxue.book.ABookFactory;
import com.ixlefen.guoxue.book.LocalChapter;
import com.ixlefen.guoxue.db.BookDao;

abstract class AnimationProvider {

	public PageWidget mPageWidget;
	public BitmapManager mBitmapManager;

	public AnimationProvider(PageWidget pageWidget, BitmapManager mgr) {
		mPageWidget = pageWidget;
		mBitmapManager = mgr;
		mScroller = new Scroller(pageWidget.getContext());
	}

	public int left_to_right = 1;
	public int right_to_left = 2;
	public int no_dirtion = 3;
	/**
	 * Holds one of the three direction values above; onFingerRelease resets it to no_dirtion.
	 */
	public int mDirction = no_dirtion;
	protected Scroller mScroller;
	protected boolean isGetNextPage;
	protected int mEndX;
	protected int mEndY;
	// 起始
	protected int mStartX;
	protected int mStartY;
	public int mWidth;
	public int mHeight;
	public boolean isDouble;
	public boolean ohNo = true;

	void draw(Canvas canvas) {
		drawInternal(canvas);
	}

	/**
	 * 绘制底部的背景图
	 *
	 * @param canvas
	 */
	public void onDrawStatic(Canvas canvas) {
		// Type 1 tiles the background using ceiling division: a 720-pixel width with a 200-pixel
		// tile gives (720 + 199) / 200 = 4 columns, with the last one cut off at the edge.
		if (mBitmapManager.getPaintContext().getStretchType() == 1) {
			Bitmap readbg = mBitmapManager.getPaintContext().getReadBg();
			
			int countw = (mBitmapManager.getPaintContext().getWidth() + readbg
					.getWidth() - 1) / readbg.getWidth();
			int counth = (mBitmapManager.getPaintContext().getHeight() + readbg
					.getHeight() - 1) / readbg.getHeight();
			for (int idy = 0; idy < counth; ++idy) {
				for (int idx = 0; idx < countw; ++idx) {
					canvas.drawBitmap(readbg, readbg.getWidth() * idx,
							readbg.getHeight() * idy, null);
				}
			}
		} else {
			// Otherwise the background is stretched to the exact page size, with x and y scaled
			// separately.
			Bitmap readbg = mBitmapManager.getPaintContext().getReadBg();
			float scaleWidth = (float) (mBitmapManager.getPaintContext().getWidth()) / readbg.getWidth();
			float scaleHeight = (float)(mBitmapManager.getPaintContext().getHeight()) / readbg.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			canvas.drawBitmap(readbg, matrix, new Paint());
		}
		// Drawn last so the page bitmap sits on top of the background.
		canvas.drawBitmap(mBitmapManager.getNextBitmap(), 0, 0, null);
	}

	public void setup(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	public void onStartA(int x, int y) {
		// Only while the scroller is still running does it copy the current position into mEndX
		// and mEndY and request a redraw.
		if (mScroller.computeScrollOffset()) {
			mEndX = mScroller.getCurrX();
			mEndY = mScroller.getCurrY();
			mPageWidget.postInvalidate();
		}

	}

	public void onFingerSingleTap(int x, int y) {
		mMode = Mode.ManualScrolling;
		// The middle half on each axis, bounds excluded, counts as a centre tap and sends command
		// 0; with width 800 that means 200 < x < 600.
		int widthleft = mWidth >> 2;
		int widthright = 3 * mWidth / 4;
		int heightup = mHeight >> 2;
		int heightdown = 3 * mHeight / 4;

		if (x < widthright && x > widthleft && heightup < y
				&& heightdown > y) {
			mPageWidget.getOnClickListener().onCmdHandle(0);
		} else {
			mScroller.abortAnimation();
			boolean hasNext = true;
			// Tapping the left half at book start, or the right half at book end, switches with
			// hasNext false; a tap at exactly x = width / 2 keeps it true.
			if (x < mWidth >> 1 && ABookFactory.getInstance().isBookStart()) {
				hasNext = false;
			} else if (x > mWidth >> 1
					&& ABookFactory.getInstance().isBookEnd()) {
				hasNext = false;
			}
			mBitmapManager.switchPage(hasNext);
			onFingerSingleTap2(x, y);
		}
	}

	public void onFingerMove(int x, int y) {

		if (mMode == Mode.ManualScrolling) {
			setDirction2(x, y);
			if (isGetNextPage) {
				mScroller.abortAnimation();
				// With isDouble set, the page is moved here, returning early at a boundary; the
				// block below then moves again in the same direction.
				if (isDouble) {
					if (mDirction == left_to_right) {
						if (!preiousPage()) {
							return;
						}
					} else if (mDirction == right_to_left) {
						if (!nextPage()) {
							return;
						}
					}
				} else {
					boolean hasNext = true;
					if (mDirction == left_to_right
							&& ABookFactory.getInstance().isBookStart()) {
						hasNext = false;
					} else if (mDirction == right_to_left
							&& ABookFactory.getInstance().isBookEnd()) {
						hasNext = false;
					}
					mBitmapManager.switchPage(hasNext);
				}
				// Every path leaves isGetNextPage false: success clears it here, and each false
				// return of preiousPage or nextPage clears it itself, so later moves go to
				// onFingerMove2 until the flag is set again.
				if (mDirction == left_to_right) {
					if (preiousPage()) {
						isGetNextPage = false;
					}
				} else if (mDirction == right_to_left) {
					if (nextPage()) {
						isGetNextPage = false;
					}
				} else {
					isGetNextPage = false;
				}
			} else {
				if (mMode == Mode.ManualScrolling) {
					onFingerMove2(x, y);
				}
			}
		}
	}

	/**
	 * Press-down alone sets NoScrolling, so moves are ignored until onFingerPress or a tap sets
	 * ManualScrolling.
	 */
	public void onFingerPressDown(int x, int y) {
		mMode = Mode.NoScrolling;
	}

	public void onFingerPress(int x, int y) {
		isDouble = false;
		isGetNextPage = false;
		mMode = Mode.ManualScrolling;
		begin2(x, y);
	}

	public void onFingerRelease(int x, int y) {
		isGetNextPage = false;
		if (mMode == Mode.ManualScrolling) {
			onFingerRelease2(x, y);
		}
		// Reset after the subclass handles the release, so the next gesture starts with no
		// direction.
		mDirction = no_dirtion;
	}

	/**
	 * Handles three cases. At book start it sends 16 and stops scrolling. On a chapter's first
	 * page it sends 18 and returns true without moving or redrawing; for book format 6 it first
	 * looks up the previous chapter, and if BookDao finds none it sends 20 and stops. Otherwise it
	 * steps back within the chapter and redraws.
	 */
	public boolean preiousPage() {
		if (ABookFactory.getInstance().isBookStart()) {
			mPageWidget.getOnClickListener().onCmdHandle(16);
			isGetNextPage = false;
			mMode = Mode.NoScrolling;
			return false;
		} else if (ABookFactory.getInstance().isFirstPage()) {
			if (ABookFactory.getInstance().getBook().mBookFormat == 6)
			{
				String serialString = ABookFactory.getInstance().getBook().mReaderingInfo.mChapter.mPreviousChapterSerial;
				LocalChapter c = BookDao.getInstance().queryChapter(ABookFactory.getInstance().getBook(), serialString);
				if (c == null)
				{
					mPageWidget.getOnClickListener().onCmdHandle(20);
					isGetNextPage = false;
					mMode = Mode.NoScrolling;
					return false;
				}
				mPageWidget.getOnClickListener().onCmdHandle(18);
			}
			else
			{
				mPageWidget.getOnClickListener().onCmdHandle(18);
			}
			return true;
		} else {
			// When ohNo is false (startPageUp2), the caller has already moved the position: instead
			// of previousPage, the page is laid out forward from it, and the flag is set back to
			// true. A last page the caller laid out has nothing after it, so it stays.
			if (ohNo) {
				ABookFactory.getInstance().previousPage();
			} else {
				ohNo = true;
				ABookFactory.getInstance().nextPage();
			}
			mBitmapManager.draw(mBitmapManager.getNextBitmap());
			return true;
		}
	}
	
	/**
	 * Mirrors preiousPage for the end of the book: 17 at book end, 19 on a chapter's last page,
	 * and 21 for format 6 when the next chapter isn't found; it has no ohNo handling.
	 */
	public boolean nextPage() {
		if (ABookFactory.getInstance().isBookEnd()) {
			mPageWidget.getOnClickListener().onCmdHandle(17);
			isGetNextPage = false;
			mMode = Mode.NoScrolling;
			return false;
		} else if (ABookFactory.getInstance().isLastPage()) {
			if (ABookFactory.getInstance().getBook().mBookFormat == 6)
			{
				String serialString = ABookFactory.getInstance().getBook().mReaderingInfo.mChapter.mNextChapterSerial;
				LocalChapter c = BookDao.getInstance().queryChapter(ABookFactory.getInstance().getBook(), serialString);
				if (c == null)
				{
					mPageWidget.getOnClickListener().onCmdHandle(21);
					isGetNextPage = false;
					mMode = Mode.NoScrolling;
					return false;
				}
				mPageWidget.getOnClickListener().onCmdHandle(19);
			}
			else
			{
				mPageWidget.getOnClickListener().onCmdHandle(19);
			}
			return true;
		} else {
			ABookFactory.getInstance().nextPage();
			mBitmapManager.draw(mBitmapManager.getNextBitmap());
			return true;
		}
	}

	public abstract void startPageUp();
	
	public abstract void startPageDwon();
	
	public abstract void setDirction2(int x, int y);
	
	public abstract void onFingerSingleTap2(int x, int y);
	
	public abstract void begin2(int x, int y);
	
	public abstract void onFingerMove2(int x, int y);
	
	public abstract void onFingerRelease2(int x, int y);
	
	/**
	 * Steps to the last page of the previous chapter and redraws the next bitmap to match.
	 */
	public void previousChapterLastPage() {
		ABookFactory.getInstance().previousChapterLastPage();
		mBitmapManager.draw(mBitmapManager.getNextBitmap());
	}

	protected abstract void drawInternal(Canvas canvas);

	/**
	 * Auto is true only for the two animated modes; inProgress ignores it and treats every mode
	 * but NoScrolling as busy.
	 */
	enum Mode {
		NoScrolling(false), ManualScrolling(false), AnimatedScrollingForward(
				true), AnimatedScrollingBackward(true), ;

		final boolean Auto;

		private Mode(boolean auto) {
			Auto = auto;
		}
	}

	public Mode mMode = Mode.NoScrolling;

	final void terminate() {
		mMode = Mode.NoScrolling;
	}

	Mode getMode() {
		return mMode;
	}

	public boolean inProgress() {
		return mMode != Mode.NoScrolling;
	}

}
