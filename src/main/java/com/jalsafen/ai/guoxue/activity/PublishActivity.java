/*
 * Lets the user write an article's name and brief, then either publish it as a new article or
 * modify an existing one, depending on the activityType extra set by the two static starters.
 * onCreate reads that type and fills the fields from a saved draft or from the passed WordItem,
 * and onStop saves the draft back only in new-article mode. The title bar's right action checks
 * both fields, shows a progress dialog and sends a publish or modify request through
 * WebHttpService, with this activity as listener. Replies arrive in onSuccessResult or
 * onErrorResult, and cancelling the dialog or destroying the activity cancels the held request.
 */
package com.jalsafen.ai.guoxue.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.jalsafen.ai.guoxue.common.SharedUtil;
import com.jalsafen.ai.guoxue.data.WordItem;
import com.jalsafen.ai.guoxue.http.core.HttpRequest;
import com.jalsafen.ai.guoxue.http.core.ReponseDataListeners;
import com.jalsafen.ai.guoxue.http.service.MsgResponse;
import com.jalsafen.ai.guoxue.http.service.WebHttpService;
import com.jalsafen.ai.guoxue.r.R;
import com.jalsafen.ai.guoxue.view.ToastManager;

public class PublishActivity extends BackWithBtnActivity implements
		ReponseDataListeners, OnCancelListener {
	/**
	 * Article title and brief inputs; both must be non-empty before anything is sent.
	 */
	private EditText mArticleNameET, mArticleBreifET;
	/**
	 * Latest request in flight, kept so that dialog cancel or onDestroy can cancel it.
	 */
	private HttpRequest mRequest;
	/**
	 * Mode taken from the launching Intent; only 4103 reads and saves the draft.
	 */
	private int mActivityType;
	/**
	 * Article being edited; set only in 4104 mode and null otherwise, which onTitleRightIV uses to
	 * choose publish over modify.
	 */
	private WordItem mWordItem;

	/**
	 * Opens the editor in new-article mode with the enter/exit animation pair; no item is passed,
	 * so the fields start from the saved draft.
	 */
	public static void startPublishActivity(Activity context) {
		Intent intent = new Intent();
		intent.setClass(context, PublishActivity.class);
		// 4103: publish a new article
		intent.putExtra("activityType", 4103);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.animation_enter,
				R.anim.back_exit);
	}

	public static void startPublishModifyActivity(Activity context, WordItem item) {
		Intent intent = new Intent();
		intent.setClass(context, PublishActivity.class);
		// 4104: modify an existing article
		intent.putExtra("activityType", 4104);
		// WordItem is passed as a Serializable extra and read back with getSerializableExtra in
		// onCreate.
		intent.putExtra("word", item);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.animation_enter,
				R.anim.back_exit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_publish);

		// A missing extra falls back to new-article mode.
		mActivityType = getIntent().getIntExtra("activityType",
				4103);

		mArticleNameET = (EditText) findViewById(R.id.articleNameET);
		mArticleBreifET = (EditText) findViewById(R.id.articleBreifET);

		if (mActivityType == 4103) {
			setActivityTitle(R.string.title_publish);

			mArticleNameET.setText(SharedUtil.getStringValue(PublishActivity.this, "publish_name"));
			mArticleBreifET.setText(SharedUtil.getStringValue(PublishActivity.this, "publish_brief"));

		} else if (mActivityType == 4104){
			// The fields are filled from the item's title and desc, and the draft keys are neither
			// read nor written in this mode.
			mWordItem = (WordItem) getIntent().getSerializableExtra("word");
			setActivityTitle(R.string.title_modify_publish);
			mArticleNameET.setText(mWordItem.title);
			mArticleBreifET.setText(mWordItem.desc);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// keep the unfinished draft of a new article
		if (mActivityType == 4103) {
			SharedUtil.saveStringValue(PublishActivity.this, "publish_name", mArticleNameET.getText().toString());
			SharedUtil.saveStringValue(PublishActivity.this, "publish_brief", mArticleBreifET.getText().toString());
		}
	}

	@Override
	public void onTitleRightIV(View view) {
		// Either field empty gives the same toast and sends nothing; non-empty text is sent as
		// typed, without trimming.
		if (TextUtils.isEmpty(mArticleNameET.getText())) {
			ToastManager.showText(this, R.string.msg_no_article);
		} else if (TextUtils.isEmpty(mArticleBreifET.getText())) {
			ToastManager.showText(this, R.string.msg_no_article);
		} else {
			// This activity is passed along with the progress text, and its onCancel cancels
			// mRequest.
			showProgress(R.string.pgs_publishing, this);
			// Branches on mWordItem rather than mActivityType: a null item publishes a new
			// article, otherwise the item's id is sent with the edited text.
			if (mWordItem == null) {
				mRequest = WebHttpService.getInstance().publish(
						mArticleNameET.getText().toString(),
						mArticleBreifET.getText().toString(), this);
			} else {
				mRequest = WebHttpService.getInstance().modify(
						mWordItem.id,
						mArticleNameET.getText().toString(),
						mArticleBreifET.getText().toString(), this);
			}
		}
	}

	@Override
	public void onSuccessResult(HttpRequest request, int requestId,
			int statusCode, Object object) {
		// Replies are told apart by request id: 6 clears the fields before finishing, and 33 only
		// finishes. In both cases a null or unsuccessful response shows a generic error. A
		// successful one always toasts the server message, and the activity closes only when the
		// state is OK.
		if (6 == requestId) {
			dismissProgress();
			MsgResponse response = (MsgResponse) object;
			if (response == null || !response.isSuccess()) {
				ToastManager.showText(this, R.string.msg_error);
			} else {
				if (response.isStateOK()) {
					dismissProgress();
					// the draft is published: onStop keeps empty fields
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
					dismissProgress();
					finish();
				}
				ToastManager.showText(this, response.msg);
			}
		}
	}
	
	@Override
	public void onErrorResult(HttpRequest request, int requestId,
			int statusCode, Throwable error) {
		// Any failure, whatever its request id, closes the progress dialog and shows the raw HTTP
		// status code.
		dismissProgress();
		ToastManager.showText(this, "statusCode:" + statusCode);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the request still held when the activity is destroyed, for example when the user
		// backs out while a publish is pending.
		if (mRequest != null) {
			mRequest.cancel();
			mRequest = null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Runs when the progress dialog is cancelled; the pending publish or modify is abandoned
		// and forgotten.
		if (mRequest != null) {
			mRequest.cancel();
			mRequest = null;
		}
	}
}
