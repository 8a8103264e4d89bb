/*
 * Shows the about screen: onCreate fills the QQ, group and phone text views from string resources
 * and shows the client version name. A long press on the version toasts the Umeng channel and the
 * user id. The check-update button shows a progress dialog, starts a Umeng update check and
 * registers this activity as the update listener. onUpdateReturned then dismisses the dialog and
 * toasts the outcome. Page start and end are reported to Umeng analytics on resume and pause.
 */
package com.jalsafen.ai.guoxue.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.jalsafen.ai.guoxue.ClientData;
import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.r.R;
import com.jalsafen.ai.guoxue.view.ToastManager;

/** 关于
 * @ClassName: AboutActivity
 */
public class AboutActivity extends BackActivity implements UmengUpdateListener,View.OnLongClickListener{
	private ScrollView mSc;
	private TextView mVersionTV,mQQTV,mQQQunTV,mPhoneTV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setActivityTitle(R.string.title_about);
		
		mSc = (ScrollView)findViewById(R.id.sc);
		mSc.setFillViewport(true);
		mVersionTV = (TextView)findViewById(R.id.versionTV);
		mVersionTV.setOnLongClickListener(this);
		mQQTV = (TextView)findViewById(R.id.qqTV);
		mQQQunTV = (TextView)findViewById(R.id.qqqunTV);
		mPhoneTV = (TextView)findViewById(R.id.phoneTV);
		String qq = getString(R.string.str_about_qq);
		// Only the QQ string is parsed as HTML, so markup in that resource is rendered; the group
		// and phone strings are set as plain text.
		mQQTV.setText(Html.fromHtml(qq));
		
		String qqqun = getString(R.string.str_about_qqqun);
		mQQQunTV.setText(qqqun);
		
		String phone = getString(R.string.str_about_phone);
		mPhoneTV.setText(phone);
		
		mVersionTV.setText(ClientData.getInstance().getVersionName());
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause so analytics pairs the
		// two calls.
		MobclickAgent.onPageStart("关于页");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("关于页");
		MobclickAgent.onPause(this);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.back_enter, R.anim.animation_exit);
	}
	@Override
	public void onViewClick(View v) {
		int i = v.getId();
		if (i == R.id.checkUpdateBTN) {
			showProgress(R.string.msg_checkupdate);
			UmengUpdateAgent.setDefault();
			UmengUpdateAgent.forceUpdate(this); // 强制更新
			// onUpdateReturned is the only place that dismisses the progress dialog shown above.
			UmengUpdateAgent.setUpdateListener(this);
			
		}
	}
	
	@Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {
        //updateStatus 0:有更新 1：无更新 2：wifi是提示更新
        dismissProgress();
        // Status 0 has no case here, so it produces no toast; status 3 is reported as a network
        // error.
        switch (updateStatus) {
        case 1:
        	ToastManager.showText(this, R.string.msg_is_newest_version);
	        break;
	     case 2:
	    	ToastManager.showText(this, R.string.msg_is_update_in_wifi);
		    break;
		case 3:
			ToastManager.showText(this, R.string.msg_error_net);
			break;
		}
    }
	
	@Override
	public boolean onLongClick(View v) {
		ToastManager.showText(this, "channel:"+ClientData.getInstance().getUMChannel());
		ToastManager.showText(this, "id:"+(UserData.getUserId(this)));
		// Returning false leaves the long press unconsumed, so the view's normal click handling
		// can still run.
		return false;
	}

}
