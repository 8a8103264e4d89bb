/*
 * Lets the user edit the profile brief and send it to the server, with the field prefilled from
 * the locally stored brief. Tapping the title's right button sends the text and shows a cancelable
 * progress dialog. On success the callback stores the result locally, reports RESULT_OK and closes
 * the screen. Cancelling the dialog or destroying the screen cancels the request in flight.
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

public class ModifyBriefActivity extends BackWithBtnActivity implements
		ReponseDataListeners, OnCancelListener {

	/**
	 * The edit request in flight, kept so that onCancel and onDestroy can cancel it.
	 */
	private HttpRequest mRequest;
	private EditText mBriefET;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modify_brief);
		setActivityTitle(R.string.title_modify_brief);
		mBriefET = (EditText) findViewById(R.id.briefET);
		mBriefET.setText(UserData.getUserBrief(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("修改简介");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("修改简介");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onTitleRightIV(View view) {
		// Empty input is ignored without any message. Only the brief argument is set, and the
		// other two are passed as null.
		if (!TextUtils.isEmpty(mBriefET.getText())) {
			String brief = mBriefET.getText().toString();
			showProgress(R.string.pgs_modify_brief, this);
			mRequest = WebHttpService.getInstance().edit(null, brief, null, this);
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
		// Only request type 4 is handled; results of any other type are ignored.
		if (4 == rqType) {
			dismissProgress();
			UserInfoResponse userResponse = (UserInfoResponse) object;
			if (userResponse != null && userResponse.isSuccess()) {
				// When a reply parses but its state is not OK, the server message is shown and the
				// screen stays open, so the user can edit and send again.
				if (userResponse.isStateOK()) {
					// The brief is stored from the response's user_info field, not from the typed
					// text.
					UserData.putUserBrief(this, userResponse.user_info);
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
		if (4 == rqType) {
			dismissProgress();
			ToastManager.showText(this, "statusCode:" + statusCode);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Nulling the field after cancelling means onDestroy will not cancel the same request
		// again.
		if (mRequest != null) {
			mRequest.cancel();
			mRequest = null;
		}
	}
}
