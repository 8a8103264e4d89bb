/*
 * Shows an author's profile. onCreate reads the "author" extra and requests that author's info,
 * keeping the request in mHttpRequest; onDestroy cancels whatever request that field holds last. A
 * successful response with id 34 stores the author, fills the name, label, bio, avatar, follow
 * button and a three-page ViewPager. A failed one shows the reload view, whose onReload sends the
 * same request again. The title-right button sends a follow or unfollow request under a progress
 * dialog; ids 20 and 21 switch the button state when the server reports success. Tab taps change
 * the page, and onPageSelected slides an underline image between thirds of the screen width.
 */
package com.jalsafen.ai.guoxue.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.adapter.AuthorContentsAdapter;
import com.jalsafen.ai.guoxue.common.BitmapC;
import com.jalsafen.ai.guoxue.common.LoadViewHelper;
import com.jalsafen.ai.guoxue.data.AuthorItem;
import com.jalsafen.ai.guoxue.http.core.HttpRequest;
import com.jalsafen.ai.guoxue.http.core.ReponseDataListeners;
import com.jalsafen.ai.guoxue.http.service.AuthorResponse;
import com.jalsafen.ai.guoxue.http.service.MsgResponse;
import com.jalsafen.ai.guoxue.http.service.WebHttpService;
import com.jalsafen.ai.guoxue.r.R;
import com.jalsafen.ai.guoxue.view.ToastManager;

/** 作者页面
 * @ClassName: AuthorActivity
 */
public class AuthorActivity extends BackWithBtnFragmentActivity implements ReponseDataListeners,ViewPager.OnPageChangeListener,View.OnClickListener,LoadViewHelper.OnReloadLisenter{
	
