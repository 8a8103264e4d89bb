/*
 * Account page of the home screen: shows the user's avatar, name, brief and rank or level, plus
 * attention, collect, message, article, question and comment counts, all read from the UserData
 * and SharedUtil caches. onResume redraws both groups and starts analytics page tracking, which
 * onPause ends. A tap on an entry opens the matching activity or web page, but every entry except
 * settings first goes through isLogin, which opens the login screen instead when no one is logged
 * in. refresh asks GetUserInfoSerivce to fetch data, while refreshInfo only redraws from the
 * caches.
 */
package com.ixlefen.guoxue.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.android.common.util.ACLog;
import com.handmark.pulltorefresh.library.internal.ViewCompat;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.activity.LoginActivity;
import com.jalsafen.ai.guoxue.activity.MyArticleActivity;
import com.jalsafen.ai.guoxue.activity.MyAttentionActivity;
import com.jalsafen.ai.guoxue.activity.MyCollectActivity;
import com.jalsafen.ai.guoxue.activity.MyCommentActivity;
import com.jalsafen.ai.guoxue.activity.MyMessagesActivity;
import com.jalsafen.ai.guoxue.activity.MyQuestionsActivity;
import com.jalsafen.ai.guoxue.activity.PersonalActivity;
import com.jalsafen.ai.guoxue.activity.SetUpActivity;
import com.jalsafen.ai.guoxue.common.BitmapC;
import com.jalsafen.ai.guoxue.common.SharedUtil;
import com.jalsafen.ai.guoxue.service.GetUserInfoSerivce;
import com.jalsafen.ai.guoxue.web.WebFactory;
import com.ixlefen.guoxue.R;

public class AccountsFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {

	private LinearLayout mAttentionLL;
	private LinearLayout mCollectLL;
	private LinearLayout mMessagesLL;
	private LinearLayout mArticleLL;
	private LinearLayout mQuestionsLL;
	private LinearLayout mCommentLL;
	private LinearLayout mNoviceTaskLL;
	private LinearLayout mStoreLL;
	private LinearLayout mAttestationLL;
	/**
	 * Avatar image: a click opens the personal page once the user is logged in; long clicks are
	 * registered too.
	 */
	private ImageView mPersonalBTN;
	/**
	 * These TextViews show the counts inside the attention, collect, message, article, question
	 * and comment rows.
	 */
	private TextView mAttentionTV;
	private TextView mCollectTV;
	private TextView mMessagesTV;
	private TextView mArticleTV;
	private TextView mQuestionsTV;
	private TextView mCommentTV;

