/*
 * Shows one article or question page in a pull-to-refresh WebView and lets the user collect it,
 * share it, and post comments or replies. onCreate reads the launch extras, builds the page and
 * share addresses, restores the collected state from the local GuoXueDao store, and starts loading
 * through WebFunciton. WebFunciton reports page state and reply picks through onListen, which also
 * ends the pull-to-refresh animation once content is shown. Collect, uncollect and comment
 * requests go through WebHttpService and return in onSuccessResult or onErrorResult, keyed by
 * action number. mRequest keeps the latest request so dialog cancellation or onDestroy can cancel
 * it, and onResume and onPause bracket the page for Umeng analytics.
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

import com.alex.log.ALog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.umeng.analytics.MobclickAgent;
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

public class InformationWithBackActivity extends
        BackWithOperationActivity implements
        PullToRefreshBase.OnRefreshListener<WebView>, LoadViewHelper.OnReloadLisenter,
        ReponseDataListeners, View.OnClickListener,
        WebFunciton.WebStateListener, DialogInterface.OnCancelListener {
	
    /**
     * Puts id, type, title and desc into extras under the keys onCreate reads, then starts this
     * activity with the enter and exit animation pair.
     */
    public static void startInformationWithBackActivity(Activity activity,
            int id, int type, String title, String desc) {
        Intent intent = new Intent();
        intent.setClass(activity, InformationWithBackActivity.class);
        intent.putExtra("guoxue_information", id);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("desc", desc);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.animation_enter,
                R.anim.back_exit);
    }

    /**
     * Reply target chosen in the page and delivered through onListen; null means the comment is
     * top-level, and it stays set until another one replaces it.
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
     * Page address built once in onCreate; refresh and reload load it again unchanged.
     */
    private StringBuffer mUrl;
    /**
     * Share address with the same channel/user/id suffix as mUrl but its own prefix.
     */
    private StringBuffer mShareUrl;
    /**
     * Item id from the extras, 0 when absent; it is used in the addresses, the local collect table
     * and each request.
     */
    private int mWId;
    /**
     * Content type from the extras, 4099 when absent; it chooses the address prefix and the
     * empty-input message.
     */
    private int mType;
    private WebFunciton mWebFunciton;
    /**
     * Container that owns the WebView and the pull gesture; it must be told when a load finishes
     * so its refresh indicator stops.
     */
    private PullToRefreshWebView mPullToRefreshWebView;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        mWId = getIntent().getIntExtra("guoxue_information", 0);
        mType = getIntent().getIntExtra("type", 4099);
        mTitle = getIntent().getStringExtra("title");
        mDesc = getIntent().getStringExtra("desc");
        mUrl = new StringBuffer();
        mShareUrl = new StringBuffer();
        // Types other than 4099 and 4100 append no prefix, leaving addresses that begin with the
        // channel segment.
        if (4099 == mType) {
            mUrl.append(GuoXueConstant.server("http://share.reader-app.example/article/"));
            mShareUrl.append(GuoXueConstant.server("http://share.reader-app.example/shared/"));
        } else if (4100 == mType) {
            mUrl.append(GuoXueConstant.server("http://share.reader-app.example/question/"));
            mShareUrl.append(GuoXueConstant.server("http://share.reader-app.example/shared/"));
        }
        
        // Both addresses end in channel/userId/id; channel "c", user "u" and id 7 give the prefix
        // plus "c/u/7".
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
        // Selected state reflects a local row for this id, and onCollect relies on it to pick
        // collect or uncollect.
        CollectItem item = GuoXueDao.getInstance(this).queryCollect(mWId);
        if (item!=null) {
            mCollectIV.setSelected(true);
        } else {
            mCollectIV.setSelected(false);
        }
        mSendET = (EditText) findViewById(R.id.sendET);
        findViewById(R.id.sendBTN).setOnClickListener(this);
        // The pull container is looked up by the same id the layout gives it, and the actual
        // WebView is taken from inside it.
        mPullToRefreshWebView = (PullToRefreshWebView) findViewById(R.id.pull);
        mPullToRefreshWebView.setOnRefreshListener(this);
        mWebView = mPullToRefreshWebView.getRefreshableView();
        // LoadViewHelper swaps the whole pull container, not just the WebView, for its loading and
        // reload views.
        mLoadViewHelper = new LoadViewHelper(this, mPullToRefreshWebView, this);
        mLoadViewHelper.enableAnimation();
        mWebFunciton=new WebFunciton(this, mWebView, this, 1);
		ALog.e("InformationWithBackActivity----mUrl:" + mUrl);
        mWebFunciton.loadUrl(mUrl.toString());
    }
    
    
    /**
     * Page name and session timing are reported on resume and closed on pause, so each visible
     * period counts once.
     */
    @Override
	protected void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart("文章详情");
    	MobclickAgent.onResume(this);
	}
    
    @Override
	protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd("文章详情");
    	MobclickAgent.onPause(this);
	}
    
    /**
     * A pull gesture reloads the same address, and the spinner stops when onListen receives what
     * 1.
     */
    @Override
    public void onRefresh(PullToRefreshBase<WebView> refreshView) {
    	mWebFunciton.loadUrl(mUrl.toString());
    }


    public void onReload() {
    	mWebFunciton.loadUrl(mUrl.toString());
    }

    /**
     * When selected, sends uncollect, and otherwise collect; the icon changes only after the
     * server confirms in onSuccessResult. A logged-out user goes to LoginActivity.
     */
    public void onCollect(View v) {
        if (UserData.isLogin(InformationWithBackActivity.this)) {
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
            intent.setClass(InformationWithBackActivity.this,
                    LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.animation_enter, R.anim.back_exit);
        }
    }

    /**
     * Releases the web helper and cancels the last stored request, if any.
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
     * The controller built here is the one onActivityResult queries for an SSO handler.
     */
    @Override
    public void onShare(View v) {
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        UmengHelper.share2(this, mTitle, mDesc, mController, mShareUrl.toString());
    }

    /**
     * Hands activity results to the SSO handler matching the request code so a sign-in started
     * while sharing can finish.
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
     * For each handled action, only isSuccess plus isStateOK changes state. Any success toasts the
     * server message and a failure toasts the network error. Every handled branch dismisses the
     * progress dialog, and other actions do nothing.
     */
    @Override
    public void onSuccessResult(HttpRequest request, int action,
            int statusCode, Object rn) {
        // Confirms collection: selects the icon and stores id and title locally so it survives
        // relaunch.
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
                ToastManager.showText(InformationWithBackActivity.this, res.msg);
            } else {
                ToastManager.showText(InformationWithBackActivity.this,
                        R.string.msg_error_net);
            }
            dismissProgress();
        } else if (action == 25) {
            // Confirms removal: clears the icon and deletes the local row.
            MsgResponse res = (MsgResponse) rn;
            if (res.isSuccess()) {
                if (res.isStateOK()) {
                    mCollectIV.setSelected(false);
                    GuoXueDao.getInstance(this).deleteCollectItem(mWId);
                }
                ToastManager.showText(InformationWithBackActivity.this, res.msg);
            } else {
                ToastManager.showText(InformationWithBackActivity.this,
                        R.string.msg_error_net);
            }
            dismissProgress();
        } else if (action == 19) {
            MsgResponse res = (MsgResponse) rn;
            if (res.isSuccess()) {
                if (res.isStateOK()) {
                	//成功返回
                	JSONObject js=new JSONObject();
                	try {
                		js.put("icon", UserData.getUserHead(this));
                		js.put("name",UserData.getUserName(this));
                		// The message joins hint and typed text, skipping either when empty. For a
                		// reply whose hint is "Reply to A:" and whose text is "hi", the page
                		// receives "Reply to A:hi".
                		StringBuffer sbuf = new StringBuffer();
                		if (!TextUtils.isEmpty(mSendET.getHint())) {
                			sbuf.append(mSendET.getHint());
                		}
                		if (!TextUtils.isEmpty(mSendET.getText())) {
                			sbuf.append(mSendET.getText());
                		}
                		js.put("msg", sbuf.toString());
                		// Injects the new comment into the page via giveYou, so it appears without
                		// reloading.
                		mWebFunciton.giveYou(JavaScriptInterface.CREATE_COMMENT_ITEM, js.toString());
                	} catch (JSONException e) {
                		e.printStackTrace();
                	}
                	// The input is emptied only on acceptance, so rejected text remains for a
                	// retry.
                	mSendET.setText("");
                }
                ToastManager.showText(InformationWithBackActivity.this, res.msg);
            } else {
                ToastManager.showText(InformationWithBackActivity.this,
                        R.string.msg_error_net);
            }
            dismissProgress();
        }
    }

    /**
     * Only the three handled actions dismiss the progress dialog and show the generic network
     * error; any other action leaves the UI unchanged.
     */
    @Override
    public void onErrorResult(HttpRequest request, int action, int statusCode,
            Throwable error) {
		if (action == 24) {
			dismissProgress();
			ToastManager.showText(InformationWithBackActivity.this,
					R.string.msg_error_net);
		} else if (action == 25) {
			dismissProgress();
			ToastManager.showText(InformationWithBackActivity.this,
					R.string.msg_error_net);
		} else if (action == 19) {
			dismissProgress();
			ToastManager.showText(InformationWithBackActivity.this,
					R.string.msg_error_net);
		}
    }

    @Override
    public void onClick(View v) {
        // Requires login, then non-empty text; an empty field shows msg_no_send for type 4099 and
        // msg_no_answer for any other type.
        if (v.getId() == R.id.sendBTN) {
            if (!UserData.isLogin(InformationWithBackActivity.this)) {
                Intent intent = new Intent();
                intent.setClass(InformationWithBackActivity.this,
                        LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.animation_enter,
                        R.anim.back_exit);
            } else if (TextUtils.isEmpty(mSendET.getText())) {
                if (4099 == mType) {
                    ToastManager.showText(InformationWithBackActivity.this,
                            R.string.msg_no_send);
                } else {
                    ToastManager.showText(InformationWithBackActivity.this,
                            R.string.msg_no_answer);
                }
            } else {
                showProgress(R.string.pgs_commenting, this);
                // Sends the reply target's m_id when one was picked, else 0.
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

    @Override
    public void onListen(Message state) {
        // what 1 ends pull-to-refresh and shows content, 0 shows loading and 2 shows reload. what
        // 17 stores the tapped CommentItem as the reply target, puts its author in the hint and
        // opens the keyboard.
        if (state.what == 1) {
            mPullToRefreshWebView.onRefreshComplete();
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
     * Dialog cancellation stops the pending request and clears it, so onDestroy will not cancel it
     * again.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
    }
}
