/*
 * Builds a vertical, semi-transparent dark panel with one centered white text row per menu string,
 * each row after the first preceded by a 1 px high view, and reports taps through one listener.
 * initView builds the rows from the menus array and is called by the array constructor and by
 * setMenuContent, which clears and rebuilds them. Each row stores its menu index as its tag, so
 * one shared click handler can report the position.
 */
package com.base.android.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.android.common.util.ACAndroidUtil;

public class DropDownMenuView extends LinearLayout {

    private Context context;
    private String[] menus;
    private DropDownMenuListener dropDownMenuListener;

    public DropDownMenuView(Context context, String[] menus) {
        super(context);
        this.context = context;
        this.menus = menus;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#a5000000"));
        initView();
    }

    public DropDownMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DropDownMenuView(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#a5000000"));
    }

    private void initView() {

        LayoutParams itemParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemParams.gravity = Gravity.CENTER;      // 注意是Gravity开头

        // Example: menus {"A","B","C"} adds A, spacer, B, spacer, C, so the child count is 2n-1
        // and child indices differ from menu positions.
        for (int i = 0; i < menus.length; i++) {

            if (i > 0) { // 从第二项起，在每一项前面加一条分隔线
                if (i > 0) {
                    View view = new View(context);
                    LayoutParams v1Params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    addView(view, v1Params);
                }
            }

            TextView textView = new TextView(context);
            // Stored as an Integer so the click handler can cast the tag back to the menu
            // position.
            textView.setTag(i);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            textView.setText(menus[i]);
            textView.setPadding(ACAndroidUtil.dip2px(context, 6), ACAndroidUtil.dip2px(context, 10),
                    ACAndroidUtil.dip2px(context, 6), ACAndroidUtil.dip2px(context, 10));
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    // Called without a null check, so setOnItemSelected must be called before any
                    // row can be tapped.
                    dropDownMenuListener.setOnItemSelected(DropDownMenuView.this, view, position);
                }
            });
            addView(textView, itemParams);
        }
    }

    public void setMenuContent(String[] menus) {
        // Old rows and spacers are removed first, so the new menus replace the old ones rather
        // than being appended.
        removeAllViews();
        this.menus = menus;
        initView();
    }

    public void setOnItemSelected(DropDownMenuListener dropDownMenuListener) {
        this.dropDownMenuListener = dropDownMenuListener;
    }

    public interface DropDownMenuListener {
        void setOnItemSelected(View dropDownMenuView, View clickView, int position);
    }
}
