/*
 * Shows one article or question page in a WebView and lets the user collect it, share it, and post
 * comments or replies to comments. onCreate reads the launch extras, builds the page and share
 * addresses, restores the collected state from the local GuoXueDao store, and starts loading
 * through WebFunciton. WebFunciton reports page state and reply picks back through onListen, which
 * switches the LoadViewHelper between loading, content and reload views. Collect, uncollect and
 * comment requests go out through WebHttpService with this activity as listener, and their replies
 * return in onSuccessResult or onErrorResult, keyed by action number. mRequest holds the latest
 * request so that a cancelled progress dialog or onDestroy can cancel it.
 */
package com.jalsafen.ai.guoxue.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.jalsafen.ai.guoxue.ClientData;
import com.jalsafen.ai.guoxue.GuoXueConstant;
import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.common.LoadViewHelper;
import com.jalsafen.ai.guoxue.common.UmengHelper;
import com.jalsafen.ai.guoxue.data.CollectItem;
import com.jalsafen.ai.guoxue.data.CommentItem;
import com.jalsafen.ai.guoxue.http.core.HttpRequest;
import com.jalsafen.ai.guoxue.http.core.ReponseDataListeners;
import com.jalsafen.ai.guoxue.http.service.MsgResponse;
import com.jalsafen.ai.guoxue.http.service.WebHttpService;
import com.jalsafen.ai.guoxue.provider.GuoXueDao;
import com.jalsafen.ai.guoxue.r.R;
import com.jalsafen.ai.guoxue.util.InputTools;
import com.jalsafen.ai.guoxue.view.ToastManager;
import com.jalsafen.ai.guoxue.web.JavaScriptInterface;
import com.jalsafen.ai.guoxue.web.WebFunciton;

import org.json.JSONException;
import org.json.JSONObject;