	/**
	 * Page index the underline currently sits under, 0 to 2; it changes only when onPageSelected
	 * builds an animation.
	 */
	private int currIndex=0;//当前页卡编号
	/**
	 * Pixel offsets for pages 1 and 2, recomputed from the display width on every page change.
	 */
	private int position_one,position_two;//动画图片偏移量
	private ImageView mLineIV;
	private ViewPager mViewPager;
	private Button mTitleRightBTN;
	private AuthorContentsAdapter mAuthorContentsAdapter;
	private HttpRequest mHttpRequest;
	private AuthorItem mAuthorItem;
	private LoadViewHelper mLoadViewHelper;
	/**
	 * 0 when the intent has no "author" extra.
	 */
	private int mAuthorId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_author);
		mAuthorId = getIntent().getIntExtra("author", 0);
		setActivityTitle(R.string.title_author);
		mViewPager = (ViewPager)findViewById(R.id.authorVP);
		mViewPager.setOnPageChangeListener(this);
		mLineIV = (ImageView)findViewById(R.id.lineIV);
		mTitleRightBTN = (Button)findViewById(R.id.titleRightBTN);
		// Hidden until the author info arrives; setAttention or setUnAttention then shows it
		// unless the author is the logged-in user.
		mTitleRightBTN.setVisibility(View.GONE);
		mLoadViewHelper = new LoadViewHelper(this, findViewById(R.id.baseLL), this);
		mHttpRequest = WebHttpService.getInstance().user_authorinfo(mAuthorId, this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the latest request is held, because each new request overwrites this field, so only
		// that one is cancelled.
		if(mHttpRequest != null) {
			mHttpRequest.cancel();
		}
	}
	
	@Override
	public void onTitleRightIV(View v) {
		if(UserData.isLogin(this)) {
			showProgress(R.string.pgs_attention);
			if(getString(R.string.str_attention).equals(mTitleRightBTN.getText())) {
				mHttpRequest = WebHttpService.getInstance().user_attention(mAuthorItem.id, this);
			}else {
				mHttpRequest = WebHttpService.getInstance().user_unattention(mAuthorItem.id, this);
			}
		}else {
			LoginActivity.startLogin(this);
		}
	}

	@Override
	public void onSuccessResult(HttpRequest request, int requestId,
			int statusCode, Object data) {
		if(requestId == 20) {
			MsgResponse response = (MsgResponse) data;
			// When the response is successful, the server message is toasted even if isStateOK is
			// false, but the button only changes when it is true. The progress dialog is dismissed
			// on every path.
			if(response != null && response.isSuccess()) {
				if(response.isStateOK()) {
					setAttention();
				}
				ToastManager.showText(AuthorActivity.this, response.msg);
			}else {
				ToastManager.showText(AuthorActivity.this, R.string.msg_error_net);
			}
			dismissProgress();
		}else if(requestId == 21) {
			MsgResponse response = (MsgResponse) data;
			if(response.isSuccess()) {
				if(response.isStateOK()) {
					setUnAttention();
				}
				ToastManager.showText(AuthorActivity.this, response.msg);
			}else {
				ToastManager.showText(AuthorActivity.this, R.string.msg_error_net);
			}
			dismissProgress();
		}else if(requestId == 34) {
			// On success the author is stored before setAuthorInformaiont reads it; on failure the
			// reload view lets the user retry.
			AuthorResponse response = (AuthorResponse) data;
			if(response.isSuccess()) {
				mAuthorItem = response.author;
				setAuthorInformaiont();
			}else {
				mLoadViewHelper.showReloadLL();
			}
		}
	}
	/**
	 * Requires mAuthorItem to be set, and is called only after a successful id 34 response.
	 */
	private void setAuthorInformaiont() {
		if(mAuthorItem.isAttention()) {
			setAttention();
		}else {
			setUnAttention();
		}
		mAuthorContentsAdapter = new AuthorContentsAdapter(getSupportFragmentManager(),mAuthorItem);
		mViewPager.setAdapter(mAuthorContentsAdapter);
		
		TextView authorNameTV = (TextView)findViewById(R.id.authorNameTV);
		TextView authorLabelTV = (TextView)findViewById(R.id.authorLabelTV);
		TextView authorBriefTV = (TextView)findViewById(R.id.authorBriefTV);
		ImageView authorIconIV = (ImageView)findViewById(R.id.authorIconIV);
		
		authorNameTV.setText(mAuthorItem.name);
		// The rank is used unless it is null or the literal text "null"; otherwise the lv value is
		// shown as the label.
		if(mAuthorItem.rank != null && !"null".equals(mAuthorItem.rank)) {
			authorLabelTV.setText(mAuthorItem.rank);
		}else {
			authorLabelTV.setText(mAuthorItem.lv);
		}
		
		authorBriefTV.setText(mAuthorItem.info);
		ImageLoader.getInstance().displayImage(mAuthorItem.icon_url, authorIconIV, BitmapC.head);
		
		// When isDeay is true, only the article tab is clickable. The question and collect tabs
		// become INVISIBLE rather than GONE, so they keep their space and the underline thirds
		// still line up.
		if(mAuthorItem.isDeay()) {
			findViewById(R.id.articleTV).setOnClickListener(this);
			findViewById(R.id.questionTV).setVisibility(View.INVISIBLE);
			findViewById(R.id.collectTV).setVisibility(View.INVISIBLE);
		}else {
			findViewById(R.id.articleTV).setOnClickListener(this);
			findViewById(R.id.questionTV).setOnClickListener(this);
			findViewById(R.id.collectTV).setOnClickListener(this);
		}
		// Swaps the loading view for the filled content.
		mLoadViewHelper.showContent();
	}
	private void setAttention() {
		// Compares the author id from the intent with the logged-in user's id, so the follow
		// button never appears on one's own profile.
		if(mAuthorId != UserData.getUserId(this)) {
			mTitleRightBTN = (Button)findViewById(R.id.titleRightBTN);
			mTitleRightBTN.setVisibility(View.VISIBLE);
			mTitleRightBTN.setText(R.string.str_has_attention);
			mTitleRightBTN.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_attention, 0, 0, 0);
		}
	}
	private void setUnAttention() {
		if(mAuthorId != UserData.getUserId(this)) {
			mTitleRightBTN = (Button)findViewById(R.id.titleRightBTN);
			mTitleRightBTN.setVisibility(View.VISIBLE);
			mTitleRightBTN.setText(R.string.str_attention);
			mTitleRightBTN.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_unattention, 0, 0, 0);
		}
	}
	/**
	 * Follow and unfollow failures toast a network error and close the progress dialog; a failed
	 * info load shows the reload view instead.
	 */
	@Override
	public void onErrorResult(HttpRequest request, int requestId, int statusCode,
			Throwable e) {
		if(requestId == 20) {
			ToastManager.showText(AuthorActivity.this, R.string.msg_error_net);
			dismissProgress();
		}else if(requestId == 21) {
			ToastManager.showText(AuthorActivity.this, R.string.msg_error_net);
			dismissProgress();
		}else if(requestId == 34) {
			mLoadViewHelper.showReloadLL();
		}
	}

	@Override
	public void onPageSelected(int position) {
		Animation animation = null;
		DisplayMetrics dm = getResources().getDisplayMetrics();// 获取分辨率

		// Example: with a 1080 px wide screen, w is 360, position_one is 360 and position_two is
		// 720. Moving from page 0 to page 2 therefore slides the line from 0 to 720 px.
		int w = dm.widthPixels / 3;
		position_one = w;
		position_two = w * 2;
		if (position == 0) {
			if (currIndex == 1) {
				animation = new TranslateAnimation(position_one, 0, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(position_two, 0, 0, 0);
			}
		} else if (position == 1) {
			if (currIndex == 0) {
				animation = new TranslateAnimation(0,position_one, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(position_two,position_one, 0, 0);
			}

		} else if (position == 2) {
			if (currIndex == 0) {
				animation = new TranslateAnimation(0,position_two, 0, 0);
			} else if (currIndex == 1) {
				animation = new TranslateAnimation(position_one,position_two, 0, 0);
			}
		}
		// If the selected page equals currIndex or falls outside 0 to 2, no animation is built and
		// currIndex stays unchanged.
		if(animation != null) {
			currIndex = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			mLineIV.startAnimation(animation);
		}
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onClick(View v) {
		// Each tab maps to page 0, 1 or 2. setCurrentItem then triggers onPageSelected, which
		// moves the underline.
		if(v.getId() == R.id.articleTV) {
			mViewPager.setCurrentItem(0);
		}else if(v.getId() == R.id.questionTV) {
			mViewPager.setCurrentItem(1);
		}else if(v.getId() == R.id.collectTV) {
			mViewPager.setCurrentItem(2);
		}
	}

	@Override
	public void onReload() {
		// Reissues the info request for the same author id, and keeps it in mHttpRequest so
		// onDestroy can cancel it.
		mHttpRequest = WebHttpService.getInstance().user_authorinfo(mAuthorId, this);
	}

}
