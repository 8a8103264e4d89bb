/*
 * Draws the footer strip of a page: the clock at the left, a battery outline and level bar beside
 * it, and the reading percentage right-aligned. Every position is a density-scaled offset from the
 * bottom edge h or the right edge w.
 */
package com.ixlefen.guoxue.book.reader.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.ixlefen.guoxue.book.ABookFactory;
import com.ixlefen.guoxue.book.reader.SystemState;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ImpFooterDraw extends AbstarctFooterDraw {

	@Override
	public void draw(PaintContext paintContext, Canvas canvas) {
		Paint mAssistPaint = paintContext.getBottomAssistPaint();
		// 时间和电池电量显示
		int w = paintContext.getWidth();
		int h = paintContext.getHeight();
		float mDensity = paintContext.getDensity();
		String time = SystemState.getInstance().getCurrentTime();
		canvas.drawText(time, (int) (20 * mDensity), h - (int) (7 * mDensity), mAssistPaint);//时间

		int off = 55;
		int off2 = 70;
		// The bar length in dp is 15 times the reported power, matching the 15 dp span of the
		// outline from off to off2; e.g. a power of 0.6 fills from 55 to 64 dp.
		float power = (15 * SystemState.getInstance().getCurrentPower());//电量
		// The outline and the small terminal nub are stroked, then the shared paint is switched to
		// FILL for the level bar and keeps that style afterwards.
		mAssistPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(new Rect((int) (off * mDensity), h - (int) (14 * mDensity), (int) (off2 * mDensity) + 2, h - (int) (7 * mDensity)), mAssistPaint);
		canvas.drawRect(new Rect((int) (off2 * mDensity) + 3,
				h - (int) (12 * mDensity),
				(int) (off2 * mDensity) + 5,
				h - (int) (9 * mDensity)), mAssistPaint);
		mAssistPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(new Rect((int) (off * mDensity) + 2,
				h - (int) (13 * mDensity),
				(int) ((off + power) * mDensity),
				h - (int) (8 * mDensity)), mAssistPaint);
		// 阅读百分比
		DecimalFormat myformat = (DecimalFormat) NumberFormat.getPercentInstance();
		// The pattern multiplies by 100 and keeps two decimals, so 0.1234 shows as 12.34%.
		myformat.applyPattern("0.00%");
		String percent = myformat.format(ABookFactory.getInstance().percentage());
		// The x offset uses the measured width of the percent text.
		canvas.drawText(percent, w - mAssistPaint.measureText(percent) - 20 * mDensity, h - (int) (7 * mDensity), mAssistPaint);
	}

}
