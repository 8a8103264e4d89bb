/*
 * Draws a horizontal ruler of integer values from 0 to mMaxValue, with the current value under a
 * fixed center indicator, and lets the user drag or fling it. Movement accumulates as a pixel
 * offset in mMove. Each time that offset reaches one tick spacing (mLineDivider times density), it
 * becomes whole steps of mValue, and the remainder shifts the drawn ticks. When a gesture or fling
 * ends, the remainder is rounded into the value, clamped to the range and cleared. The listener
 * gets onValueChange for each step, and onValueChanged at the end of a gesture and on fling
 * frames.
 */
package com.base.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.base.android.common.util.ACLog;

public class TuneWheel extends View {

    private String TAG = "TuneWheel";

    // 刻度线的高度 ---->此为默认值
    private static int mScaleLineHeight = 40;
    // 刻度值字体的大小 ---->此为默认值
    private static int mTextSize = 16;
    // 高度的比例
    private float scale = 2.5f;

    private Scroller mScroller;// 计算滑动
    // 最小移动速度
    private int mMinVelocity;
    private VelocityTracker mVelocityTracker;// 计算速度

    // 控件尺寸
    private int mWidth;
    private int mHeight;

    // 密度
    private float mDensity;

    /**
     * Holds the last touch x, or the scroller x during a fling. Each move adds mLastX minus the
     * new x to mMove, so dragging left makes mMove positive and raises the value.
     */
    private int mLastX;
    // 移动的距离，丢掉余数
    private int mMove;
    // 当前的实际值
    private int mValue = 50;

    // 最大值
    int mMaxValue = 100;
    // 刻度之间的间隔 ----此为默认值
    int mLineDivider = 40;

    // 刻度线宽度
    private int mScaleLineWidth = 2;
    // 刻度线颜色
    private int mScaleLineColor = Color.GRAY;
    // 中间刻度线颜色
    private int mScaleIndexColor = Color.BLACK;

    private OnValueChangeListener mListener;

    public TuneWheel(Context context) {
        super(context);
        init();
    }

    public TuneWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mScroller = new Scroller(getContext());
        mDensity = getContext().getResources().getDisplayMetrics().density;

