/*
 * TextView that draws a horizontal row of small dots, centered near its bottom edge, below the
 * normal text. The dot at mIndex uses the red color resource and the rest use color_99.
 * setCountDot fixes the row width, setIndex picks the highlighted dot, and onDraw lays them out.
 */
package com.jalsafen.ai.guoxue.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.alex.log.ALog;
import com.jalsafen.ai.guoxue.r.R;

public class TitleTextView extends TextView {

	private boolean isDotVisibility = false;
	private float mCircleR = 2;//小圆点半径
	private float mCircleI = 5f;//小圆点之间间距
	private float totalDotWidth = 0;//小圆点总长度
	private int mCount;// 小圆点数量
	private float bottom = 3;//小圆点到底部 距离
	Paint mPaint;
	Paint mPaint2;
	private int mIndex;

	public TitleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TitleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TitleTextView(Context context) {
		super(context);
		init();
	}

	public void dotVisibility(boolean isDotVisibility) {
		this.isDotVisibility = isDotVisibility;
	}

	/**
	 * 设置小圆点数量
	 */
	public void setCountDot(int count){
		this.mCount = count;
		// Count diameters plus count-1 gaps, in pixels because init has already converted the
		// sizes. At density 1 with 3 dots: 3*4 + 5*2 = 22.
		this.totalDotWidth = mCount * mCircleR * 2 + mCircleI * (count - 1);
	}
	public void setIndex(int position){
		this.mIndex = position;
	}

	private void init() {
		// Converts the dp defaults to pixels once, before any setCountDot call uses them.
		mCircleR = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mCircleR, getResources().getDisplayMetrics());
		mCircleI = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mCircleI, getResources().getDisplayMetrics());
		bottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottom, getResources().getDisplayMetrics());

		mPaint = new Paint();
		mPaint.setColor(getResources().getColor(R.color.color_99));
		mPaint2 = new Paint();
		mPaint2.setColor(getResources().getColor(R.color.color_red));

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		ALog.e("onDraw");
		// Half the leftover width, e.g. width 100 with row 22 gives 39, so the dot centers fall at
		// 41, 50 and 59.
		int intW = (int) (getMeasuredWidth() - totalDotWidth) >> 1;
		ALog.e("mIndex:" + mIndex);
		float startX = intW + mCircleR;
		for (int i = 0; i < mCount; i++) {
			float x = startX + (mCircleR * 2 + mCircleI) * i;
			// An index outside 0..count-1 leaves every dot grey, and a count of 0 draws nothing.
			if (i == mIndex) {
				// The center sits one radius plus bottom above the view's bottom, so each dot's
				// lower edge is bottom pixels up.
				canvas.drawCircle(x, getHeight() - mCircleR - bottom, mCircleR, mPaint2);
			} else {
				canvas.drawCircle(x, getHeight() - mCircleR - bottom, mCircleR, mPaint);
			}
		}
	}
}
