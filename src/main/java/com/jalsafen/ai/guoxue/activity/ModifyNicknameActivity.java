/*
 * Lets the user edit the nickname and send it to the server, with the field prefilled from the
 * locally stored name. The title's right button sends the text behind a cancelable progress
 * dialog. On success the callback stores the name, reports RESULT_OK and closes the screen.
 * Cancelling the dialog or destroying the screen cancels the pending request.
 */
package com.jalsafen.ai.guoxue.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.http.core.HttpRequest;
import com.jalsafen.ai.guoxue.http.core.ReponseDataListeners;
import com.jalsafen.ai.guoxue.http.service.UserInfoResponse;
import com.jalsafen.ai.guoxue.http.service.WebHttpService;
import com.jalsafen.ai.guoxue.r.R;
import com.jalsafen.ai.guoxue.view.ToastManager;

public class ModifyNicknameActivity extends BackWithBtnActivity implements
		ReponseDataListeners, OnCancelListener {

	/**
	 * The edit request in flight, kept so that onCancel and onDestroy can cancel it.
	 */
	private HttpRequest mRequest;
	private EditText mNameET;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modify_nickname);
		setActivityTitle(R.string.title_modify_nickname);
		mNameET = (EditText) findViewById(R.id.nameET);
		mNameET.setText(UserData.getUserName(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("修改昵称");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("修改昵称");
		MobclickAgent.onPause(this);
	}
	@Override
	public void onTitleRightIV(View view) {
		// Empty input is ignored silently. Only the name argument is set, and the brief and third
		// argument are passed as null.
		if (!TextUtils.isEmpty(mNameET.getText())) {
			String name = mNameET.getText().toString();
			showProgress(R.string.pgs_modify_nickname, this);
			mRequest = WebHttpService.getInstance().edit(name, null, null, this);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRequest != null) {
			mRequest.cancel();
		}
	}

	@Override
	public void onSuccessResult(HttpRequest httpRequest, int rqType,
			int statusCode, Object object) {
		// Only request type 4 is handled. When a reply parses but its state is not OK, the server
		// message is shown and the screen stays open.
		if (4 == rqType) {
			dismissProgress();
			UserInfoResponse userResponse = (UserInfoResponse) object;
			if (userResponse != null && userResponse.isSuccess()) {
				if (userResponse.isStateOK()) {
					// The name is stored from the response's user_name, so UserData keeps the
					// server's version rather than the typed text.
					UserData.putUserName(this, userResponse.user_name);
					dismissProgress();
					ToastManager.showText(this, userResponse.msg);
					setResult(Activity.RESULT_OK);
					finish();
					overridePendingTransition(R.anim.back_enter,
							R.anim.animation_exit);
				}else{
					ToastManager.showText(this, userResponse.msg);
				}
			} else {
				ToastManager.showText(this, R.string.msg_error);
			}
		}
	}

	@Override
	public void onErrorResult(HttpRequest httpRequest, int rqType,
			int statusCode, Throwable error) {
		// Unlike the success callback, this runs for any request type: it closes the progress
		// dialog and shows the status code.
		dismissProgress();
		ToastManager.showText(this, "statusCode:" + statusCode);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Nulling the field after cancelling keeps onDestroy from cancelling the same request
		// again.
		if (mRequest != null) {
			mRequest.cancel();
			mRequest = null;
		}
	}
}