        // On release, flings slower than this system minimum are ignored, and the offset is simply
        // rounded to the nearest tick.
        mMinVelocity = ViewConfiguration.get(getContext())
                .getScaledMinimumFlingVelocity();
    }

    /**
     * 创建渐变背景，同时设置内边距
     *
     * @return
     */
    private GradientDrawable createBackground() {
        float d = 1 * mDensity;
        float r = 2 * mDensity;
        int s = Color.parseColor("#FF666666");
        setPadding((int) d, (int) d, (int) d, (0));
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0xFF999999, 0xFFFFFFFF, 0xFF999999});
        gd.setCornerRadius(r);
        gd.setStroke((int) d, s);
        return gd;
    }

    /**
     * 动态设置刻度值
     *
     * @param middle   中间值
     * @param maxValue 最大值
     */
    public void intParam(int middle, int maxValue) {
        // A running fling is stopped so computeScroll cannot move the new value, and mMove is
        // cleared so the next draw puts middle exactly at the center.
        mScroller.forceFinished(true);
        mValue = middle;
        this.mMaxValue = maxValue;

        invalidate();

        mLastX = 0;
        mMove = 0;

        ACLog.w("intParam---");

    }

    /**
     * 设置监听器
     *
     * @param l
     */
    public void setValueChangeListener(OnValueChangeListener l) {
        this.mListener = l;
    }

    public float getValue() {
        return mValue;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        mWidth = this.getWidth();
        mHeight = this.getHeight();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 画刻度线
        drawScaleLine(canvas);
        // 画中间线
        drawMiddleLine(canvas);
    }

    /**
     * 画刻度线
     *
     * @param canvas
     */
    private void drawScaleLine(Canvas canvas) {
        canvas.save();

        Paint paint = new Paint();
        paint.setStrokeWidth(mScaleLineWidth * mDensity);
        paint.setColor(mScaleLineColor);

        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(mTextSize * mDensity);

        // 控件宽度
        int width = mWidth;
        // 已绘制的宽度
        int xTmp = 0;
        // 单个数字的宽度
        float v = Layout.getDesiredWidth("0", textPaint);
        // 相对当前值的刻度偏移
        int value = 0;
        // Each pass draws the tick at offset value on both sides of center and advances xTmp by
        // two spacings. Example: width 400, mLineDivider 40 and density 2 give an 80 px spacing;
        // xTmp grows by 160 up to 1600, so 11 passes cover offsets 0 to 10. Ticks past either edge
        // are skipped by the bounds checks.
        while (xTmp <= width * 4) { // 从中间点往两边绘制

            // 计算值的长度
            int strlen = String.valueOf(mValue + value).length();

            // 中间点往右边移动
            float xp = width / 2 - mMove + mLineDivider * value * mDensity;
            // 绘制右边的刻度线
            if (xp + getPaddingRight() < mWidth) {
                // 绘制大刻度线
                canvas.drawLine(xp, getPaddingTop(),
                        xp, mDensity * mScaleLineHeight, paint);
                // 绘制刻度值
                if (mValue + value <= mMaxValue) {
                    // The label is centered by shifting left half the width of "0" times the digit
                    // count: value 100 with a 10 px digit starts 15 px left of the tick.
                    canvas.drawText(String.valueOf(mValue + value), xp - strlen
                                    * v / 2, (getHeight()) - v,

                            textPaint);
                }

                // 绘制小刻度线

                // 用来绘制小刻度线的x坐标
                float sxp = xp;
                // 小刻度线高度为大刻度线的 1/scale
                float sl = mScaleLineHeight / scale;
                // 获取坐标
                float s = (mScaleLineHeight - sl) / 2;

                // Five minor ticks follow at fifths of the spacing, the fifth landing on the next
                // major tick. Their length is the major height divided by scale: with 40 and 2.5
                // they are 16 dp long and start 12 dp down.
                for (int i = 0; i < 5; i++) {
                    sxp += mLineDivider * mDensity / 5;
                    canvas.drawLine(sxp, getPaddingTop() + mDensity * s, sxp,
                            (mDensity * (s + sl)), paint);
                }
            }
            // 中间点往左边移动,绘制左边
            xp = width / 2 - mMove - mLineDivider * value * mDensity;

            // 只在xp > getPaddingLeft()时绘制
            if (xp > getPaddingLeft()) {
                // 绘制大刻度，和右半部分一致
                canvas.drawLine(xp, getPaddingTop(), xp,
                        mDensity * mScaleLineHeight, paint);

                if (mValue - value >= 0) {
                    canvas.drawText(String.valueOf(mValue - value), xp
                                    - strlen * v / 2, (getHeight()) - v,

                            textPaint);
                }

                // 绘制小刻度线
                float sxp = xp - 3 * mLineDivider * mDensity / 5;
                // 小刻度线高度为大刻度线的 1/scale
                float sl = mScaleLineHeight / scale;
                // 获取坐标
                float s = (mScaleLineHeight - sl) / 2;

                // Starting three fifths left and stepping by a fifth, the left minor ticks fall at
                // -2/5, -1/5, 0, +1/5 and +2/5 of a spacing around the major tick.
                for (int i = 0; i < 5; i++) {
                    sxp += mLineDivider * mDensity / 5;

                    canvas.drawLine(sxp, getPaddingTop() + mDensity * s, sxp,
                            (mDensity * (s + sl)), paint);
                }
            }
            // 移动一个刻度
            xTmp += mLineDivider * 2 * mDensity;
            value++;
        }
        canvas.restore();
    }

    /**
     * 计算左边开始的坐标
     * @param value
     * @param xp
     * @param v
     */
    private float countLeftStart(int value, float xp, float v) {
        float left;
        if (value < 20) {
            left = xp - 1 * v / 2.0f;
        } else {
            left = xp - v * 2 / 2.0f;
        }

        return left;
    }

    /**
     * 画中间线
     *
     * @param canvas
     */
    private void drawMiddleLine(Canvas canvas) {

        // shortLineHeight刻度线相对于密度的间距
        int shortLineHeight = (int) ((1.0f * mDensity * mLineDivider) / 4);

        canvas.save();

        // 中间线
        Paint paint = new Paint();
        paint.setColor(mScaleIndexColor);
        paint.setStrokeWidth(mScaleLineWidth * mDensity * 1);

        // 中间的短线，根据刻度线的高度绘制
        Paint paint1 = new Paint();
        // The center bar's thickness is a quarter of the spacing, e.g. 40 dp at density 2 gives 20
        // px.
        paint1.setStrokeWidth(shortLineHeight);
        paint1.setColor(mScaleIndexColor);

        float sl = mScaleLineHeight / scale;
        // 获取坐标
        float s = (mScaleLineHeight - sl) / 2;

        float startY;
        float stopY;
        float wid = 0.9f;
        // With height 40 and scale 2.5, s is 12, so the bar runs from 0.9s to 2.1s, i.e. 10.8 to
        // 25.2 dp down.
        startY = mDensity * s * wid;
        stopY = mDensity * (s + (1.1f * s));
        canvas.drawLine(mWidth / 2, startY, mWidth / 2, stopY, paint1);

        // 绘制中间的指示线
        canvas.drawLine(mWidth / 2, getPaddingTop(), mWidth / 2, mDensity * mScaleLineHeight, paint);

        // 中间的三条白色短横线
        Paint circlePaint = new Paint();
        circlePaint.setColor(Color.WHITE);

        circlePaint.setStrokeWidth(1 * mDensity);

        // 刻度线高度的中间点
        float height = mDensity * mScaleLineHeight / 2f;

        // Three white strokes, each a fifth of the spacing wide and centered on the indicator, sit
        // at the tick midpoint and 3 dp above and below it.
        canvas.drawLine(mWidth / 2 - mLineDivider * mDensity / 10, height - 3f * mDensity, mWidth / 2 +
                mLineDivider * mDensity / 10, height - 3f * mDensity, circlePaint);
        canvas.drawLine(mWidth / 2 - mLineDivider * mDensity / 10, height, mWidth / 2 +
                mLineDivider * mDensity / 10, height, circlePaint);
        canvas.drawLine(mWidth / 2 - mLineDivider * mDensity / 10, height + 3f * mDensity, mWidth / 2 +
                mLineDivider * mDensity / 10, height + 3f * mDensity, circlePaint);

        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean done = false;
        int action = event.getAction();

        int x = (int) event.getX();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }

        mVelocityTracker.addMovement(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Touching stops any fling and drops the leftover offset, so a new drag starts
                // from the whole mValue.
                mScroller.forceFinished(true);// 停止滑动
                mLastX = x;
                mMove = 0;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                mMove += (mLastX - x);
                changeMoveAndValue();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is read before countMoveEnd, which sets mLastX to 0 to match the
                // fling's start x of 0. That way, computeScroll measures its first delta from the
                // fling origin.
                countVelocityTracker(event);
                countMoveEnd();
                return done;
        }
        mLastX = x;
        return true;
    }

    /**
     * 计算位置
     *
     * @param event
     */
    private void countVelocityTracker(MotionEvent event) {
        mVelocityTracker.computeCurrentVelocity(1000);// 1秒内手指移过多少像素
        float xVelocity = mVelocityTracker.getXVelocity();
        if (Math.abs(xVelocity) > mMinVelocity) {
            mScroller.fling(0, 0, (int) xVelocity, 0, Integer.MIN_VALUE,
                    Integer.MAX_VALUE, 0, 0);
        }
    }

    /**
     * 把已经移动的值加到移动的值上取余，同时计算移动的实际值
     */
    private void changeMoveAndValue() {
        // The cast truncates toward zero. With an 80 px spacing, mMove 170 gives 2 steps and
        // leaves 10, while -90 gives -1 and leaves -10. The remainder keeps its sign and stays
        // under one spacing.
        int tValue = (int) (mMove / (mLineDivider * mDensity)); // 把移动距离转化换成：刻度值

        if (Math.abs(tValue) > 0) { // 如果大于0 则表示跳跃了一个刻度以上，改变值，否则不改变值
            mValue += tValue; // 改变值
            mMove = (int) (mMove - tValue * mLineDivider * mDensity);
            // Reaching either end pins the value, drops the remainder and stops any fling.
            if (mValue <= 0 || mValue > mMaxValue) {
                mValue = mValue <= 0 ? 0 : mMaxValue;
                mMove = 0;
                mScroller.forceFinished(true);
            }
            notifyValueChange();
        }

        postInvalidate();
    }

    /**
     * 移动结束后，判断实际移动值
     */
    private void countMoveEnd() {
        // Rounding settles on the nearest tick: with an 80 px spacing, mMove 50 adds 1 and -30
        // adds 0. The result is then clamped to 0..mMaxValue.
        int roundMove = Math.round(mMove / (mLineDivider * mDensity)); // 加了个四舍五入
        mValue = mValue + roundMove;
        mValue = mValue <= 0 ? 0 : mValue;
        mValue = mValue > mMaxValue ? mMaxValue : mValue;

        mLastX = 0;
        mMove = 0;

        postInvalidate();
        notifyValueChangeEnd();
    }

    private void notifyValueChange() {
        if (mListener != null) {
            mListener.onValueChange(mValue);
        }
    }

    private void notifyValueChangeEnd() {
        if (mListener != null) {
            mListener.onValueChanged(mValue);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            // At the final x the fling is settled through countMoveEnd. Otherwise the new x is
            // applied like a drag move, and the posted invalidate brings another draw and another
            // computeScroll call.
            if (mScroller.getCurrX() == mScroller.getFinalX()) {// 防止在一个位置抖动的情况
                countMoveEnd();
            } else {
                int x = mScroller.getCurrX();
                mMove += (mLastX - x);
                changeMoveAndValue();
                notifyValueChangeEnd();
                mLastX = x;
            }
        }
    }

    public static interface OnValueChangeListener {
        /**
         * 运动时候的回调
         *
         * @param value
         */
        public void onValueChange(int value);

        /**
         * 滑动停止的回调
         *
         * @param value
         */
        public void onValueChanged(int value);
    }

    public static int getScaleLineHeight() {
        return mScaleLineHeight;
    }

    /**
     * Writes a static field, so the new height, in dp, applies to every TuneWheel in the process;
     * setTextSize works the same way.
     */
    public static void setScaleLineHeight(int mScaleLineHeight) {
        TuneWheel.mScaleLineHeight = mScaleLineHeight;
    }

    public static int getTextSize() {
        return mTextSize;
    }

    public static void setTextSize(int mTextSize) {
        TuneWheel.mTextSize = mTextSize;
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    public void setMaxValue(int mMaxValue) {
        // Unlike intParam, this neither redraws nor clamps mValue, so the new limit shows on the
        // next draw and applies from the next move.
        this.mMaxValue = mMaxValue;
    }

    public int getLineDivider() {
        return mLineDivider;
    }

    public void setLineDivider(int mLineDivider) {
        this.mLineDivider = mLineDivider;
    }

    public int getmScaleLineWidth() {
        return mScaleLineWidth;
    }

    public void setScaleLineWidth(int mScaleLineWidth) {
        this.mScaleLineWidth = mScaleLineWidth;
    }

    public int getScaleLineColor() {
        return mScaleLineColor;
    }

    public void setScaleLineColor(int mScaleLineColor) {
        this.mScaleLineColor = mScaleLineColor;
    }

    public int getScaleIndexColor() {
        return mScaleIndexColor;
    }

    public void setScaleIndexColor(int mScaleIndexColor) {
        this.mScaleIndexColor = mScaleIndexColor;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

}
