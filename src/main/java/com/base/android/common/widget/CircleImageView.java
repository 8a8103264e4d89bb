/*
 * A RoundedImageView switched to oval mode in each constructor, so the image is drawn as an
 * ellipse, or a circle in a square view.
 */
package com.base.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 圆形图片（头像）：椭圆裁剪的RoundedImageView
 */
public class CircleImageView extends RoundedImageView {

    public CircleImageView(Context context) {
        super(context);
        // Both constructors turn on oval mode, so views built from code and from XML behave the
        // same.
        setOval(true);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOval(true);
    }
}
