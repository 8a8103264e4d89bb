/*
 * Page-turn animation in which the current page and its neighbour slide side by side over the
 * reading background. Each redraw first fills the canvas with the background, tiled or scaled
 * according to the PaintContext stretch type. It then draws the neighbour page beside the current
 * one, both offset by the drag distance mEndX. Touch handling matches ShiftAnimationProvider.
 */
package com.ixlefen.guoxue.book.reader.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class SlideAnimationProvider extends AnimationProvider {
	
	Bitmap mBitmap;

	public SlideAnimationProvider(PageWidget pageWidget, BitmapManager bitmapManager) {
		super(pageWidget, bitmapManager);
		
	}

	public void begin2(int startX, int startY) {
		mStartX = startX;
	}

	@Override
	protected void drawInternal(Canvas canvas) {
		if (mBitmapManager.getPaintContext().getStretchType() == PaintContext.TYPE_TILE) {//平铺
			Bitmap pg = mBitmapManager.getPaintContext().getReadBg();
			// Ceiling division gives enough tiles to cover the page: a 720 width with a 256 bitmap
			// needs (720 + 255) / 256 = 3 columns, so the last tile overhangs the edge.
			int countw = (mBitmapManager.getPaintContext().getWidth() + pg.getWidth() - 1) / pg.getWidth();
			int counth = (mBitmapManager.getPaintContext().getHeight() + pg.getHeight() - 1) / pg.getHeight();
			
			for (int idy = 0; idy < counth; idy++) {
				for (int idx = 0; idx < countw; idx++) {
					canvas.drawBitmap(pg, pg.getWidth() * idx, pg.getHeight() * idy, null);
				}
			}
		} else {//拉伸
			Bitmap pg = mBitmapManager.getPaintContext().getReadBg();
			
			// Scales each axis separately, so the bitmap's aspect ratio is not kept.
			float scaleWidth = ((float) (mBitmapManager.getPaintContext().getWidth())) / (pg.getWidth());
			float scaleHeight =  ((float) (mBitmapManager.getPaintContext().getHeight())) / (pg.getHeight());
			
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			canvas.drawBitmap(pg, matrix, new Paint());
		}
		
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
		if (mDirction == left_to_right) {
			int dx = (-mEndX + mWidth);
			mScroller.startScroll(mEndX, 0, dx, 0, 500);
			mPageWidget.postInvalidate();
		} else if (mDirction == right_to_left) {
			int dx = (-mEndX - mWidth);
			mScroller.startScroll(mEndX, 0, dx, 0, 500);
			mPageWidget.postInvalidate();
		}
		
		// Only mStartX is reset; mDirction keeps its value until setDirction2 sees a different
		// direction.
		mStartX = 0;
	}
	
	private void drawNextPage(Canvas canvas, Bitmap currentBitmap) {
		canvas.save();
		float x = 0;
		float y = 0;
		// A rightward drag places the neighbour to the left of the current page, otherwise to its
		// right. With mEndX -200 on a 720 page it is drawn at 520, so the two pages stay joined.
		if (mEndX > 0) {
			x = -mWidth + mEndX;
		} else {
			x = + mWidth + mEndX;
		}
		canvas.translate(x, y);
		canvas.drawBitmap(currentBitmap, 0, 0, null);
			
		canvas.restore();
	}

	private void drawCurrentPage(Canvas canvas, Bitmap nextBitmap) {
		canvas.save();
		
		float x = mEndX;
		float y = 0;
		canvas.translate(x, y);
				
		canvas.drawBitmap(nextBitmap, 0, 0, null);
				
		canvas.restore();
	}

	@Override
	public void startPageDwon() {
		// The scroll runs only when nextPage() reports true, moving the offset from 0 to -mWidth
		// over 500 ms.
		if (nextPage()) {//获取下一页
			mScroller.startScroll(0, 0, -mWidth, 0, 500);
			mPageWidget.postInvalidate();
		}
	}

	@Override
	public void startPageUp() {
		if (preiousPage()) {//获取上一页
			mScroller.startScroll(0, 0, mWidth, 0, 500);
			mPageWidget.postInvalidate();
		}
	}

	@Override
	public void onFingerSingleTap2(int tmpX, int tmpY) {
		if (tmpX < mWidth >> 1) {
			startPageUp();
        } else {
            startPageDwon();
        }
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
