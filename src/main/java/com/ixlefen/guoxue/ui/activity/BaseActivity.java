/*
 * Base for the app's activities: it creates one progress dialog helper per activity in onCreate
 * and wraps it in show and dismiss methods, plus a login check that opens the login screen.
 * Subclasses must call super.onCreate before using the progress methods, and must implement
 * initWidget to bind their views.
 */
package com.ixlefen.guoxue.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.view.ProgressDialogHelper;
import com.ixlefen.guoxue.R;

/**
 * Activity 基类
 *
 */
public abstract class BaseActivity extends AppCompatActivity {

    private ProgressDialogHelper mProgressDialogHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgressDialogHelper = new ProgressDialogHelper(this);
    }

    public void showProgress(int res) {
        // The helper is null until onCreate has run, so calls made before then do nothing.
        if (mProgressDialogHelper != null) {
            mProgressDialogHelper.showProgressDialog(getString(res));
        }
    }

    public void showProgress(String msg) {
        if (mProgressDialogHelper != null) {
            mProgressDialogHelper.showProgressDialog(msg);
        }
    }

    /**
     * The listener variants pass true as well as the cancel listener to the helper.
     */
    public void showProgress(int res, DialogInterface.OnCancelListener onCancelListener) {
        if (mProgressDialogHelper != null) {
            mProgressDialogHelper.showProgressDialog(getString(res), true, onCancelListener);
        }
    }

    public void showProgress(String msg, DialogInterface.OnCancelListener onCancelListener) {
        if (mProgressDialogHelper != null) {
            mProgressDialogHelper.showProgressDialog(msg, true, onCancelListener);
        }
    }

    public void dismissProgress() {
        if (mProgressDialogHelper != null) {
            mProgressDialogHelper.dismissProgressDialog();
        }
    }

    public void showWaitDialog() {
        showProgress(R.string.loading_msg);
    }

    public void dismissWaitDialog() {
        dismissProgress();
    }

    /**
     * 未登录时跳转到login
     */
    public boolean isLogin() {
        if (!UserData.isLogin(this)) {
            NewLoginActivity.startNewLogin(this);
            return false;
        }
        return true;
    }

    /**
     * 初始化控件
     */
    public abstract void initWidget();

}
