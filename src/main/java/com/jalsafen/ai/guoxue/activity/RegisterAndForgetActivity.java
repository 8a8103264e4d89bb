/*
 * Drives one screen for both sign-up and password reset, chosen by an int extra. The phone field
 * is checked before a code is requested, then phone, code and password go to the matching
 * WebHttpService call. Replies arrive in onSuccessResult or onErrorResult, keyed by requestId. A
 * state-OK code reply starts the handler countdown, and a state-OK account reply stores the user
 * and closes with RESULT_OK. mRequest holds only the latest call, so that cancelling the dialog or
 * onDestroy can cancel it.
 */
package com.jalsafen.ai.guoxue.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalsafen.ai.guoxue.ClientData;
import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.http.core.HttpRequest;
import com.jalsafen.ai.guoxue.http.core.ReponseDataListeners;
import com.jalsafen.ai.guoxue.http.service.MsgResponse;
import com.jalsafen.ai.guoxue.http.service.UserInfoResponse;
import com.jalsafen.ai.guoxue.http.service.WebHttpService;
import com.jalsafen.ai.guoxue.r.R;
import com.jalsafen.ai.guoxue.util.HelpBoolean;
import com.jalsafen.ai.guoxue.view.ToastManager;

public class RegisterAndForgetActivity extends BackActivity implements ReponseDataListeners,
        DialogInterface.OnCancelListener {
    private EditText mPhoneNumberET, mVerifyNumberET, mPasswordET;
    private Button mSendBTN;
    private Button mRegisterBTN, mFinishBTN;
    /**
     * Only the most recent call is kept. Each send or submit click overwrites it, so a cancel
     * reaches just that one.
     */
    private HttpRequest mRequest;
    /**
     * Only 4097 is tested in onViewClick, so any other value, not just 4098, takes the
     * getEidtpwdkey and eidtpwd calls.
     */
    private int mActivityType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_and_forget);
        // Defaults to 4097, so a launch without the extra opens in register mode.
        mActivityType = getIntent().getIntExtra("activityType", 4097);
        mPhoneNumberET = (EditText) findViewById(R.id.phoneNumberET);
        mVerifyNumberET = (EditText) findViewById(R.id.verifyNumberET);
        mPasswordET = (EditText) findViewById(R.id.passwordET);
        mSendBTN = (Button) findViewById(R.id.sendBTN);
        mRegisterBTN = (Button) findViewById(R.id.registerBTN);
        mFinishBTN = (Button) findViewById(R.id.finishBTN);
        // A value other than 4097 or 4098 skips both branches and keeps the layout's default title
        // and button visibility.
        if (mActivityType == 4097) {
            setActivityTitle(R.string.title_register);
            mFinishBTN.setVisibility(View.VISIBLE);
        } else if (mActivityType == 4098) {
            setActivityTitle(R.string.title_forget);
            // In reset mode the submit button gets a confirm label, but its click still lands in
            // the registerBTN branch.
            mRegisterBTN.setText(R.string.btn_sure);
            mFinishBTN.setVisibility(View.GONE);
        }
    }

    // Counts down the resend button once per second, then re-enables it
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 12289 is a tick carrying the remaining count in arg1. Any other what, here 12290,
            // restores the button.
            if (msg.what == 12289) {
                // Starting from 60, the button shows 60, 59, ... 1, one second apart, and stays
                // disabled. The tick with arg1 0 arrives one second after 1 is shown.
                if (msg.arg1 > 0) {
                    Message msgNext = obtainMessage();
                    msgNext.what = 12289;
                    msgNext.arg1 = msg.arg1 - 1;
                    mSendBTN.setText("" + msg.arg1);
                    mSendBTN.setEnabled(false);
                    handler.sendMessageDelayed(msgNext, 1000);
                } else {
                    // At zero this posts 12290 at once instead of rendering 0. Its arg1 of -1 is
                    // never read.
                    Message msgNext = obtainMessage();
                    msgNext.what = 12290;
                    msgNext.arg1 = msg.arg1 - 1;
                    msgNext.sendToTarget();
                }
            } else {
                // Reached through the 12290 message sent when the countdown ends.
                mSendBTN.setText(R.string.btn_get_verify);
                mSendBTN.setEnabled(true);
            }
        }
    };

    @Override
    public void onViewClick(View v) {
        int vId = v.getId();
        if (vId == R.id.sendBTN) {
            // Checks run in order: empty field, then format through HelpBoolean.isPhone. Only a
            // number that passes both shows the progress dialog and sends.
            if (TextUtils.isEmpty(mPhoneNumberET.getText())) {
                ToastManager.showText(this, R.string.msg_no_phone);
            } else if (!HelpBoolean.isPhone(mPhoneNumberET.getText().toString())) {
                ToastManager.showText(this, R.string.msg_invalid_phone);
            } else {
                // The activity is handed over as a DialogInterface.OnCancelListener, which pairs
                // the dialog with onCancel.
                showProgress(R.string.pgs_getverify,this);
                // Register mode asks getVerifyNumber for a code. Every other mode asks
                // getEidtpwdkey.
                if (mActivityType == 4097) {
                    mRequest = WebHttpService.getInstance().getVerifyNumber(mPhoneNumberET.getText().toString(),
                            RegisterAndForgetActivity.this);
                } else {
                    mRequest = WebHttpService.getInstance().getEidtpwdkey(mPhoneNumberET.getText().toString(),
                            RegisterAndForgetActivity.this);
                }

            }
        } else if (vId == R.id.registerBTN) {
            // Validation stops at the first failure (empty phone, bad phone, empty code, empty
            // password), each with its own toast. Nothing is sent until all four pass.
            if (TextUtils.isEmpty(mPhoneNumberET.getText())) {
                ToastManager.showText(this, R.string.msg_no_phone);
            } else {
                String phone = mPhoneNumberET.getText().toString();
                if (!HelpBoolean.isPhone(mPhoneNumberET.getText().toString())) {
                    ToastManager.showText(this, R.string.msg_invalid_phone);
                } else if (TextUtils.isEmpty(mVerifyNumberET.getText())) {
                    ToastManager.showText(this, R.string.msg_no_verify);
                } else {
                    String verify = mVerifyNumberET.getText().toString();
                    if (TextUtils.isEmpty(mPasswordET.getText())) {
                        ToastManager.showText(this, R.string.msg_no_password);
                    } else {
                        String password = mPasswordET.getText().toString();
                        showProgress(R.string.pgs_modify_password, this);
                        // The same mode split as the code request: 4097 registers, anything else
                        // resets the password.
                        if (mActivityType == 4097) {
                            mRequest = WebHttpService.getInstance().register(phone, verify, password, this);
                        } else {
                            mRequest = WebHttpService.getInstance().eidtpwd(phone, verify, password, this);
                        }
                    }
                }

            }
        } else if (vId == R.id.finishBTN) {
            // Only reachable in register mode, since reset mode hides this button.
            finish();
            overridePendingTransition(R.anim.back_enter, R.anim.animation_exit);
        }
    }

    @Override
    public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
        // Request 1 is read as a code reply (MsgResponse), and requests 2 and 3 as account replies
        // (UserInfoResponse).
        if (requestId == 1) {
            MsgResponse response = (MsgResponse) data;
            // A successful reply shows the server's msg whether or not its state is OK. Only a
            // state-OK one starts the countdown.
            if (response != null && response.isSuccess()) {
                if (response.isStateOK()) {
                    Message msgNext = new Message();
                    msgNext.what = 12289;
                    // Starts at 60 with no delay, so the button reads 60 straight away.
                    msgNext.arg1 = 60;
                    handler.sendMessageDelayed(msgNext, 0);
                }
                ToastManager.showText(RegisterAndForgetActivity.this, response.msg);
            } else {
                ToastManager.showText(RegisterAndForgetActivity.this,
                        R.string.msg_error);
            }
            dismissProgress();
        } else if (requestId == 2) {
            UserInfoResponse response = (UserInfoResponse) data;
            // The dialog is closed before branching, so it is gone in every outcome, including the
            // finish below.
            dismissProgress();
            if (response != null && response.isSuccess()) {
                if (response.isStateOK()) {
                    // Stores the returned user, registers push through ClientData, then hands
                    // RESULT_OK back to the caller.
                    UserData.initUser(this, response);
                    ClientData.XGregisterPush(this);
                    setResult(RESULT_OK);
                    finish();
                    overridePendingTransition(R.anim.back_enter, R.anim.animation_exit);
                } else {
                    ToastManager.showText(RegisterAndForgetActivity.this, response.msg);
                }
            } else {
                ToastManager.showText(RegisterAndForgetActivity.this,
                        R.string.msg_error);
            }
        } else if (requestId == 3) {
            // Same as request 2, except that no push registration is made.
            UserInfoResponse response = (UserInfoResponse) data;
            dismissProgress();
            if (response != null && response.isSuccess()) {
                if (response.isStateOK()) {
                    UserData.initUser(this, response);
                    setResult(RESULT_OK);
                    finish();
                    overridePendingTransition(R.anim.back_enter, R.anim.animation_exit);
                } else {
                    ToastManager.showText(RegisterAndForgetActivity.this, response.msg);
                }
            } else {
                ToastManager.showText(RegisterAndForgetActivity.this,
                        R.string.msg_error);
            }
        }
    }

    @Override
    public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {
        // Each known id fails the same way: close the dialog and show the generic error. Any other
        // id is ignored and leaves the dialog up.
        if (requestId == 1) {
            dismissProgress();
            ToastManager.showText(RegisterAndForgetActivity.this,
                    R.string.msg_error);
        } else if (requestId == 2) {
            dismissProgress();
            ToastManager.showText(RegisterAndForgetActivity.this,
                    R.string.msg_error);
        } else if (requestId == 3) {
            dismissProgress();
            ToastManager.showText(RegisterAndForgetActivity.this,
                    R.string.msg_error);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown ticks so none touches mSendBTN after destruction. The live
        // request is cancelled as well.
        handler.removeCallbacksAndMessages(null);
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the dialog aborts the call and clears mRequest, so onDestroy does not cancel
        // it a second time.
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
    }
}
