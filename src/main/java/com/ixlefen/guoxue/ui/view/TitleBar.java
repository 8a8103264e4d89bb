/*
 * Common top bar with a back button, a title or custom middle view, and optional right-hand text
 * or image actions. Every constructor finds all child views once in initView, so the setters can
 * be called right after construction. The right-hand controls are made visible when a setter gives
 * them content.
 */
package com.ixlefen.guoxue.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlefen.guoxue.R;

/**
 * 公用顶部TitleBar
 *
 */
public class TitleBar extends RelativeLayout {
    private ImageButton backBtn,rightImgBtn;
    private LinearLayout middleLayout, rightLayout;
    private TextView titleTv, rightTv;
    
    public TitleBar(Context context) {
        super(context);
        initView();
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
    
    /**
     * All three constructors end here, so the bar works whether it is built in code or inflated
     * from XML.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_title_bar, this);
        backBtn = (ImageButton) findViewById(R.id.title_bar_back_btn);
        middleLayout = (LinearLayout) findViewById(R.id.title_bar_middle_layout);
        titleTv = (TextView) findViewById(R.id.title_bar_title_tv);
        rightLayout = (LinearLayout) findViewById(R.id.title_bar_right_view);
        rightTv = (TextView) findViewById(R.id.title_bar_right_tv);
        rightImgBtn = (ImageButton) findViewById(R.id.title_bar_right_img);
    }
    
    public void setTitle(String title) {
        titleTv.setText(title);
    }
    
    public void setTitle(int titleId) {
        titleTv.setText(titleId);
    }
    
    /**
     * This form shows the text without touching the click handler.
     */
    public void setRightText(String text) {
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText(text);
    }
    
    public void setRightText(int textId) {
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText(textId);
    }
    
    public void setRightText(String text, OnClickListener listener) {
        rightTv.setText(text);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setOnClickListener(listener);
    }
    
    public void setRightText(int textId, OnClickListener listener) {
        rightTv.setText(textId);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setOnClickListener(listener);
    }
    
    /**
     * Sets the icon, shows the button and installs the handler in one call.
     */
    public void setRightImg (int resId,OnClickListener listener) {
        rightImgBtn.setImageResource(resId);
        rightImgBtn.setVisibility(View.VISIBLE);
        rightImgBtn.setOnClickListener(listener);
    }
    
    /**
     * Showing the button installs a handler that finishes the host Activity, replacing any handler
     * given earlier to setBackBtnListener; call setBackBtnListener after this to keep a custom
     * action. Hiding uses INVISIBLE, so the button keeps its space in the layout.
     */
    public void setBackBtnVisibility(boolean isVisible) {
        if (isVisible) {
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    ((Activity) getContext()).finish();
                }
            });
        } else {
            // INVISIBLE rather than GONE, so the button still takes up room.
            backBtn.setVisibility(View.INVISIBLE);
        }
    }

    

    public TextView getRightTv() {
        return rightTv;
    }

    /**
     * Only the stored reference changes; the view already in the layout stays in place, and later
     * setRightText calls act on the new one.
     */
    public void setRightTv(TextView rightTv) {
        this.rightTv = rightTv;
    }
    
    

    public ImageButton getRightImgBtn() {
        return rightImgBtn;
    }

    public void setRightImgBtn(ImageButton rightImgBtn) {
        this.rightImgBtn = rightImgBtn;
    }

    /**
     * Overrides the finish handler installed by setBackBtnVisibility(true) if called after it.
     */
    public void setBackBtnListener(OnClickListener listener) {
        backBtn.setOnClickListener(listener);
    }
    
    public void setMiddleView(View view) {
        // Clearing first means repeated calls replace the middle content instead of stacking
        // views.
        middleLayout.removeAllViews();
        middleLayout.addView(view);
    }
    
    private void setRightView(View view) {
        rightLayout.removeAllViews();
        rightLayout.addView(view);
    }
    
}
