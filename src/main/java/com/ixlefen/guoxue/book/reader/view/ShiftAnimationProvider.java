/*
 * Page-turn animation in which the current page slides sideways by the drag offset mEndX over a
 * still next page, with narrow gradient shadows at both of its edges. Drags update mEndX and set
 * the direction flags. Release and taps start a 500 ms scroll of mScroller to a full page width.
 * Each redraw paints the still page first and then the shifted one on top.
 */
package com.ixlefen.guoxue.book.reader.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;

public class ShiftAnimationProvider extends AnimationProvider {
	private int[] mBackShadowColors;
	private GradientDrawable mBackShadowDrawableRL0;
	private GradientDrawable mBackShadowDrawableLR;

	public ShiftAnimationProvider(PageWidget pageWidget, BitmapManager bitmapManager) {
		super(pageWidget, bitmapManager);
		// Both shadows fade from opaque dark grey to fully transparent; the two drawables differ
		// only in direction.
		mBackShadowColors = new int[] { 0xff222222, 0x00222222 };
		
		mBackShadowDrawableRL0 = new GradientDrawable(Orientation.RIGHT_LEFT,
				mBackShadowColors);
		mBackShadowDrawableRL0.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
		
		mBackShadowDrawableLR = new GradientDrawable(Orientation.LEFT_RIGHT, mBackShadowColors);
		mBackShadowDrawableLR.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	}

	public void begin2(int startX, int startY) {
		mStartX = startX;
		mStartY = startY;
	}

	private void drawNextPage(Canvas canvas, Bitmap currentBitmap) {
		canvas.save();
		float x = 0;
		float y = 0;
		canvas.translate(x, y);
		canvas.drawBitmap(currentBitmap, 0, 0, null);
		canvas.restore();
	}

	private void drawCurrentPage(Canvas canvas, Bitmap nextBitmap) {
		canvas.save();
		
		// Shadows are drawn only while the page is still partly on screen. Each is 20 pixels wide:
		// one sits just left of the page's left edge at mEndX, and one just right of its right
		// edge at mEndX plus mWidth.
		if (mEndX > -mWidth && mEndX < mWidth) {
			GradientDrawable mCurrentPageShadow = mBackShadowDrawableRL0;
			mCurrentPageShadow.setBounds(mEndX - 20, 0, mEndX, mHeight);
			mCurrentPageShadow.draw(canvas);
			
			mCurrentPageShadow = mBackShadowDrawableLR;
			mCurrentPageShadow.setBounds(mEndX + mWidth, 0, mEndX + 20 + mWidth, mHeight);
			mCurrentPageShadow.draw(canvas);
		}
		
		float x = mEndX;
		float y = 0;
		canvas.translate(x, y);
		//draw current page
		canvas.drawBitmap(nextBitmap, 0, 0, null);
				
		canvas.restore();
	}
	
	@Override
	protected void drawInternal(Canvas canvas) {
		drawNextPage(canvas, mBitmapManager.getNextBitmap());
		drawCurrentPage(canvas, mBitmapManager.getCurrentBitmap());
	}

	@Override
	public void onFingerMove2(int tmpX, int tmpY) {
		mEndX = tmpX - mStartX;
		mPageWidget.postInvalidate();
	}

	@Override
	public void onFingerRelease2(int tmpX, int tmpY) {
		// Finishes the turn from the current offset. Dragging right with mEndX 200 on a 720 page
		// scrolls by 520 to end at 720. Dragging left with mEndX -200 scrolls by -520 to end at
		// -720.
		if (mDirction == left_to_right) {
			int dx = (-mEndX + mWidth);
			mScroller.startScroll(mEndX, 0, dx, 0, 500);
			mPageWidget.postInvalidate();
		} else if (mDirction == right_to_left) {
			int dx = (-mEndX - mWidth);
			mScroller.startScroll(mEndX, 0, dx, 0, 500);
			mPageWidget.postInvalidate();
		}
		
		mStartX = 0;
		mDirction = no_dirtion;
	}

	@Override
	public void onFingerSingleTap2(int tmpX, int tmpY) {
		// Taps left of the middle, below 360 on a 720 page, turn back; all other taps turn
		// forward.
		if (tmpX < mWidth >> 1) {
			startPageUp();
        } else {
            startPageDwon();
        }

	}

	@Override
	public void startPageDwon() {
		if (!nextPage()) {//获取下一页
			return;
		}
		mScroller.startScroll(0, 0, -mWidth, 0, 500);
		mPageWidget.postInvalidate();
	}

	@Override
	public void startPageUp() {
		if (!preiousPage()) {//获取上一页
			return;
		}
		mScroller.startScroll(0, 0, mWidth, 0, 500);
		mPageWidget.postInvalidate();
	}

	@Override
	public void setDirction2(int x, int y) {
		int curdirction = no_dirtion;
		mEndX = x - mStartX;
		if (mEndX > 0) {
			curdirction = left_to_right;
		} else if (mEndX < 0) {
			curdirction = right_to_left;
		}
		
		if (mDirction != curdirction) {//跟上一个事件比方向改变了
			isGetNextPage = true;
			if (mDirction != no_dirtion) {//上一个事件是有方向的，说明来回拖动了
				isDouble = true;
			}
			mDirction = curdirction;
		}
	}
}
