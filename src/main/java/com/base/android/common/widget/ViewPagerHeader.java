/*
 * Lays out a row of equally weighted tabs, one per HeadInfo, each an inflated layout with a title
 * and an icon. setHeadInfos stores the array and rebuilds the children, leaving every icon hidden
 * and the title colors unset. setSelection then colors each title with its on or off color and
 * shows only the chosen tab's icon. A tap on a tab first reports its index to the
 * OnPageChangeListener and then selects that tab.
 */
package com.base.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.R;

public class ViewPagerHeader extends LinearLayout {

    private static final String TAG = "ViewPagerHeader";

    private OnPageChangeListener mOnPageChangeListener;
    private HeadInfo[] headInfos;

    public ViewPagerHeader(Context context) {
        super(context);
        init(getContext());
    }

    public ViewPagerHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(getContext());
    }

    private void init(Context context) {
        /** 线性布局 横向布局 */
        setOrientation(HORIZONTAL);
    }

    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.mOnPageChangeListener = onPageChangeListener;
    }

    /** 装置控件数据 */
    public void setHeadInfos(HeadInfo... headInfos) {
        // Null or empty input returns early and leaves the existing tabs and array as they were.
        if (headInfos == null || headInfos.length == 0) {
            return;
        }
        this.headInfos = headInfos;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The row fills its parent's width and takes a fixed height from a dimension resource,
        // replacing any layout params it already had.
        params.height = getResources().getDimensionPixelSize(R.dimen.comm_viewpager_header_height);
        setLayoutParams(params);

        final int length = headInfos.length;

        // Older tabs go first: setSelection reads headInfos by child index, so the child count
        // must equal headInfos.length.
        removeAllViews();
        for (int i = 0; i < length; i++) {
            // A final copy of i, so each click listener keeps its own tab index.
            final int pos = i;
            HeadInfo headInfo = headInfos[i];
            /* 加载布局 */
            LinearLayout layout = (LinearLayout) LayoutInflater.from(
                    getContext()).inflate(
                    R.layout.comm_widget_viewpager_header, null);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // Equal weights split the row's width evenly among the tabs.
            lparams.weight = 1;
            /** 在主视图上添加内容视图 */
            addView(layout, lparams);
            /** 设置监听 */
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener hears the tap before the highlight moves; with no listener set,
                    // the tab is still selected.
                    if (mOnPageChangeListener != null) {
                        mOnPageChangeListener.onPageClicked(pos);
                    }
                    setSelection(pos);
                }
            });
            /* 对应索引的数据 */
            final TextView titleView = (TextView) layout.findViewById(R.id.comm_viewpager_header_tv_title);
            final ImageView iconView = (ImageView) layout.findViewById(R.id.comm_viewpager_header_iv_icon);
            titleView.setText(headInfo.getText());
            // An onDrawable of 0 means no drawable resource was given, so a default selector
            // drawable is used.
            if (headInfo.getOnDrawable() == 0) {
                iconView.setImageResource(R.drawable.viewpager_header_selec_default);
            } else {
                iconView.setImageResource(headInfo.getOnDrawable());
            }

            // INVISIBLE rather than GONE keeps the icon's space, so tabs keep their size and
            // position when the selection changes.
            iconView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置选择项
     */
    public void setSelection(int pos) {
        // Out-of-range positions, and calls made before setHeadInfos, are ignored and leave the
        // current highlight unchanged.
        if (headInfos == null || pos < 0 || pos >= headInfos.length) {
            return;
        }

        /* 改变选择项 */
        for (int j = 0; j < getChildCount(); j++) {
            LinearLayout layout = (LinearLayout) getChildAt(j);
            final TextView titleView = (TextView) layout.findViewById(R.id.comm_viewpager_header_tv_title);
            final ImageView iconView = (ImageView) layout.findViewById(R.id.comm_viewpager_header_iv_icon);
            // onColor and offColor are color resource ids resolved through
            // getResources().getColor, not ARGB values.
            titleView.setTextColor(getResources().getColor(pos == j ? headInfos[j].getOnColor() : headInfos[j].getOffColor()));
            iconView.setVisibility(pos == j ? View.VISIBLE : View.INVISIBLE);
        }

    }

    /**
     * 页面改变监听
     */
    public interface OnPageChangeListener {
        public abstract void onPageClicked(int position);
    }

    /**
     * 标题信息
     * 文本、选中图像、文本默认颜色、文本选中颜色
     */
    public static final class HeadInfo {
        private String text;
        private int onDrawable;
        private int offColor;
        private int onColor;

        private String eventId;

        public HeadInfo(String text, int offColor, int onColor, int onDrawable, String eventId) {
            super();
            this.text = text;
            this.onDrawable = onDrawable;
            this.offColor = offColor;
            this.onColor = onColor;
            this.eventId = eventId;
        }


        /**
         * This constructor leaves eventId null; within this class eventId is only stored and
         * returned.
         */
        public HeadInfo(String text, int offColor, int onColor, int onDrawable) {
            super();
            this.text = text;
            this.onDrawable = onDrawable;
            this.offColor = offColor;
            this.onColor = onColor;

        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getOnDrawable() {
            return onDrawable;
        }

        public void setOnDrawable(int onDrawable) {
            this.onDrawable = onDrawable;
        }

        public int getOffColor() {
            return offColor;
        }

        public void setOffColor(int offColor) {
            this.offColor = offColor;
        }

        public int getOnColor() {
            return onColor;
        }

        public void setOnColor(int onColor) {
            this.onColor = onColor;
        }

        public String getEventId() {
            return eventId;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }
    }

}
