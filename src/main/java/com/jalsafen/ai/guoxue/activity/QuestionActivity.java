/*
 * Lets the user ask a new question about a SubscribeItem or modify an existing QuestionItem,
 * depending on the activityType extra set by the two static starters. onCreate restores the saved
 * draft for a new question, or fills the fields from the item being edited, and onStop saves the
 * draft back only in ask mode. The title bar's right action checks the title and description,
 * requiring at least 8 description characters, then sends publish_ask or modify_ask through
 * WebHttpService. Replies arrive in onSuccessResult and onErrorResult, and cancelling the progress
 * dialog or destroying the activity cancels the held request.
 */
package com.jalsafen.ai.guoxue.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jalsafen.ai.guoxue.common.SharedUtil;
import com.jalsafen.ai.guoxue.data.QuestionItem;
import com.jalsafen.ai.guoxue.data.SubscribeItem;
import com.jalsafen.ai.guoxue.http.core.HttpRequest;
import com.jalsafen.ai.guoxue.http.core.ReponseDataListeners;
import com.jalsafen.ai.guoxue.http.service.MsgResponse;
import com.jalsafen.ai.guoxue.http.service.WebHttpService;
import com.jalsafen.ai.guoxue.r.R;
import com.jalsafen.ai.guoxue.view.ToastManager;

public class QuestionActivity extends BackWithBtnActivity implements
		ReponseDataListeners, OnCancelListener {
	/**
	 * Question title and description inputs; the description must have at least 8 characters
	 * before sending.
	 */
	public EditText mArticleNameET, mArticleBreifET;
	/**
	 * Request in flight, cancelled on dialog cancel or in onDestroy.
	 */
	private HttpRequest mHttpRequest;
	/**
	 * Subject of a new question; set only in 4101 mode, and its id is sent with publish_ask.
	 */
	private SubscribeItem mGuoXueDataItem;
	/**
	 * Question being edited; set only in 4102 mode, and its id is sent with modify_ask.
	 */
	private QuestionItem mQuestionItem;
	private int mActivityType;

	public static void startAskActivity(Activity context, SubscribeItem item) {
		Intent intent = new Intent();
		intent.setClass(context, QuestionActivity.class);
		// 4101: ask a new question
		intent.putExtra("activityType", 4101);
		// The SubscribeItem travels as a Serializable extra and is read back in onCreate.
		intent.putExtra("guoxueData", item);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.animation_enter,
				R.anim.back_exit);
	}

	public static void startAskModifyActivity(Activity context,
											  QuestionItem item) {
		Intent intent = new Intent();
		intent.setClass(context, QuestionActivity.class);
		// 4102: modify an existing question
		intent.putExtra("activityType", 4102);
		intent.putExtra("ask", item);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.animation_enter,
				R.anim.back_exit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask);
		mArticleNameET = (EditText) findViewById(R.id.articleNameET);
		mArticleBreifET = (EditText) findViewById(R.id.articleBreifET);

		// A missing extra falls back to ask mode.
		mActivityType = getIntent().getIntExtra("activityType",
				4101);

		if (mActivityType == 4101) {
			// The draft under ask_name and ask_brief is restored into the fields, and onStop
			// writes the same keys.
			mGuoXueDataItem = (SubscribeItem) getIntent().getSerializableExtra(
					"guoxueData");
			setActivityTitle(R.string.title_ask);
			mArticleNameET
					.setText(SharedUtil.getStringValue(QuestionActivity.this,
							"ask_name"));
			mArticleBreifET
					.setText(SharedUtil.getStringValue(QuestionActivity.this,
							"ask_brief"));
		} else if (mActivityType == 4102) {
			// Edit mode ignores the draft and shows the question's current title and desc.
			mQuestionItem = (QuestionItem) getIntent().getSerializableExtra(
					"ask");
			setActivityTitle(R.string.title_modify_ask);
			mArticleNameET.setText(mQuestionItem.title);
			mArticleBreifET.setText(mQuestionItem.desc);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// keep the unfinished draft of a new question
		if (mActivityType == 4101) {
			SharedUtil.saveStringValue(QuestionActivity.this,
					"ask_name", mArticleNameET.getText()
							.toString());
			SharedUtil.saveStringValue(QuestionActivity.this,
					"ask_brief", mArticleBreifET.getText()
							.toString());
		}
	}

	@Override
	public void onTitleRightIV(View view) {
		// Checks run in order and stop at the first failure: empty title, empty description, then
		// a description under 8 characters. For example, a 7-character description gives the
		// must-be-more-than-8 toast and nothing is sent.
		if (TextUtils.isEmpty(mArticleNameET.getText())) {
			ToastManager.showText(this, R.string.msg_no_problem);
		} else if (TextUtils.isEmpty(mArticleBreifET.getText())) {
			ToastManager.showText(this, R.string.msg_no_problem);
		} else if (mArticleBreifET.getText().length() < 8) {
			ToastManager.showText(this,
					R.string.msg_describle_problem_must_more_8);
		} else {
			// Each mode has its own progress text and service call; with any other activityType
			// nothing is shown or sent.
			if (mActivityType == 4101) {
				showProgress(R.string.pgs_asking, this);
				mHttpRequest = WebHttpService.getInstance().publish_ask(
						mGuoXueDataItem.id,
						mArticleNameET.getText().toString(),
						mArticleBreifET.getText().toString(), this);
			} else if (mActivityType == 4102) {
				showProgress(R.string.pgs_modify_asking, this);
				mHttpRequest = WebHttpService.getInstance().modify_ask(
						mQuestionItem.id,
						mArticleNameET.getText().toString(),
						mArticleBreifET.getText().toString(), this);
			}
		}
	}

	@Override
	public void onSuccessResult(HttpRequest request, int requestId,
			int statusCode, Object object) {
		// Id 6 clears the draft fields before finishing, and id 33 only finishes. Both close the
		// dialog first and show a generic error for a null or unsuccessful response. Otherwise
		// they toast the server message, whatever its state.
		if (6 == requestId) {
			dismissProgress();
			MsgResponse response = (MsgResponse) object;
			if (response == null || !response.isSuccess()) {
				ToastManager.showText(this, R.string.msg_error);
			} else {
				if (response.isStateOK()) {
					// asked: onStop then keeps an empty draft
					mArticleNameET.setText("");
					mArticleBreifET.setText("");
					finish();
				}
				ToastManager.showText(this, response.msg);
			}
		} else if (33 == requestId) {
			dismissProgress();
			MsgResponse response = (MsgResponse) object;
			if (response == null || !response.isSuccess()) {
				ToastManager.showText(this, R.string.msg_error);
			} else {
				if (response.isStateOK()) {
					finish();
				}
				ToastManager.showText(this, response.msg);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any request still held when the screen is destroyed.
		if (mHttpRequest != null) {
			mHttpRequest.cancel();
		}
	}

	@Override
	public void onErrorResult(HttpRequest request, int requestId,
			int statusCode, Throwable error) {
		// Any failure, whatever its request id, closes the dialog and shows the raw status code.
		dismissProgress();
		ToastManager.showText(this, "statusCode:" + statusCode);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the progress dialog abandons the ask or modify request and clears the
		// reference to it.
		if (mHttpRequest != null) {
			mHttpRequest.cancel();
			mHttpRequest = null;
		}
	}
}
