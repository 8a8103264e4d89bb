/*
 * A LoginActivity subclass that only adds a static launcher and overrides the initDataBeforeLogin
 * hook to start InitDataService. The base class decides when that hook runs.
 */
package com.ixlefen.guoxue.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.ixlefen.guoxue.service.InitDataService;
import com.jalsafen.ai.guoxue.activity.LoginActivity;
import com.jalsafen.ai.guoxue.r.R;

/**
 * 书城一侧的登录：与 LoginActivity 同一个页面，以请求码 0 打开，登录成功后返回 RESULT_OK，并同步书架数据
 */
public class NewLoginActivity extends LoginActivity {

    public static void startNewLogin(Activity act) {
        Intent it = new Intent();
        it.setClass(act, NewLoginActivity.class);
        act.startActivityForResult(it, 0);
        // This must follow startActivityForResult so that the animations apply to this transition.
        act.overridePendingTransition(R.anim.animation_enter, R.anim.back_exit);
    }

    @Override
    protected void initDataBeforeLogin() {
        Intent it = new Intent();
        it.setClass(getBaseContext(), InitDataService.class);
        startService(it);
    }
}
