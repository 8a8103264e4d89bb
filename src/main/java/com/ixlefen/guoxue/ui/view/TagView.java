/*
 * Lays out keyword tags as buttons that flow from left to right and wrap onto new rows, and
 * reports the tapped tag's SearchWord to a listener. setV replaces all children with styled
 * TextViews, and onMeasure works out how many rows are needed. onLayout places each child after
 * the previous one and starts a new row when the next tag would pass the view's measured width.
 */
package com.ixlefen.guoxue.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.model.vo.SearchWord;

import java.util.List;

/**
 * 标签
 */
public class TagView extends FrameLayout implements View.OnClickListener {
    /**
     * Running cursor for onLayout, reset at the start of every layout pass.
     */
    private int mX, mY;
    private int mMaxW, mMaxH;
    private OnTagSelectListener mListener;
    
    public void setOnTagSelectListener(OnTagSelectListener mListener) {
        this.mListener = mListener;
    }
    
    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public TagView(Context context) {
        this(context, null);
    }
    
    /**
     * The context must be an Activity, because the display metrics come from its window manager.
     */
    public void setV(List<SearchWord> hotWords) {
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(
                metric);
        removeAllViews();
        for (int i = 0; i < hotWords.size(); i++) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams layParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            layParams.gravity = Gravity.CENTER;
            // Margins and padding are 5 dp converted to pixels; with a density of 2.0 each becomes
            // 10 px.
            layParams.bottomMargin = (int) (metric.density * 5);
            layParams.topMargin = (int) (metric.density * 5);
            layParams.leftMargin = (int) (metric.density * 5);
            layParams.rightMargin = (int) (metric.density * 5);
            tv.setText(hotWords.get(i).getWord());
            int padding = (int) (metric.density * 5);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setPadding(padding, padding, padding, padding);
            ColorStateList csl = getResources().getColorStateList(
                    R.color.tag_btn_color);
            tv.setTextColor(csl);
            tv.setBackgroundResource(R.drawable.btn_tag_bg);
            tv.setOnClickListener(this);
            // The tag holds the whole SearchWord, which onClick hands to the listener unchanged.
            tv.setTag(hotWords.get(i));
            addView(tv, layParams);
        }
        invalidate();
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        // Example with a measured width of 300, margins of 5 and three tags each 100 wide: the
        // first spans 5–105 and moves mX to 110, and the second spans 115–215 and moves mX to 220.
        // The third would reach 330, so it wraps to left 5 on the next row, whose top is one row
        // height plus 10 lower.
        mX = 0;
        mY = 0;
        mMaxW = this.getMeasuredWidth();
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int left0 = mX + lp.leftMargin;
            int right0 = left0 + width;
            int top0 = mY + lp.topMargin;
            int bottom0 = top0 + height;
            mX = right0 + lp.rightMargin;
            // The wrap test uses the right edge plus the right margin, so a tag that would fit
            // only without its margin still moves down.
            if (mX > mMaxW) {
                mX = 0;
                mY += height + lp.bottomMargin + lp.topMargin;
                mMaxH += height;
                left0 = mX + lp.leftMargin;
                right0 = left0 + width;
                top0 = mY + lp.topMargin;
                bottom0 = top0 + height;
                mX = right0 + lp.rightMargin;
            }
            child.layout(left0, top0, right0, bottom0);
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int x = 0;
        int maxX = 0, maxY = 0;
        for (int i = 0; i < count; i++) {
            // Children are cast to TextView, matching what setV creates.
            TextView child = (TextView) getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (child.getVisibility() == GONE)
                continue;
            // 测量每一个child的宽和高
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The first row's height comes from child 0, including its vertical margins; later
            // rows are added only when a wrap occurs.
            if (i == 0) {
                // 得到第一行所占用的高度
                maxY += child.getMeasuredHeight() + lp.bottomMargin
                        + lp.topMargin;
            }
            // 判断是否换行
            x += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // The running width is compared with the width resolved from the spec, and a wrapped
            // child starts the new row's width.
            if (x > resolveSize(maxX, widthMeasureSpec)) {
                x = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                maxY += child.getMeasuredHeight() + lp.bottomMargin
                        + lp.topMargin;
            }
        }
        setMeasuredDimension(resolveSize(maxX, widthMeasureSpec),
                resolveSize(maxY, heightMeasureSpec));
    }
    
    /**
     * Receives the SearchWord stored as the clicked tag's tag, typed as Object.
     */
    public interface OnTagSelectListener {
        public void onSelect(Object tag);
    }
    
    @Override
    public void onClick(View v) {
        // Taps made before a listener is set are dropped.
        if (mListener != null) {
            mListener.onSelect(v.getTag());
        }
    }
    
}
