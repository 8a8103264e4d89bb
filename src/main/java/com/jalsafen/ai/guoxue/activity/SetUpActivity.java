/*
 * Settings screen that stores the reading font size as 0, 1 or 2 under "fontSize" and links to
 * push settings, feedback and about screens. A radio button's position in its group doubles as the
 * stored value, so the layout order must match the saved numbers. Page timing is reported to
 * MobclickAgent in onResume and onPause.
 */
package com.jalsafen.ai.guoxue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.common.SharedUtil;
import com.jalsafen.ai.guoxue.r.R;
import com.jalsafen.ai.guoxue.view.ToastManager;

public class SetUpActivity extends BackActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup mReadFontRG, mReadModeRG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        setActivityTitle(R.string.title_setup);
        mReadFontRG = (RadioGroup) findViewById(R.id.readFontRG);
        // The listener is attached before the saved button is checked, so restoring the choice
        // calls onCheckedChanged and writes the same value back.
        mReadFontRG.setOnCheckedChangeListener(this);
        ((RadioButton) mReadFontRG.getChildAt(SharedUtil.getIntValue(this, "fontSize"))).setChecked(true);
        mReadModeRG = (RadioGroup) findViewById(R.id.readModeRG);
        mReadModeRG.setOnCheckedChangeListener(this);

        // The push settings row and its divider appear only for a logged-in user.
        if (UserData.isLogin(this)) {
            findViewById(R.id.setupLine).setVisibility(View.VISIBLE);
            findViewById(R.id.setupPushTV).setVisibility(View.VISIBLE);
        }
    }
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("设置页"); //统计页面
        MobclickAgent.onResume(this); //统计时长
    };

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设置页"); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
    };


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.back_enter, R.anim.animation_exit);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group.getId() == R.id.readFontRG) {
            // Each font button saves its position-matched value. For example, readFontMidRB stores
            // 1, which onCreate turns back into child 1.
            if (checkedId == R.id.readFontSmallRB) {
                SharedUtil.saveIntValue(this, "fontSize", 0);
            } else if (checkedId == R.id.readFontMidRB) {
                SharedUtil.saveIntValue(this, "fontSize", 1);
            } else if (checkedId == R.id.readFontBigRB) {
                SharedUtil.saveIntValue(this, "fontSize", 2);
            }
        } else if (group.getId() == R.id.readModeRG) {
            // Both read-mode buttons only show a toast. Nothing is saved, so no mode is restored
            // on the next visit.
            if (checkedId == R.id.readModeDayRB) {
                ToastManager.showText(this, "功能还在酝酿中");
            } else if (checkedId == R.id.readModeNightRB) {
                ToastManager.showText(this, "功能还在酝酿中");
            }
        }
    }

    @Override
    public void onViewClick(View v) {
        int vId = v.getId();
        if (vId == R.id.setupPushTV) {
            Intent intent = new Intent();
            intent.setClass(this, PushSetActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.animation_enter, R.anim.back_exit);
        }else if (vId == R.id.setupFreebackTV) {
            // Feedback opens the FeedbackAgent's own screen rather than an activity of this app.
            FeedbackAgent agent = new FeedbackAgent(this);
            agent.startFeedbackActivity();
        }else if (vId == R.id.setupAboutLTV) {
            Intent intent = new Intent();
            intent.setClass(this, AboutActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.animation_enter, R.anim.back_exit);
        }
    }
}
