/*
 * Shows one SubscribeItem, received under the guoxueData extra, as two tabs backed by StudyView
 * and AskView, with a title-bar button for subscribing to it. The button is hidden whenever
 * GuoXueDao already returns a stored row for the item's id, checked at start and after each save.
 * Signed-in users subscribe through WebHttpService with this activity as the response listener,
 * while anonymous users are saved straight to the database. Either path sends a
 * guoxue_item_refresh broadcast on success.
 */
package com.jalsafen.ai.guoxue.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.data.CategoryItem;
import com.jalsafen.ai.guoxue.data.SubscribeItem;
import com.jalsafen.ai.guoxue.fragment.AskView;
import com.jalsafen.ai.guoxue.fragment.StudyView;
import com.jalsafen.ai.guoxue.http.core.HttpRequest;
import com.jalsafen.ai.guoxue.http.core.ReponseDataListeners;
import com.jalsafen.ai.guoxue.http.service.MsgResponse;
import com.jalsafen.ai.guoxue.http.service.WebHttpService;
import com.jalsafen.ai.guoxue.provider.GuoXueDao;
import com.jalsafen.ai.guoxue.r.R;
import com.jalsafen.ai.guoxue.view.ToastManager;

public class SubscribeInformationActivity extends BackWithBtnActivity implements AdapterView.OnItemClickListener,
		ReponseDataListeners, DialogInterface.OnCancelListener {
	private SubscribeItem mSubscribeItem;
	private HttpRequest mRequest;
	private TabHost mTabHost;
	private StudyView study;
	private AskView ask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribe_information);
		Button mTitleRightBTN = (Button) findViewById(R.id.titleRightBTN);
		mTitleRightBTN.setVisibility(View.VISIBLE);
		mTitleRightBTN.setText("订阅");
		mTitleRightBTN.setTextColor(getResources().getColor(R.color.color_red));
		mTitleRightBTN.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		// Requires the guoxueData extra; without it mSubscribeItem is null and the title call that
		// follows throws.
		mSubscribeItem = (SubscribeItem) getIntent().getSerializableExtra("guoxueData");
		setActivityTitle(mSubscribeItem.name);
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup must run before addTab when the TabHost comes from findViewById rather than from a
		// TabActivity.
		mTabHost.setup();
		mTabHost.addTab(mTabHost.newTabSpec("one")
				.setIndicator(init(LayoutInflater.from(this), R.string.str_xue, R.drawable.icon_study)).setContent(R.id.tab1));
		mTabHost.addTab(mTabHost.newTabSpec("two")
				.setIndicator(init(LayoutInflater.from(this), R.string.str_wen, R.drawable.icon_ask)).setContent(R.id.tab2));
		study = new StudyView(this, findViewById(R.id.tab1), mSubscribeItem);
		ask = new AskView(this, findViewById(R.id.tab2), mSubscribeItem);
		if(GuoXueDao.getInstance(this).querySubscribe(mSubscribeItem.id) != null ){
			setTitleRightBTNVisibility(View.GONE);
		}
		
	}

	/**
	 * Inflates one tab indicator, setting its label and placing the icon to the left of the text.
	 */
	private View init(LayoutInflater inflater, int text, int iconId) {
		View view = inflater.inflate(R.layout.view_study_and_ask, null);
		TextView tabIcon = (TextView) view.findViewById(R.id.tabicon);
		tabIcon.setText(text);
		tabIcon.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
		return view;
	}

	@Override
	public void onTitleRightIV(View v) {
		if (UserData.isLogin(this)) {
			showProgress(R.string.pgs_attention, this);
			// showProgress receives this activity as its cancel listener, so cancelling the dialog
			// reaches onCancel and the pending request.
			mRequest = WebHttpService.getInstance().subscribe(mSubscribeItem, this);
		} else {
			// Anonymous subscribe: the item is saved with isLocal true, then queried again so the
			// button is hidden only if the row was actually stored.
			mSubscribeItem.isLocal = true;
			GuoXueDao.getInstance(this).insertSubscribe(this, mSubscribeItem);
			if (GuoXueDao.getInstance(this).querySubscribe(mSubscribeItem.id) != null) {
				setTitleRightBTNVisibility(View.GONE);
			}
			Intent intent = new Intent("guoxue_item_refresh");
			sendBroadcast(intent);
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicked rows from any list that uses this activity as its listener are cast to
		// CategoryItem; their id, type, title and desc open InformationWithBackActivity.
		CategoryItem bookData = (CategoryItem) parent.getItemAtPosition(position);
		InformationWithBackActivity.startInformationWithBackActivity(this, bookData.id, bookData.type,
				bookData.title,bookData.desc);
	}

	@Override
	public void onSuccessResult(HttpRequest request, int requestId, int statusCode, Object data) {
		// Only requestId 9 is handled. On a confirmed subscribe, the item from the request bundle
		// is saved with isLocal false, unlike the anonymous path, and the button hides once the
		// row can be read back.
		if (9 == requestId) {
			MsgResponse msgResponse = (MsgResponse) data;
			if (msgResponse != null && msgResponse.isSuccess()) {
				if (msgResponse.isStateOK()) {
					SubscribeItem item = (SubscribeItem) request.getBundle().getSerializable("subscribe");
					item.isLocal = false;
					GuoXueDao.getInstance(this).insertSubscribe(this, item);
					ToastManager.showText(this, msgResponse.msg);
					Intent intent = new Intent("guoxue_item_refresh");
					sendBroadcast(intent);
					if(GuoXueDao.getInstance(this).querySubscribe(mSubscribeItem.id) != null ){
						setTitleRightBTNVisibility(View.GONE);
					}
				} else {
					ToastManager.showText(this, msgResponse.msg);
				}
			} else {
				ToastManager.showText(this, R.string.msg_error_net);
			}
			dismissProgress();
		}
	}

	@Override
	public void onErrorResult(HttpRequest request, int requestId, int statusCode, Throwable e) {
		if (9 == requestId) {
			dismissProgress();
			ToastManager.showText(this, "statusCode:" + statusCode);
		}
	}

	/**
	 * Clearing mRequest after cancelling it keeps onDestroy from cancelling the same request a
	 * second time.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		if (mRequest != null) {
			mRequest.cancel();
			mRequest = null;
		}
	}
}
