/*
 * Bridges a page shown in a WebView and the native app in both directions. The page calls the
 * annotated methods through the object registered under OBJECT_NAME. sendMsgToExternal dispatches
 * on the command string: it posts messages to the owner's Handler, starts activities, or answers
 * through receiveMsgFromExternal. receiveMsgFromExternal runs a JavaScript function in the page.
 * Unknown commands are ignored.
 */
package com.jalsafen.ai.guoxue.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alex.log.ALog;
import com.jalsafen.ai.guoxue.GuoXueConstant;
import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.activity.AuthorActivity;
import com.jalsafen.ai.guoxue.activity.MoreCommentActivity;
import com.jalsafen.ai.guoxue.common.SharedUtil;
import com.jalsafen.ai.guoxue.data.CommentItem;
import com.jalsafen.ai.guoxue.r.R;
import com.jalsafen.ai.guoxue.util.MD5;
import com.jalsafen.ai.guoxue.view.ToastManager;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaScriptInterface {
	private Activity mActivity;
	private WebView mWebView;
	private Handler mHandler;
	public static final String CMD = "cmd";
	public static final String OBJECT_NAME = "MIDDLE_WARE";
	/**
	 * These command names are matched with equals against the cmd string sent by the page.
	 */
	public static String WEB_SYSTEM_READY = "WEB_SYSTEM_READY";
	public static String GET_CLIENT_CONFIG = "GET_CLIENT_CONFIG";
	public static String SHOW_COMMENTS = "SHOW_COMMENTS";
	public static String FONT_SIZE = "FONT_SIZE";
	public static String SHOW_AUTHOR_INFO_PAGE = "SHOW_AUTHOR_INFO_PAGE";
	public static String REPLAY_COMMENT_BY_ID = "REPLAY_COMMENT_BY_ID";
	
	public static String CREATE_COMMENT_ITEM = "CREATE_COMMENT_ITEM";
	public String VERSION_4G_READ;
	
	public String getVerson4GRead(){
		return VERSION_4G_READ;
	}

	public JavaScriptInterface(Activity activity, WebView webView,Handler hander) {
		this.mActivity = activity;
		this.mWebView = webView;
		this.mHandler = hander;
	}
	
	/* escapes a value for use inside a single-quoted JavaScript string literal */
	private static String escapeJs(String value) {
		// A null value comes back as null, so the concatenation at the call site puts the text
		// null between the quotes.
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first, so the backslashes added for quotes and line breaks are
		// not doubled again. For example, it's becomes it\'s.
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}
	
	@JavascriptInterface
	public void receiveMsgFromExternal(final String cmd, final String data) {
		ALog.e("receiveMsgFromAndroid :" + data);
		// Bridge calls arrive on a WebView background thread, but loadUrl must run on the UI
		// thread.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mWebView.loadUrl("javascript: receiveMsgFromExternal('" + escapeJs(cmd)
						+ "','" + escapeJs(data) + "')");
			}
		});
	}

	@JavascriptInterface
	public void showToast(String smsg) {
		ToastManager.showText(mActivity, smsg);
	}

	
	@JavascriptInterface
	public void sendMsgToExternal(String cmd, String object) {
		ALog.e("cmd:" + cmd);
		// The owner's handler receives WEB_SUCCESS. In WebFunciton, that message cancels the
		// pending load timeout.
		if (WEB_SYSTEM_READY.equals(cmd)) {
			mHandler.sendEmptyMessage(WebFunciton.WEB_SUCCESS);
		} else if (GET_CLIENT_CONFIG.equals(cmd)) {
			JSONObject ob = new JSONObject();
			try {
				// 1代表获取数据成功
				ob.put("datastate", 1);
				JSONObject config = new JSONObject();
				ob.put("configs", config);
				config.put("u_id", UserData.getUserId(mActivity));
				// The token is the user id, an underscore and a fixed salt string, hashed with
				// MD5. For user 42, the input is "42_" followed by the salt.
				StringBuffer token = new StringBuffer();
				token.append(UserData.getUserId(mActivity));
				token.append("_");
				token.append("YOUR_TOKEN_SALT");
				config.put("channel", "test");
				config.put("u_avatar", UserData.getUserHead(mActivity));
				config.put("md5_token", MD5.change(token.toString()));
				// The stored fontSize preference is converted by FontSize.change before it is
				// sent.
				config.put("font_size", GuoXueConstant.FontSize.change(SharedUtil.getIntValue(mActivity, "fontSize")));
				
				// The reply reuses the request's cmd, so the page can match the answer to its
				// request.
				receiveMsgFromExternal(cmd, ob.toString());
			} catch (JSONException e) {
				// On a JSON failure the error is only printed, and the page gets no reply.
				e.printStackTrace();
			}
		} else if(SHOW_COMMENTS.equals(cmd)){
			try {
				// object must be JSON text with an integer w_id. A missing key or bad text throws
				// JSONException, and no screen opens.
				JSONObject data = new JSONObject(object);
				Intent intent = new Intent();
				intent.setClass(mActivity, MoreCommentActivity.class);
				intent.putExtra("word_id", data.getInt("w_id"));
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.animation_enter,
						R.anim.back_exit);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if(SHOW_AUTHOR_INFO_PAGE.equals(cmd)){
			try {
				// This branch follows the same pattern as SHOW_COMMENTS, except the id is read
				// from a_id.
				JSONObject data = new JSONObject(object);
				Intent intent = new Intent();
				intent.setClass(mActivity, AuthorActivity.class);
				intent.putExtra("author", data.getInt("a_id"));
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.animation_enter, R.anim.back_exit);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if(REPLAY_COMMENT_BY_ID.equals(cmd)){
			try {
				JSONObject data = new JSONObject(object);
				// obtainMessage binds the message to mHandler. sendToTarget delivers the
				// CommentItem with its id and name to the owner on the handler's thread.
				Message msg = mHandler.obtainMessage();
				msg.what = WebFunciton.WEB_REPLAY_COMMENT_BY_ID;
				CommentItem item = new CommentItem();
				item.m_id = data.getInt("id");
				item.authorName = data.getString("name");
				msg.obj = item;
				msg.sendToTarget();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
