/*
 * Builds the right-hand menu of the main screen inside a container that the caller supplies, and
 * sends taps on its entries to other screens or web pages. The constructor inflates the layout
 * into that container, finds and wires each view, then fills them through the two refresh methods,
 * which callers can run again later. Profile details come from UserData and the counters from
 * values read through SharedUtil, and each refresh picks its content by whether a user is logged
 * in. Most taps pass through isLogin first, which opens the login screen for a logged-out user
 * instead of the target.
 */
package com.jalsafen.ai.guoxue.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.internal.ViewCompat;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.common.BitmapC;
import com.jalsafen.ai.guoxue.common.SharedUtil;
import com.jalsafen.ai.guoxue.r.R;
import com.jalsafen.ai.guoxue.web.WebFactory;

public class MainMenuRight implements OnClickListener, OnLongClickListener {

	/**
	 * Used as the context for inflating and for storage lookups, and as the activity that starts
	 * every target screen.
	 */
	private MainActivity2 mMainActivity;
	/**
	 * Owned by the caller: the menu layout is inflated into it, and every wired view is found
	 * under it.
	 */
	private ViewGroup mMainMenuRightLL;

	private ImageView mPersonalBTN;
	private LinearLayout mAttentionLL;
	private LinearLayout mCollectLL;
	private LinearLayout mMessagesLL;
	private TextView mAttentionTV;
	private TextView mCollectTV;
	private TextView mMessagesTV;
	private LinearLayout mArticleLL;
	private LinearLayout mQuestionsLL;
	private LinearLayout mCommentLL;
	private TextView mArticleTV;
	private TextView mQuestionsTV;
	private TextView mCommentTV;
	private LinearLayout mNoviceTaskLL;
	private LinearLayout mStoreLL;
	private LinearLayout mAttestationLL;

	public MainMenuRight(MainActivity2 mainActivity, ViewGroup mainMenuRightLL) {
		super();
		this.mMainActivity = mainActivity;
		this.mMainMenuRightLL = mainMenuRightLL;
		// Passing the container as the root attaches the inflated views to it, which is why the
		// findViewById calls below search the container.
		LayoutInflater.from(mMainActivity).inflate(R.layout.main_vew_menuright,
				mMainMenuRightLL);

		mPersonalBTN = (ImageView) mMainMenuRightLL.findViewById(R.id.personalIV);
		mPersonalBTN.setOnClickListener(this);
		mPersonalBTN.setOnLongClickListener(this);

		mAttentionLL = (LinearLayout) mMainMenuRightLL.findViewById(R.id.attentionLL);
		mAttentionLL.setOnClickListener(this);
		mCollectLL = (LinearLayout) mMainMenuRightLL.findViewById(R.id.collectLL);
		mCollectLL.setOnClickListener(this);
		mMessagesLL = (LinearLayout) mMainMenuRightLL.findViewById(R.id.messagesLL);
		mMessagesLL.setOnClickListener(this);
		mAttentionTV = (TextView) mMainMenuRightLL.findViewById(R.id.attentionTV);
		mCollectTV = (TextView) mMainMenuRightLL.findViewById(R.id.collectTV);
		mMessagesTV = (TextView) mMainMenuRightLL.findViewById(R.id.messagesTV);

		mArticleLL = (LinearLayout) mMainMenuRightLL.findViewById(R.id.articleLL);
		mArticleLL.setOnClickListener(this);
		mQuestionsLL = (LinearLayout) mMainMenuRightLL.findViewById(R.id.questionsLL);
		mQuestionsLL.setOnClickListener(this);
		mCommentLL = (LinearLayout) mMainMenuRightLL.findViewById(R.id.commentsLL);
		mCommentLL.setOnClickListener(this);
		mArticleTV = (TextView) mMainMenuRightLL.findViewById(R.id.articleTV);
		mQuestionsTV = (TextView) mMainMenuRightLL.findViewById(R.id.questionsTV);
		mCommentTV = (TextView) mMainMenuRightLL.findViewById(R.id.commentsTV);

		mNoviceTaskLL = (LinearLayout) mMainMenuRightLL.findViewById(R.id.noviceTaskLL);
		mNoviceTaskLL.setOnClickListener(this);
		mStoreLL = (LinearLayout) mMainMenuRightLL.findViewById(R.id.storeLL);
		mStoreLL.setOnClickListener(this);
		mAttestationLL = (LinearLayout) mMainMenuRightLL.findViewById(R.id.attestationLL);
		mAttestationLL.setOnClickListener(this);

		mMainMenuRightLL.findViewById(R.id.setupBTN).setOnClickListener(this);

		// These run last because both refreshes write to the views assigned above, which would
		// still be null if they ran earlier.
		refreshUserBaseInformaition();
		refreshUserStateInformaion();
	}