	public static AccountsFragment newInstance() {
		AccountsFragment fragment = new AccountsFragment();
		Bundle args = new Bundle();
		// Arguments are attached but carry no values.
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		// Not attached to the container here; the framework adds the returned view.
		View view = inflater.inflate(R.layout.fragment_accounts, container, false);
		// Widgets must be bound before onResume, because its refresh calls use these stored views.
		initWidget(view);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		ACLog.e("AccountsFragment----onResume");
		// Redrawn on every resume, so login state or cached counts that changed while the page was
		// away are shown on return.
		refreshUserBaseInformaition();
		refreshUserStateInformaion();

		MobclickAgent.onPageStart("账号主页");
	}
	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page opened in onResume; the two page names must match.
		MobclickAgent.onPageEnd("账号主页");
	}

	/**
	 * 初始化组件
	 */
	private void  initWidget(View parent) {
		//头像
		mPersonalBTN = (ImageView) parent.findViewById(R.id.personalIV);
		mPersonalBTN.setOnClickListener(this);
		mPersonalBTN.setOnLongClickListener(this);

		//关注信息
		mAttentionLL = (LinearLayout) parent.findViewById(R.id.attentionLL);
		mAttentionLL.setOnClickListener(this);
		mCollectLL = (LinearLayout) parent.findViewById(R.id.collectLL);
		mCollectLL.setOnClickListener(this);
		
		mMessagesLL = (LinearLayout) parent.findViewById(R.id.messagesLL);
		mMessagesLL.setOnClickListener(this);
		
		mAttentionTV = (TextView) parent.findViewById(R.id.attentionTV);
		mCollectTV = (TextView) parent.findViewById(R.id.collectTV);
		mMessagesTV = (TextView) parent.findViewById(R.id.messagesTV);

		//个人信息
		mArticleLL = (LinearLayout) parent.findViewById(R.id.articleLL);
		mArticleLL.setOnClickListener(this);
		
		mQuestionsLL = (LinearLayout) parent.findViewById(R.id.questionsLL);
		mQuestionsLL.setOnClickListener(this);
		
		mCommentLL = (LinearLayout) parent.findViewById(R.id.commentsLL);
		mCommentLL.setOnClickListener(this);
		
		mArticleTV = (TextView) parent.findViewById(R.id.articleTV);
		mQuestionsTV = (TextView) parent.findViewById(R.id.questionsTV);
		mCommentTV = (TextView) parent.findViewById(R.id.commentsTV);

		//福利中心
		mNoviceTaskLL = (LinearLayout) parent.findViewById(R.id.noviceTaskLL);
		mNoviceTaskLL.setOnClickListener(this);
		
		mStoreLL = (LinearLayout) parent.findViewById(R.id.storeLL);
		mStoreLL.setOnClickListener(this);
		
		mAttestationLL = (LinearLayout) parent.findViewById(R.id.attestationLL);
		mAttestationLL.setOnClickListener(this);
		
		//设置页面
		parent.findViewById(R.id.setupLL).setOnClickListener(this);

	}
	/**
	 * 刷新个人信息
	 */
	public void refreshUserBaseInformaition() {
		ACLog.e("refreshUserBaseInformaition----");
		// Avatar, name and brief are drawn in both branches; only the rank or level label depends
		// on login.
		if(UserData.isLogin(getActivity())){//登录

			ACLog.e("refreshUserBaseInformaition----isLogin");
			//用户头像
			ImageLoader.getInstance().displayImage(UserData.getUserHead(getActivity()), mPersonalBTN, BitmapC.head);
			//用户昵称
			TextView personalNameTV = (TextView) getActivity().findViewById(R.id.personalNameTV);
			String name =  UserData.getUserName(getActivity());
			personalNameTV.setText(name);
			//个人简介
			TextView personalInfoTV = (TextView)getActivity().findViewById(R.id.personalInfoTV);
			personalInfoTV.setText(UserData.getUserBrief(getActivity()));
			//勋章、押寨、等级
			TextView personalLabelTV = (TextView)getActivity().findViewById(R.id.personalLabelTV);
			personalLabelTV.setVisibility(View.VISIBLE);
			String rank = UserData.getUserRank(getActivity());//押寨不为空
			// Rank is shown when present, and the literal text "null" also counts as absent; a
			// stored rank of "null" therefore shows the level instead.
			if(rank!=null &&!"null".equals(rank)){
				personalLabelTV.setText(rank);
			}else{
				personalLabelTV.setText(UserData.getUserLv(getActivity()));
			}


		}else{//未登录
			//用户头像
			ImageLoader.getInstance().displayImage(UserData.getUserHead(getActivity()), mPersonalBTN, BitmapC.head);
			//用户昵称
			TextView personalNameTV = (TextView) getActivity().findViewById(R.id.personalNameTV);
			personalNameTV.setText(UserData.getUserName(getActivity()));
			//个人简介
			TextView personalInfoTV = (TextView)getActivity().findViewById(R.id.personalInfoTV);
			personalInfoTV.setText(UserData.getUserBrief(getActivity()));
			//勋章、押寨、等级
			TextView personalLabelTV = (TextView)getActivity().findViewById(R.id.personalLabelTV);
			// The label is hidden when logged out; the logged-in branch makes it visible again.
			personalLabelTV.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新用户个人状态信息
	 */
	public void refreshUserStateInformaion(){
		ACLog.e("refreshUserStateInformaion----");
		if(UserData.isLogin(getActivity())){//登录

			ACLog.e("refreshUserStateInformaion----isLogin");
			//获取缓存数据
			int attention = SharedUtil.getIntValue(getActivity(), "userAttation");
			// Counts come from SharedUtil under fixed keys and are shown as decimal text.
			mAttentionTV.setText(String.valueOf(attention));
			
			int collect = SharedUtil.getIntValue(getActivity(), "userCollect");
			mCollectTV.setText(String.valueOf(collect));
			
			int message = SharedUtil.getIntValue(getActivity(), "userMessage");
			mMessagesTV.setText(String.valueOf(message));

			// Removes the placeholder icons that the logged-out branch sets as backgrounds, so
			// numbers are not drawn over them after a login.
			ViewCompat.setBackground(mAttentionTV,null);
			ViewCompat.setBackground(mCollectTV,null);
			ViewCompat.setBackground(mMessagesTV,null);
		}else{//未登录
			// While logged out, each count is blanked and an icon background is shown in its
			// place.
			mAttentionTV.setText("");
			mAttentionTV.setBackgroundResource(R.drawable.icon_no_login_attention);
			
			mCollectTV.setText("");
			mCollectTV.setBackgroundResource(R.drawable.icon_no_login_collect);
			
			mMessagesTV.setText("");
			mMessagesTV.setBackgroundResource(R.drawable.icon_no_login_message);
		}

		//个人信息 文章、提问、评论
		int article = SharedUtil.getIntValue(getActivity(), "userAricle");
		mArticleTV.setText(String.valueOf(article));

		int question = SharedUtil.getIntValue(getActivity(), "userQuestion");
		mQuestionsTV.setText(String.valueOf(question));
		
		int comment= SharedUtil.getIntValue(getActivity(), "userComment");
		mCommentTV.setText(String.valueOf(comment));
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; every target except settings needs a login first.
		int id = v.getId();
		if (id == R.id.personalIV) {
			if(isLogin()){
				startActivity(PersonalActivity.class);
			}
		} else if (id == R.id.attentionLL) {
			if(isLogin()){
				startActivity(MyAttentionActivity.class);
			}
		} else if (id == R.id.collectLL) {
			if(isLogin()){
				startActivity(MyCollectActivity.class);
			}
		} else if (id == R.id.messagesLL) {
			if(isLogin()){
				startActivity(MyMessagesActivity.class);
			}
		} else if (id == R.id.articleLL) {
			if(isLogin()){
				startActivity(MyArticleActivity.class);
			}
		} else if (id == R.id.questionsLL) {
			if(isLogin()){
				startActivity(MyQuestionsActivity.class);
			}
		} else if (id == R.id.commentsLL) {
			if(isLogin()){
				startActivity(MyCommentActivity.class);
			}
		} else if (id == R.id.setupLL) {//设置界面
			// Settings opens without a login check.
			startActivity(SetUpActivity.class);
		} else if (id == R.id.noviceTaskLL) {//新手任务
			if(isLogin()){
				WebFactory.startNoviceTaskWeb(getActivity());
			}
		} else if (id == R.id.storeLL) {//积分商城
			if(isLogin()){
				WebFactory.startScoreWeb(getActivity());
			}
		} else if (id == R.id.attestationLL) {//认证中心
			if(isLogin()){
				WebFactory.startAttestationWeb(getActivity());
			}
		}

	}

	/**
	 * 启动下一个页面
	 */
	private void startActivity(Class<?> actvityClass){
		// Explicit intent to the given class, launched from the host activity with custom enter
		// and exit animations.
		Intent intent = new Intent();
		intent.setClass(getActivity(), actvityClass);
		getActivity().startActivity(intent);
		// Must follow startActivity directly for the transition to apply.
		getActivity().overridePendingTransition(R.anim.animation_enter, R.anim.back_exit);
	}



	@Override
	public boolean onLongClick(View v) {
		// Returning false leaves the long press unconsumed.
		return false;
	}


	/**
	 * 未登录时启动登录界面,返回是否已登录
	 */
	public boolean  isLogin(){
		// Side effect: when no one is logged in this launches the login screen and returns false,
		// so the caller just skips its action.
		boolean condition =false;
		if(!UserData.isLogin(getActivity())){
			LoginActivity.startLogin(getActivity());
		}else{
			condition =true;
		}
		return condition;
	}

	/**
	 * 刷新用户状态信息
	 */
	public void refresh(){
		// Starts GetUserInfoSerivce; nothing here redraws, so new values appear when refreshInfo
		// or onResume next reads the caches.
		Intent getUserInfo = new Intent();
		getUserInfo.setClass(getActivity(), GetUserInfoSerivce.class);
		getActivity().startService(getUserInfo);
	}

	/**
	 * 刷新用户个人信息和个人状态信息
	 */
	public void refreshInfo(){
		// Skips the redraw while the fragment is not attached, since both refresh methods read
		// through the activity.
		if(getActivity()!=null){
			refreshUserBaseInformaition();
			refreshUserStateInformaion();

		}
	}
}
