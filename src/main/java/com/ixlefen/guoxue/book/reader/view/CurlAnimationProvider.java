package com.ixlefen.guoxue.book.reader.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;

/**
 * 仿真翻页：当前页从一角卷起。折线是页角与手指连线的垂直平分线，折线外侧露出下一页，
 * 卷起的部分以折线为轴翻到内侧，画成半透明的页背面，折线处带阴影。
 */
public class CurlAnimationProvider extends AnimationProvider {
	private int mCornerX;
	private int mCornerY;
	private Paint mBackPaint;
	private GradientDrawable mFoldShadow;

	public CurlAnimationProvider(PageWidget pageWidget, BitmapManager bitmapManager) {
		super(pageWidget, bitmapManager);
		mBackPaint = new Paint();
		// Light and nearly opaque, so the mirrored text of the page back only shows faintly.
		mBackPaint.setColor(0xddf0ede4);
		mFoldShadow = new GradientDrawable(Orientation.LEFT_RIGHT, new int[] { 0x66222222, 0x00222222 });
	}

	public void begin2(int startX, int startY) {
		mStartX = startX;
		mStartY = startY;
		// The page curls from the corner nearest the touch; until the finger moves nothing is turned.
		mCornerX = startX > mWidth >> 1 ? mWidth : 0;
		mCornerY = startY > mHeight >> 1 ? mHeight : 0;
		mEndX = mCornerX;
		mEndY = mCornerY;
	}

	@Override
	protected void drawInternal(Canvas canvas) {
		Bitmap current = mBitmapManager.getCurrentBitmap();
		// (nx, ny): unit normal of the fold, pointing to the corner; (mx, my): a point on the fold.
		float nx = mCornerX - mEndX;
		float ny = mCornerY - mEndY;
		float len = (float) Math.sqrt(nx * nx + ny * ny);
		if (len < 1) {
			canvas.drawBitmap(current, 0, 0, null);
			return;
		}
		nx /= len;
		ny /= len;
		float mx = (mCornerX + mEndX) / 2f;
		float my = (mCornerY + mEndY) / 2f;

		canvas.drawBitmap(mBitmapManager.getNextBitmap(), 0, 0, null);
		canvas.save();
		// The part of the current page away from the corner stays; the turned part, mirrored
		// across the fold, lands on that same side.
		canvas.clipPath(side(mx, my, -nx, -ny));
		canvas.drawBitmap(current, 0, 0, null);
		float a = ny * ny - nx * nx;
		float b = -2 * nx * ny;
		Matrix mirror = new Matrix();
		mirror.setValues(new float[] { a, b, mx - a * mx - b * my, b, -a, my - b * mx + a * my, 0, 0, 1 });
		canvas.concat(mirror);
		canvas.clipRect(0, 0, mWidth, mHeight);
		canvas.drawBitmap(current, 0, 0, null);
		canvas.drawRect(0, 0, mWidth, mHeight, mBackPaint);
		canvas.restore();

		canvas.save();
		// Turned so that x runs from the fold into the page back.
		canvas.rotate((float) Math.toDegrees(Math.atan2(-ny, -nx)), mx, my);
		mFoldShadow.setBounds((int) mx, (int) my - mWidth - mHeight, (int) mx + 20, (int) my + mWidth + mHeight);
		mFoldShadow.draw(canvas);
		canvas.restore();
	}

	/**
	 * The side of the line through (x, y) that the normal (nx, ny) points to, as a quadrilateral
	 * larger than the page.
	 */
	private Path side(float x, float y, float nx, float ny) {
		float l = 2 * (mWidth + mHeight);
		Path path = new Path();
		path.moveTo(x - ny * l, y + nx * l);
		path.lineTo(x + ny * l, y - nx * l);
		path.lineTo(x + ny * l + nx * l, y - nx * l + ny * l);
		path.lineTo(x - ny * l + nx * l, y + nx * l + ny * l);
		path.close();
		return path;
	}

	@Override
	public void onFingerMove2(int tmpX, int tmpY) {
		mEndX = tmpX;
		mEndY = tmpY;
		mPageWidget.postInvalidate();
	}

	@Override
	public void onFingerRelease2(int tmpX, int tmpY) {
		// The finger point runs on to twice the page width from the corner, where the fold has
		// left the page.
		if (mDirction == left_to_right) {
			mScroller.startScroll(mEndX, mEndY, 2 * mWidth - mEndX, mCornerY - mEndY, 500);
			mPageWidget.postInvalidate();
		} else if (mDirction == right_to_left) {
			mScroller.startScroll(mEndX, mEndY, -mWidth - mEndX, mCornerY - mEndY, 500);
			mPageWidget.postInvalidate();
		}
		mStartX = 0;
	}

	@Override
	public void onFingerSingleTap2(int tmpX, int tmpY) {
		// A tap turns the page from a bottom corner.
		mCornerY = mHeight;
		if (tmpX < mWidth >> 1) {
			startPageUp();
		} else {
			startPageDwon();
		}
	}

	@Override
	public void startPageDwon() {
		if (nextPage()) {//获取下一页
			mCornerX = mWidth;
			mEndX = mWidth;
			mEndY = mCornerY;
			mScroller.startScroll(mWidth, mCornerY, -2 * mWidth, 0, 500);
			mPageWidget.postInvalidate();
		}
	}

	@Override
	public void startPageUp() {
		if (preiousPage()) {//获取上一页
			mCornerX = 0;
			mEndX = 0;
			mEndY = mCornerY;
			mScroller.startScroll(0, mCornerY, 2 * mWidth, 0, 500);
			mPageWidget.postInvalidate();
		}
	}

	@Override
	public void setDirction2(int x, int y) {
		int curdirction = no_dirtion;
		if (x > mStartX) {
			curdirction = left_to_right;
		} else if (x < mStartX) {
			curdirction = right_to_left;
		}
		if (mDirction != curdirction) {//跟上一个事件比方向改变了
			isGetNextPage = true;
			if (mDirction != no_dirtion) {//上一个事件是有方向的，说明来回拖动了
				isDouble = true;
			}
			mDirction = curdirction;
		}
		// Dragging right brings the previous page back from the left corner; dragging left turns
		// the page from the right one.
		mCornerX = mDirction == left_to_right ? 0 : mWidth;
		mEndX = x;
		mEndY = y;
	}
}