	/**
	 * Fills the avatar, name, brief and label from UserData. Unlike the counters, the name, info
	 * and label views are looked up through the whole activity, not the menu container, on every
	 * call. Both branches load the same fields and differ only in the label, which is shown for a
	 * logged-in user and set to GONE otherwise.
	 */
	public void refreshUserBaseInformaition() {
		if (UserData.isLogin(mMainActivity)) {
			ImageLoader.getInstance().displayImage(UserData.getUserHead(mMainActivity),
					mPersonalBTN, BitmapC.head);
			TextView personalNameTV = (TextView) mMainActivity
					.findViewById(R.id.personalNameTV);
			String name = UserData.getUserName(mMainActivity);
			personalNameTV.setText(name);
			TextView personalInfoTV = (TextView) mMainActivity
					.findViewById(R.id.personalInfoTV);
			personalInfoTV.setText(UserData.getUserBrief(mMainActivity));
			TextView personalLabelTV = (TextView) mMainActivity
					.findViewById(R.id.personalLabelTV);
			personalLabelTV.setVisibility(View.VISIBLE);
			String rank = UserData.getUserRank(mMainActivity);
			// A rank stored as the text "null" falls back to the user's level, just as a real null
			// does.
			if (rank == null || "null".equals(rank)) {
				personalLabelTV.setText(UserData.getUserLv(mMainActivity));
			} else {
				personalLabelTV.setText(rank);
			}
		} else {
			ImageLoader.getInstance().displayImage(UserData.getUserHead(mMainActivity),
					mPersonalBTN, BitmapC.head);

			TextView personalNameTV = (TextView) mMainActivity
					.findViewById(R.id.personalNameTV);
			personalNameTV.setText(UserData.getUserName(mMainActivity));
			TextView personalInfoTV = (TextView) mMainActivity
					.findViewById(R.id.personalInfoTV);
			personalInfoTV.setText(UserData.getUserBrief(mMainActivity));
			TextView personalLabelTV = (TextView) mMainActivity
					.findViewById(R.id.personalLabelTV);
			personalLabelTV.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the follow, collect and message counters only for a logged-in user. When logged out,
	 * their text is emptied and an icon is set as the background instead. The article, question
	 * and comment counts below are set in either state.
	 */
	public void refreshUserStateInformaion() {
		if (UserData.isLogin(mMainActivity)) {
			mAttentionTV.setText(String.valueOf(SharedUtil.getIntValue(mMainActivity,
					"userAttation")));
			mCollectTV.setText(String.valueOf(SharedUtil.getIntValue(mMainActivity,
					"userCollect")));
			mMessagesTV.setText(String.valueOf(SharedUtil.getIntValue(mMainActivity,
					"userMessage")));
			// Clears the icons that the logged-out branch sets, so that after a login the numbers
			// are not drawn over them.
			ViewCompat.setBackground(mAttentionTV, null);
			ViewCompat.setBackground(mCollectTV, null);
			ViewCompat.setBackground(mMessagesTV, null);
		} else {
			mAttentionTV.setText("");
			mAttentionTV.setBackgroundResource(R.drawable.icon_no_login_attention);
			mCollectTV.setText("");
			mCollectTV.setBackgroundResource(R.drawable.icon_no_login_collect);
			mMessagesTV.setText("");
			mMessagesTV.setBackgroundResource(R.drawable.icon_no_login_message);
		}
		// These are read whatever the login state is, so a logged-out user still sees whatever
		// SharedUtil returns for these keys.
		int article = SharedUtil.getIntValue(mMainActivity, "userAricle");
		mArticleTV.setText(String.valueOf(article));
		int question = SharedUtil.getIntValue(mMainActivity, "userQuestion");
		mQuestionsTV.setText(String.valueOf(question));
		int comment = SharedUtil.getIntValue(mMainActivity, "userComment");
		mCommentTV.setText(String.valueOf(comment));
	}
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.personalIV) {
			// 个人
			if (isLogin()) {
				startActivity(PersonalActivity.class);
			}
		} else if (vId == R.id.attentionLL) {
			if (isLogin()) {
				startActivity(MyAttentionActivity.class);
			}
		} else if (vId == R.id.collectLL) {
			if (isLogin()) {
				startActivity(MyCollectActivity.class);
			}
		} else if (vId == R.id.messagesLL) {
			if (isLogin()) {
				startActivity(MyMessagesActivity.class);
			}
		} else if (vId == R.id.articleLL) {
			if (isLogin()) {
				startActivity(MyArticleActivity.class);
			}
		} else if (vId == R.id.questionsLL) {
			if (isLogin()) {
				startActivity(MyQuestionsActivity.class);
			}
		} else if (vId == R.id.commentsLL) {
		} else if (vId == R.id.setupBTN) {
			// Settings opens without a login check.
			startActivity(SetUpActivity.class);
		} else if (vId == R.id.noviceTaskLL) {
			if (isLogin()) {
			    WebFactory.startNoviceTaskWeb(mMainActivity);
			}
		} else if (vId == R.id.storeLL) {
			if (isLogin()) {
			    WebFactory.startScoreWeb(mMainActivity);			}
		} else if (vId == R.id.attestationLL) {
			if (isLogin()) {
				WebFactory.startAttestationWeb(mMainActivity);			}
		}
	}

	/**
	 * Opens a screen by its explicit class. The transition is overridden straight after
	 * startActivity so that it applies to this launch.
	 */
	private void startActivity(Class<?> toActivity) {
		Intent intent = new Intent();
		intent.setClass(mMainActivity, toActivity);
		mMainActivity.startActivity(intent);
		mMainActivity.overridePendingTransition(R.anim.animation_enter, R.anim.back_exit);
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	/**
	 * Returns true when a user is logged in. Otherwise it starts the login screen as a side effect
	 * and returns false, so callers just skip their action.
	 */
	public boolean isLogin(){
		boolean isLogin = true;
		if (!UserData.isLogin(mMainActivity)) {
			isLogin = false;
			LoginActivity.startLogin(mMainActivity);
		}
		return isLogin;
	}
}
