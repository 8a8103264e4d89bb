/*
 * Draws a translucent fill that rises from the bottom to the progress height, with one sine wave
 * along its top edge. The fill is clipped to the largest circle centred in the view.
 */
package com.base.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 波浪进度：圆内从底部向上填充到进度所在高度，顶部为一道波浪
 */
public class ProgressWaveView extends View {
    private int mProgress;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mPath = new Path();

    public ProgressWaveView(Context context) {
        super(context);
    }

    public ProgressWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 0-100, values outside are clamped */
    public void setProgress(int progress) {
        // Each change redraws the view; for example, 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        // For example, with a height of 200 and progress 30, the fill's top edge is at y = 140,
        // and the amplitude below is 10.
        float level = h - h * mProgress / 100f;
        float amplitude = h / 20f;
        mPath.reset();
        mPath.moveTo(0, level);
        // Samples every 4 pixels; the sine covers exactly one period across the width. If the
        // width is not a multiple of 4, the lineTo to (w, h) after the loop closes the gap.
        for (int x = 0; x <= w; x += 4) {
            mPath.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * x / w));
        }
        mPath.lineTo(w, h);
        mPath.lineTo(0, h);
        mPath.close();
        canvas.save();
        Path circle = new Path();
        circle.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        canvas.clipPath(circle);
        mPaint.setColor(0x803A7BD5);
        canvas.drawPath(mPath, mPaint);
        canvas.restore();
    }
}
