/*
 * Lets a user sign in with a phone number and password, or with a third-party account through the
 * social SDK. When the server accepts the login, it closes itself with RESULT_OK. A password login
 * goes straight to WebHttpService. A third-party login runs the SDK's OAuth check (thirdLogin),
 * fetches the platform profile (getUserInfo), then sends uid, nickname and avatar to the server
 * (login). Server replies come back through onSuccessResult/onErrorResult keyed by task id, and
 * the pending request is held in mRequest so a cancelled progress dialog or onDestroy can abort
 * it.
 */
package com.jalsafen.ai.guoxue.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.jalsafen.ai.guoxue.ClientData;
import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.common.SharedUtil;
import com.jalsafen.ai.guoxue.http.core.HttpRequest;
import com.jalsafen.ai.guoxue.http.core.ReponseDataListeners;
import com.jalsafen.ai.guoxue.http.service.UserInfoResponse;
import com.jalsafen.ai.guoxue.http.service.WebHttpService;
import com.jalsafen.ai.guoxue.r.R;
import com.jalsafen.ai.guoxue.service.GetCategorySerivce;
import com.jalsafen.ai.guoxue.service.GetUserInfoSerivce;
import com.jalsafen.ai.guoxue.service.SynchronizationSerivce;
import com.jalsafen.ai.guoxue.service.UpdateSubscibeSerivce;
import com.jalsafen.ai.guoxue.util.HelpBoolean;
import com.jalsafen.ai.guoxue.view.ToastManager;

import java.util.Map;

/**
 * The HTTP listener receives WebHttpService replies, and OnCancelListener lets cancelling a
 * progress dialog that was given this activity abort the request.
 */
public class LoginActivity extends BackActivity implements ReponseDataListeners, DialogInterface.OnCancelListener {
    /**
     * Page name reported to analytics in onResume and onPause.
     */
    private final static String TITLE = "登录页";
    /**
     * Login type strings sent to the server; in login, both QQ and QZone map to TYPE_QQ.
     */
    public static String TYPE_QQ = "QQ";
    public static String TYPE_SINA = "sina";

    private EditText mPhoneET;
    private EditText mPasswordET;
    /**
     * Only the most recent server request is kept; onCancel and onDestroy cancel it.
     */
    private HttpRequest mRequest;
    private UMSocialService mController;

