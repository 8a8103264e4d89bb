/*
 * Shows the user's push settings: a range bar whose left thumb picks the push hour, and four
 * checkboxes for kinds of notification, all filled from UserData. setInit turns the stored hour
 * into a bar index and a label, and onIndexChangeListener updates the label as the thumb moves.
 * onViewClick turns the left index back into an hour and sends it, with the four flags, through
 * WebHttpService. A successful reply with an OK state is stored in UserData and the screen closes.
 * Umeng page tracking runs between onResume and onPause.
 */
package com.jalsafen.ai.guoxue.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.edmodo.rangebar.RangeBar;
import com.edmodo.rangebar.RangeBar.OnRangeBarChangeListener;
import com.umeng.analytics.MobclickAgent;
import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.http.core.HttpRequest;
import com.jalsafen.ai.guoxue.http.core.ReponseDataListeners;
import com.jalsafen.ai.guoxue.http.service.UserInfoResponse;
import com.jalsafen.ai.guoxue.http.service.WebHttpService;
import com.jalsafen.ai.guoxue.r.R;
import com.jalsafen.ai.guoxue.view.ToastManager;

public class PushSetActivity extends BackActivity implements
		ReponseDataListeners, OnRangeBarChangeListener, OnCancelListener {
	/**
	 * Only the left thumb carries meaning; setInit always puts the right thumb at index 6.
	 */
	private RangeBar mRangeBar;
	private TextView mPushSetTV;
	private CheckBox mNewCommendCB;
	private CheckBox mNewReplayCB;
	private CheckBox mNewAnswerCB;
	private CheckBox mNewAttentionCB;

	private HttpRequest mRequest;
	/**
	 * Labels from R.array.times_array, indexed by the left thumb index; loaded in setInit before
	 * any lookup in this class.
	 */
	private String[] mTimes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pushset);
		setActivityTitle(R.string.title_pushset);

		mPushSetTV = (TextView) findViewById(R.id.pushSetTV);
		mRangeBar = (RangeBar) findViewById(R.id.pushSB);
		mRangeBar.setOnRangeBarChangeListener(this);

		// Each checkbox starts from its stored UserData flag, Pa to Pd in order, and onViewClick
		// sends them as pa to pd in the same order.
		mNewCommendCB = (CheckBox) findViewById(R.id.newCommendCB);
		mNewCommendCB.setChecked(UserData.getUserPa(this));

		mNewReplayCB = (CheckBox) findViewById(R.id.newReplayCB);
		mNewReplayCB.setChecked(UserData.getUserPb(this));

		mNewAnswerCB = (CheckBox) findViewById(R.id.newAnswerCB);
		mNewAnswerCB.setChecked(UserData.getUserPc(this));

		mNewAttentionCB = (CheckBox) findViewById(R.id.newAttentionCB);
		mNewAttentionCB.setChecked(UserData.getUserPd(this));

		// Runs after the range bar and label are found, because it sets both.
		setInit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are paired across onResume and onPause so that Umeng records time
		// spent on this screen.
		MobclickAgent.onPageStart("推送设置页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("推送设置页");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the back animation pair after the default back handling.
		overridePendingTransition(R.anim.back_enter, R.anim.animation_exit);
	}

	@Override
	public void onViewClick(View view) {
		showProgress(R.string.pgs_setuping, this);

		// map the range bar index to the push hour
		int time = 20;
		// Indices 0 to 4 give hours 20 to 24, 5 gives 1 and 6 gives 2; for example, left index 5
		// sends time 1. Any other index keeps the default of 20.
		int left = mRangeBar.getLeftIndex();
		if (left == 0) {
			time = 20;
		} else if (left == 1) {
			time = 21;
		} else if (left == 2) {
			time = 22;
		} else if (left == 3) {
			time = 23;
		} else if (left == 4) {
			time = 24;
		} else if (left == 5) {
			time = 1;
		} else if (left == 6) {
			time = 2;
		}

		boolean pa = mNewCommendCB.isChecked();
		boolean pb = mNewReplayCB.isChecked();
		boolean pc = mNewAnswerCB.isChecked();
		boolean pd = mNewAttentionCB.isChecked();
		// This is the only request started here; its callbacks are matched by request id 37 below.
		mRequest = WebHttpService.getInstance().edit_pushset(time, pa, pb, pc,
				pd, this);
		showProgress(R.string.pgs_setuping, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRequest != null) {
			mRequest.cancel();
		}
	}

	@Override
	public void onSuccessResult(HttpRequest request, int requestId,
			int statusCode, Object object) {
		// A null or unsuccessful response shows a generic error and leaves the screen open. A
		// successful one always toasts the server message, and only an OK state stores the
		// returned user data and closes with the back animation.
		if (37 == requestId) {
			dismissProgress();
			UserInfoResponse response = (UserInfoResponse) object;
			if (response == null || !response.isSuccess()) {
				ToastManager.showText(this, R.string.msg_error);
			} else {
				if (response.isStateOK()) {
					UserData.initUser(this, response);
					finish();
					overridePendingTransition(R.anim.back_enter,
							R.anim.animation_exit);
				}
				ToastManager.showText(this, response.msg);
			}
		}
	}

	@Override
	public void onErrorResult(HttpRequest request, int requestId,
			int statusCode, Throwable error) {
		// Failures with other ids are ignored; for 37 the dialog is closed and the raw status code
		// is shown.
		if (37 == requestId) {
			dismissProgress();
			ToastManager.showText(this, "statusCode:" + statusCode);
		}
	}

	/**
	 * Reverses the mapping in onViewClick: a stored hour of 1 gives index 5 and thumbs (5, 6). An
	 * hour other than 20 to 24, 1 or 2 leaves index 0 and the bar unchanged, so the label shows
	 * the first time entry.
	 */
	private void setInit() {
		mTimes = getResources().getStringArray(R.array.times_array);
		int index = 0;
		int time = UserData.getUserPushTime(this);
		if (time == 20) {
			index = 0;
			mRangeBar.setThumbIndices(0, 6);
		} else if (time == 21) {
			index = 1;
			mRangeBar.setThumbIndices(1, 6);
		} else if (time == 22) {
			index = 2;
			mRangeBar.setThumbIndices(2, 6);
		} else if (time == 23) {
			index = 3;
			mRangeBar.setThumbIndices(3, 6);
		} else if (time == 24) {
			index = 4;
			mRangeBar.setThumbIndices(4, 6);
		} else if (time == 1) {
			index = 5;
			mRangeBar.setThumbIndices(5, 6);
		} else if (time == 2) {
			index = 6;
			mRangeBar.setThumbIndices(6, 6);
		}
		String tv = getString(R.string.str_pushset_time, mTimes[index]);
		mPushSetTV.setText(tv);
	}

	@Override
	public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex,
			int rightThumbIndex) {
		// The label follows the left thumb only; the right index is ignored.
		String tv = getString(R.string.str_pushset_time, mTimes[leftThumbIndex]);
		mPushSetTV.setText(tv);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the progress dialog cancels the pending settings request and clears the
		// reference to it.
		if (mRequest != null) {
			mRequest.cancel();
			mRequest = null;
		}
	}
}