public class CopyOfInformationWithBackActivity extends
        BackWithOperationActivity implements
        PullToRefreshBase.OnRefreshListener<WebView>, LoadViewHelper.OnReloadLisenter,
        ReponseDataListeners, View.OnClickListener,
        WebFunciton.WebStateListener, DialogInterface.OnCancelListener {
	
    /**
     * Packs id, type, title and desc into extras under the exact keys onCreate reads back, then
     * starts the activity with the same enter and exit animation pair the class uses for its login
     * redirects.
     */
    public static void startInformationWithBackActivity(Activity activity,
            int id, int type, String title, String desc) {
        Intent intent = new Intent();
        intent.setClass(activity, CopyOfInformationWithBackActivity.class);
        intent.putExtra("guoxue_information", id);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("desc", desc);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.animation_enter,
                R.anim.back_exit);
    }

    /**
     * Comment the user chose to reply to, set in onListen when the page sends one; null means a
     * top-level comment, and once set it is only replaced, never cleared here.
     */
    private CommentItem item;
    private ImageView mCollectIV;
    private LoadViewHelper mLoadViewHelper;
    private HttpRequest mRequest;
    private EditText mSendET;
    private WebView mWebView;
    private String mTitle;
    private String mDesc;
    private UMSocialService mController;
    /**
     * Page address loaded into the WebView, built once in onCreate and reused unchanged by refresh
     * and reload.
     */
    private StringBuffer mUrl;
    /**
     * Address passed to the share dialog; it has the same channel/user/id suffix as mUrl but a
     * different prefix.
     */
    private StringBuffer mShareUrl;
    /**
     * Item id from the extras, defaulting to 0; it appears in both addresses, the local collect
     * table and every request.
     */
    private int mWId;
    /**
     * Content type from the extras, defaulting to 4099; it selects the address prefix and the
     * message shown for empty input.
     */
    private int mType;
    private WebFunciton mWebFunciton;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        mWId = getIntent().getIntExtra("guoxue_information", 0);
        mType = getIntent().getIntExtra("type", 4099);
        mTitle = getIntent().getStringExtra("title");
        mDesc = getIntent().getStringExtra("desc");
        mUrl = new StringBuffer();
        mShareUrl = new StringBuffer();
        // Only 4099 and 4100 append a prefix; any other type leaves both buffers empty, so the
        // addresses start directly with the channel segment.
        if (4099 == mType) {
            mUrl.append(GuoXueConstant.server("http://share.reader-app.example/article/"));
            mShareUrl.append(GuoXueConstant.server("http://share.reader-app.example/shared/"));
        } else if (4100 == mType) {
            mUrl.append(GuoXueConstant.server("http://share.reader-app.example/question/"));
            mShareUrl.append(GuoXueConstant.server("http://share.reader-app.example/shared/"));
        }
        
        // Both addresses end in channel/userId/id; for example, channel "c", user id "u" and mWId
        // 7 give the prefix followed by "c/u/7".
        mShareUrl.append(ClientData.getInstance().getUMChannel());
        mShareUrl.append("/");
        mShareUrl.append(UserData.getUserId(this));
        mShareUrl.append("/");
        mShareUrl.append(mWId);
        
        mUrl.append(ClientData.getInstance().getUMChannel());
        mUrl.append("/");
        mUrl.append(UserData.getUserId(this));
        mUrl.append("/");
        mUrl.append(mWId);
        setContentView(R.layout.activity_info_with_back);
        setActivityTitle(R.string.title_information);
        mCollectIV = (ImageView) findViewById(R.id.collectIV);
        // The icon's selected state mirrors whether the local store has a row for this id, and
        // onCollect reads that state to decide which request to send.
        CollectItem item = GuoXueDao.getInstance(this).queryCollect(mWId);
        if (item!=null) {
            mCollectIV.setSelected(true);
        } else {
            mCollectIV.setSelected(false);
        }
        mSendET = (EditText) findViewById(R.id.sendET);
        findViewById(R.id.sendBTN).setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.pull);
        // LoadViewHelper wraps the WebView so it can swap it for loading or reload views, and it
        // calls onReload on this activity.
        mLoadViewHelper = new LoadViewHelper(this, mWebView, this);
        mLoadViewHelper.enableAnimation();
        mLoadViewHelper.showContent();
        // WebFunciton sends page state back through onListen because this activity is passed as
        // its listener.
        mWebFunciton=new WebFunciton(this, mWebView, this, 1);
        mWebFunciton.loadUrl(mUrl.toString());
    }
    
    /**
     * Pull-to-refresh and reload both load the same prebuilt address again.
     */
    @Override
    public void onRefresh(PullToRefreshBase<WebView> refreshView) {
    	mWebFunciton.loadUrl(mUrl.toString());
    }


    public void onReload() {
    	mWebFunciton.loadUrl(mUrl.toString());
    }

    /**
     * Sends uncollect when the icon is selected and collect otherwise; the icon only flips after a
     * successful reply arrives in onSuccessResult. A logged-out user is sent to LoginActivity
     * instead.
     */
    public void onCollect(View v) {
        if (UserData.isLogin(CopyOfInformationWithBackActivity.this)) {
            if (mCollectIV.isSelected()) {
                showProgress(R.string.pgs_uncollecting, this);
                mRequest = WebHttpService.getInstance().user_uncollect(mWId,
                        this);
            } else {
                showProgress(R.string.pgs_collecting, this);
                mRequest = WebHttpService.getInstance().user_collect(mWId, this);
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(CopyOfInformationWithBackActivity.this,
                    LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.animation_enter, R.anim.back_exit);
        }
    }

    /**
     * Releases the web helper and cancels any request still stored in mRequest.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebFunciton.destory();
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    /**
     * The share controller is created here, and onActivityResult later reads it to route
     * authorization results.
     */
    @Override
    public void onShare(View v) {
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        UmengHelper.share2(this, mTitle, mDesc, mController, mShareUrl.toString());
    }

    /**
     * Passes the result to the SSO handler registered for this request code, if there is one, so a
     * third-party sign-in started from the share dialog can complete.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMSsoHandler ssoHandler = mController
                .getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Each handled action checks isSuccess and then isStateOK, and only when both are true does
     * local state change. A success shows the server's message, while a failure shows the network
     * error text. All three branches dismiss the progress dialog, and unlisted actions are
     * ignored.
     */
    @Override
    public void onSuccessResult(HttpRequest request, int action,
            int statusCode, Object rn) {
        // Marks the item collected and stores its id and title locally, so the next launch of this
        // page restores the selected icon.
        if (action == 24) {
            MsgResponse res = (MsgResponse) rn;
            if (res.isSuccess()) {
                if (res.isStateOK()) {
                    mCollectIV.setSelected(true);
                    CollectItem item = new CollectItem();
                    item.collect_id = mWId;
                    item.collect_name = mTitle;
                    GuoXueDao.getInstance(this).insertCollectItem(item);
                }
                ToastManager.showText(CopyOfInformationWithBackActivity.this, res.msg);
            } else {
                ToastManager.showText(CopyOfInformationWithBackActivity.this,
                        R.string.msg_error_net);
            }
            dismissProgress();
        } else if (action == 25) {
            MsgResponse res = (MsgResponse) rn;
            if (res.isSuccess()) {
                if (res.isStateOK()) {
                    mCollectIV.setSelected(false);
                    GuoXueDao.getInstance(this).deleteCollectItem(mWId);
                }
                ToastManager.showText(CopyOfInformationWithBackActivity.this, res.msg);
            } else {
                ToastManager.showText(CopyOfInformationWithBackActivity.this,
                        R.string.msg_error_net);
            }
            dismissProgress();
        } else if (action == 19) {
            MsgResponse res = (MsgResponse) rn;
            if (res.isSuccess()) {
                if (res.isStateOK()) {
                    JSONObject js=new JSONObject();
                    try {
                        js.put("icon", UserData.getUserHead(this));
                        js.put("name",UserData.getUserName(this));
                        js.put("msg", mSendET.getHint().toString()+mSendET.getText().toString());
                        mWebFunciton.giveYou(JavaScriptInterface.CREATE_COMMENT_ITEM, js.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Input is cleared only after the server accepts, so on any failure the text
                    // stays for another try.
                    mSendET.setText("");
                }
                ToastManager.showText(CopyOfInformationWithBackActivity.this, res.msg);
            } else {
                ToastManager.showText(CopyOfInformationWithBackActivity.this,
                        R.string.msg_error_net);
            }
            dismissProgress();
        }
    }

    /**
     * Dismisses progress for every action, and the three handled actions show the raw HTTP status,
     * for example "statusCode:500".
     */
    @Override
    public void onErrorResult(HttpRequest request, int action, int statusCode,
            Throwable error) {
        dismissProgress();
        if (action == 24) {
            ToastManager.showText(CopyOfInformationWithBackActivity.this, "statusCode:"
                    + statusCode);
        } else if (action == 25) {
            ToastManager.showText(CopyOfInformationWithBackActivity.this, "statusCode:"
                    + statusCode);
        } else if (action == 19) {
            ToastManager.showText(CopyOfInformationWithBackActivity.this, "statusCode:"
                    + statusCode);
        }
    }

    /**
     * The send button requires login and then non-empty text. The empty-text message depends on
     * type: 4099 gets msg_no_send and every other type gets msg_no_answer.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sendBTN) {
            if (!UserData.isLogin(CopyOfInformationWithBackActivity.this)) {
                Intent intent = new Intent();
                intent.setClass(CopyOfInformationWithBackActivity.this,
                        LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.animation_enter,
                        R.anim.back_exit);
            } else if (TextUtils.isEmpty(mSendET.getText())) {
                if (4099 == mType) {
                    ToastManager.showText(CopyOfInformationWithBackActivity.this,
                            R.string.msg_no_send);
                } else {
                    ToastManager.showText(CopyOfInformationWithBackActivity.this,
                            R.string.msg_no_answer);
                }
            } else {
                showProgress(R.string.pgs_commenting, this);
                // With a reply target, its m_id is sent as the second argument; without one, 0 is
                // sent.
                if (item != null) {
                    mRequest = WebHttpService.getInstance().msg_talk(mWId,
                            item.m_id, mSendET.getText().toString(), this);
                } else {
                    mRequest = WebHttpService.getInstance().msg_talk(mWId, 0,
                            mSendET.getText().toString(), this);
                }
            }
        }
    }

    /**
     * what 1 shows content, 0 shows loading and 2 shows the reload view. what 17 carries a
     * CommentItem from the page, which is stored as the reply target, named in the input hint, and
     * followed by opening the keyboard.
     */
    @Override
    public void onListen(Message state) {
        if (state.what == 1) {
            mLoadViewHelper.showContent();
        } else if (state.what == 0) {
            mLoadViewHelper.showLoadLL();
        } else if (state.what == 2) {
            mLoadViewHelper.showReloadLL();
        } else if (state.what == 17) {
            item = (CommentItem) state.obj;
            mSendET.setHint(getString(R.string.str_reply_to, item.authorName));
            InputTools.KeyBoard(mSendET, "open");
        }
    }

    /**
     * Cancelling the progress dialog cancels the request and drops the reference, so onDestroy
     * does not cancel it a second time.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
    }
}