    /**
     * Static entry point using the shared enter/exit animations; the caller does not ask for a
     * result.
     */
    public static void startLogin(Activity act) {
        Intent it = new Intent();
        it.setClass(act, LoginActivity.class);
        act.startActivity(it);
        act.overridePendingTransition(R.anim.animation_enter, R.anim.back_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setActivityTitle(R.string.title_login);

        mPhoneET = (EditText) findViewById(R.id.phoneNumberET);
        mPasswordET = (EditText) findViewById(R.id.passwordET);

        // 获取友盟登录服务
        mController = UMServiceFactory.getUMSocialService("com.umeng.login");
        // 设置新浪SSO handler
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        // The SSO handlers must be registered before thirdLogin runs, because onActivityResult
        // looks them up by request code to complete the third-party authorization.
        addQQPlatform();
    }

    /**
     * 添加QQ与QZone平台支持
     */
    private void addQQPlatform() {
        String appId = "YOUR_QQ_APP_ID";
        String appKey = "YOUR_QQ_APP_KEY";
        // 添加QQ平台
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId, appKey);
        // addToSocialSDK makes the handler available to the shared controller, so QQ and QZone
        // logins work through doOauthVerify.
        qqSsoHandler.addToSocialSDK();

        // 添加QZone平台
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, appId, appKey);
        qZoneSsoHandler.addToSocialSDK();
    }

    /**
     * First step of a third-party login. The progress dialog was already shown by onViewClick, so
     * every callback except onStart must dismiss it or move on to getUserInfo.
     */
    private void thirdLogin(final SHARE_MEDIA platform) {
        mController.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA arg0) {
            }

            @Override
            public void onError(SocializeException arg0, SHARE_MEDIA arg1) {
                dismissProgress();
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                // A null bundle or empty uid counts as failure: the dialog closes with no toast.
                if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
                    getUserInfo(platform);
                } else {
                    dismissProgress();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA arg0) {
                dismissProgress();
            }
        });
    }

    /**
     * Second step: the profile map goes to login(); a null map closes the dialog and shows the
     * generic error.
     */
    private void getUserInfo(final SHARE_MEDIA platform) {
        mController.getPlatformInfo(this, platform, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                // The status argument is not checked; only a null map is treated as failure.
                if (info != null) {
                    LoginActivity.this.login(platform, info);

                } else {
                    dismissProgress();
                    ToastManager.showText(LoginActivity.this, R.string.msg_error);
                }
            }
        });
    }

    /**
     * Third step: profile fields are read with String.valueOf, so a missing key becomes the text
     * "null", not null.
     */
    private void login(SHARE_MEDIA platform, Map<String, Object> info) {
        Log.e("TAG", "info:" + info.keySet());
        String headimg = String.valueOf(info.get("profile_image_url"));
        String token = String.valueOf(info.get("access_token"));
        String nickName = String.valueOf(info.get("screen_name"));
        String uid = String.valueOf(info.get("uid"));
        String mType = null;

        // Only SINA, QZONE and QQ set a type; for example, QZONE gives "QQ".
        if (platform == SHARE_MEDIA.SINA) {
            mType = TYPE_SINA;
        } else if (platform == SHARE_MEDIA.QZONE || platform == SHARE_MEDIA.QQ) {
            mType = TYPE_QQ;
        }

        // Shows the dialog again, now with this activity as cancel listener, so a cancel aborts
        // the request stored on the next line.
        showProgress(R.string.pgs_otherlogining, this);
        mRequest = WebHttpService.getInstance().getVerifyOhterLoad(mType, uid, nickName, headimg, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TITLE); //统计页面
        MobclickAgent.onResume(this); //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TITLE); //统计页面
        MobclickAgent.onPause(this); //统计时长
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4356 is the request code used to open registration in onViewClick, so a successful
        // registration is finished as a login. Other codes go to the SSO handler registered for
        // that code, which completes the OAuth flow that doOauthVerify started.
        if (requestCode == 4356 && resultCode == RESULT_OK) {
            loginSuccess();
        } else if ((requestCode == 4357 && resultCode == RESULT_OK)) {

        } else {
            UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onViewClick(View v) {
        int id = v.getId();
        // Registration and password reset open the same activity with different activityType
        // extras. Only registration uses startActivityForResult, with code 4356.
        if (id == R.id.registerBTN) {
            Intent it = new Intent();
            it.setClass(this, RegisterAndForgetActivity.class);
            it.putExtra("activityType", 4097);
            startActivityForResult(it, 4356);
            this.overridePendingTransition(R.anim.animation_enter, R.anim.back_exit);
        } else if (id == R.id.forgetBTN) {
            Intent it = new Intent();
            it.setClass(this, RegisterAndForgetActivity.class);
            it.putExtra("activityType", 4098);
            startActivity(it);
            this.overridePendingTransition(R.anim.animation_enter, R.anim.back_exit);
        } else if (id == R.id.loginBTN) {
            // Checks run in order: empty phone, then phone format per HelpBoolean.isPhone, then
            // empty password. The first failure shows its toast and no request is sent.
            if (TextUtils.isEmpty(mPhoneET.getText())) {
                ToastManager.showText(this, R.string.msg_no_phone);
            } else if (!HelpBoolean.isPhone(mPhoneET.getText().toString())) {
                ToastManager.showText(this, R.string.msg_invalid_phone);
            } else if (TextUtils.isEmpty(mPasswordET.getText())) {
                ToastManager.showText(this, R.string.msg_no_password);
            } else {
                String phone = mPhoneET.getText().toString();
                String password = mPasswordET.getText().toString();
                showProgress(R.string.pgs_logining, this);
                mRequest = WebHttpService.getInstance().login(phone, password, this);
            }
        } else if (id == R.id.QQLoginBTN) {
            // The QQ button authorizes through QZONE, which login maps to TYPE_QQ. These dialogs
            // have no cancel listener; the OAuth callbacks close them.
            showProgress(R.string.pgs_qq_logining);
            thirdLogin(SHARE_MEDIA.QZONE);
        } else if (id == R.id.SinaLoginBTN) {
            showProgress(R.string.pgs_sina_logining);
            thirdLogin(SHARE_MEDIA.SINA);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending server request, since this activity is its listener.
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    /**
     * Task ids 4 and 5 are handled alike. A null or unsuccessful response shows the generic error.
     * A successful response with a non-OK state shows result.msg. An OK state stores the user,
     * registers push, saves five counters and calls loginSuccess. Only task 4 also toasts
     * result.msg after success.
     */
    @Override
    public void onSuccessResult(HttpRequest request, int taskId, int statusCode, Object object) {
        if (taskId == 4) {
            UserInfoResponse result = (UserInfoResponse) object;
            dismissProgress();
            // isSuccess decides whether the response is usable; isStateOK decides the login
            // outcome, and its failure text comes from result.msg.
            if (result == null || !result.isSuccess()) {
                ToastManager.showText(this, R.string.msg_error);
            } else if (result.isStateOK()) {
                UserData.initUser(this, result);
                //推送注册
                ClientData.XGregisterPush(this);
                // 保存用户信息
                UserData.initUser(getBaseContext(), result);
                // 保存我关注对象，我的收藏，我的文章，我的提问，我的评论的数量
                SharedUtil.saveIntValue(getBaseContext(), "userAttation", result.anum);
                // Counters go under fixed keys: anum to userAttation, cnum to userCollect, lnum to
                // userAricle, qnum to userQuestion, tnum to userComment. Readers must use these
                // exact spellings.
                SharedUtil.saveIntValue(getBaseContext(), "userCollect", result.cnum);
                SharedUtil.saveIntValue(getBaseContext(), "userAricle", result.lnum);
                SharedUtil.saveIntValue(getBaseContext(), "userQuestion", result.qnum);
                SharedUtil.saveIntValue(getBaseContext(), "userComment", result.tnum);
                loginSuccess();
                // Shown after loginSuccess has already called finish; the toast still appears
                // because it uses the activity's context.
                ToastManager.showText(this, result.msg);
            } else {
                ToastManager.showText(this, result.msg);
            }
        } else if (taskId == 5) {
            UserInfoResponse result = (UserInfoResponse) object;
            dismissProgress();
            if (result == null || !result.isSuccess()) {
                ToastManager.showText(this, R.string.msg_error);
            } else if (result.isStateOK()) {
                // 保存用户信息
                UserData.initUser(this, result);
                //推送注册
                ClientData.XGregisterPush(this);
                // 保存我关注对象，我的收藏，我的文章，我的提问，我的评论的数量
                SharedUtil.saveIntValue(getBaseContext(), "userAttation", result.anum);
                SharedUtil.saveIntValue(getBaseContext(), "userCollect", result.cnum);
                SharedUtil.saveIntValue(getBaseContext(), "userAricle", result.lnum);
                SharedUtil.saveIntValue(getBaseContext(), "userQuestion", result.qnum);
                SharedUtil.saveIntValue(getBaseContext(), "userComment", result.tnum);
                loginSuccess();
            } else {
                ToastManager.showText(this, result.msg);
            }
        }
    }

    @Override
    public void onErrorResult(HttpRequest request, int taskId, int statusCode, Throwable error) {
        // A network failure on either login request closes the dialog and shows the network error;
        // other task ids are ignored.
        if (taskId == 4 || taskId == 5) {
            dismissProgress();
            ToastManager.showText(this, R.string.msg_error_net);
        }
    }

    /**
     * Empty hook run first in loginSuccess; a subclass can override it to prepare data before the
     * services start.
     */
    protected void initDataBeforeLogin() {

    }

    /**
     * Starts the category, synchronization, subscription and user info services and broadcasts
     * "personal_all". It then finishes with RESULT_OK, so a caller that used
     * startActivityForResult learns the login succeeded.
     */
    private void loginSuccess() {
        initDataBeforeLogin();

        //开启获取分类服务
        Intent itg = new Intent();
        // One Intent is reused: each setClass replaces the target component before the next
        // startService.
        itg.setClass(getBaseContext(), GetCategorySerivce.class);
        startService(itg);
        // 开启数据同步服务
        itg.setClass(getBaseContext(), SynchronizationSerivce.class);
        startService(itg);
        // 开启订阅状态更新服务
        itg.setClass(getBaseContext(), UpdateSubscibeSerivce.class);
        startService(itg);
        // 发送个人信息更新的广播消息
        Intent mIntent = new Intent("personal_all");
        sendBroadcast(mIntent);
        Intent it = new Intent();
        it.setClass(this, GetUserInfoSerivce.class);
        startService(it);
        setResult(RESULT_OK);
        this.finish();
        this.overridePendingTransition(R.anim.back_enter, R.anim.animation_exit);

    }

    /**
     * Runs when the progress dialog is cancelled. Setting mRequest to null stops onDestroy from
     * cancelling it a second time.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
    }
}
