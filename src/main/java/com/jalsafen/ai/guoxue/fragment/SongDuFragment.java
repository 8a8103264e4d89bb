/*
 * Shows a horizontal strip of dated entries for the subscribed item and loads the chosen entry's
 * page into a WebView. On view creation, request() checks BookCache on a worker thread and hands
 * the outcome to mHanler on the main thread. A same-day cache is parsed and shown; otherwise the
 * list is fetched over the network and, on success, shown, cached and stamped in the database.
 * setData fills the strip and loads the first entry, tapping an entry loads its page, and
 * WebStateListener callbacks switch LoadViewHelper between loading, content and reload views.
 * Vertical swipes on the page hide or show the strip.
 */
package com.jalsafen.ai.guoxue.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alex.log.ALog;
import com.jalsafen.ai.guoxue.ClientData;
import com.jalsafen.ai.guoxue.GuoXueConstant;
import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.common.BookCache;
import com.jalsafen.ai.guoxue.common.LoadViewHelper;
import com.jalsafen.ai.guoxue.data.SongDuItem;
import com.jalsafen.ai.guoxue.data.SubscribeItem;
import com.jalsafen.ai.guoxue.http.core.HttpRequest;
import com.jalsafen.ai.guoxue.http.core.ReponseDataListeners;
import com.jalsafen.ai.guoxue.http.service.SongDuListHandler;
import com.jalsafen.ai.guoxue.http.service.SongDuListResponse;
import com.jalsafen.ai.guoxue.http.service.WebHttpService;
import com.jalsafen.ai.guoxue.http.service.WordInfoResponse;
import com.jalsafen.ai.guoxue.provider.GuoXueDao;
import com.jalsafen.ai.guoxue.r.R;
import com.jalsafen.ai.guoxue.util.DateUtil;
import com.jalsafen.ai.guoxue.view.ScrollViewCustom;
import com.jalsafen.ai.guoxue.web.WebFunciton;

import java.util.List;

public class SongDuFragment extends BaseFragment implements View.OnClickListener,View.OnTouchListener,ReponseDataListeners,LoadViewHelper.OnReloadLisenter,WebFunciton.WebStateListener{

	private ScrollViewCustom	mCalendatHS;
	private WebView mWeb;
	private LinearLayout mCalendarLL;

	/**
	 * Comes from the arguments under guoxueData; its study_lastupdate decides whether the cache
	 * counts as fresh, and it is rewritten after a network load.
	 */
	private SubscribeItem mSubscribeItem;
	private LayoutInflater mInflater;
	private LoadViewHelper mLoadViewHelper;
	private WebFunciton mWebFunciton;

	/**
	 * True only while a hide or show animation of the strip runs; the animation listeners set and
	 * clear it.
	 */
	private boolean isScrolling;
	/**
	 * Y of the last ACTION_DOWN, compared with the ACTION_UP position to detect a vertical swipe.
	 */
	private float y;
	/**
	 * Whether the strip counts as shown; it flips at animation start, so a second swipe in the
	 * same direction is ignored once an animation has begun.
	 */
	private boolean mIsShow = true;

	private HttpRequest mRequest;
	/**
	 * Built without a Looper argument, so it binds to the thread that creates the fragment and
	 * runs setData and the network call there rather than on request()'s worker. what 12290
	 * carries a parsed cached response; any other value starts a fresh fetch of page 1 with 30
	 * rows.
	 */
	Handler mHanler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 12290) {
				SongDuListResponse response = (SongDuListResponse) msg.obj;
				setData(response);
			}else{
				mRequest = WebHttpService.getInstance().category_listbySD(1, 30, null, SongDuFragment.this);
			}
		}
	};


	public SongDuFragment() {
		super();
		ALog.i("BaiJiaFragment");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ALog.i("onCreate");
		// request() later dereferences this item, so the arguments must carry a SubscribeItem
		// under guoxueData.
		mSubscribeItem = (SubscribeItem) getArguments().getSerializable("guoxueData");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		ALog.i("onCreateView");
		View v = initFragment(inflater, container, savedInstanceState);
		mCalendatHS = (ScrollViewCustom) v.findViewById(R.id.calendatHS);
		mWeb = (WebView) v.findViewById(R.id.webView1);
		mWeb.setOnTouchListener(this);
		mCalendarLL = (LinearLayout) v.findViewById(R.id.calendarLL);
		mLoadViewHelper = new LoadViewHelper(v,mWeb,this);

		mWebFunciton = new WebFunciton(mActivity,mWeb,this,1);
		// Started only after mWebFunciton and mLoadViewHelper exist, because setData uses both.
		request();
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any in-flight list request, then destroys the WebView.
		if (mRequest != null) {
			mRequest.cancel();
		}
		if (mWeb != null) {
			mWeb.destroy();
		}
	}

	private void request(){
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The cache read and the JSON parse happen on this worker, and both results go
				// through mHanler. The cache is used only when it is present and study_lastupdate
				// falls on today, so yesterday's cache forces a network load.
				String data = BookCache.getInstance().getBookCache(mSubscribeItem, 1);
				if (data != null && DateUtil.isToday(mSubscribeItem.study_lastupdate)) {
					SongDuListHandler handler = new SongDuListHandler();
					SongDuListResponse response = (SongDuListResponse) handler.handle(1, data);
					Message msg = mHanler.obtainMessage();
					msg.what = 12290;
					msg.obj = response;
					msg.sendToTarget();
				}else{
					Message msg = mHanler.obtainMessage();
					msg.what = 12291;
					msg.sendToTarget();
				}

			}
		}).start();
	}

	public void onPause() {
		super.onPause();
		mWeb.onPause();
		ALog.e("onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		mWeb.onResume();
	}


	protected View initFragment(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_song2, null);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.song_child) {
			SongDuItem item = (SongDuItem) v.getTag();
			StringBuffer sbuf = new StringBuffer();
			// The URL is the share base, then the channel, user id and entry id separated by
			// slashes; setData builds the same URL for the first entry.
			sbuf.append(GuoXueConstant.server("http://share.study-site.example/song/"));
			sbuf.append(ClientData.getInstance().getUMChannel());
			sbuf.append("/");
			sbuf.append(UserData.getUserId(mActivity));
			sbuf.append("/");
			sbuf.append(item.id);
			mWeb.onPause();
			mWebFunciton.loadUrl(sbuf.toString());
			mWeb.onResume();
			// The loading view stays up until onListen reports content or failure.
			mLoadViewHelper.showLoadLL();
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		final int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			y = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Every finger lift starts the strip's scroller task, whether or not a swipe was
			// detected.
			mCalendatHS.startScrollerTask();
			// A finger moving up more than 30 px hides a shown strip: down at y=200 and up at
			// y=150 gives 50 > 30. The fill flags hold the exit animation's end state until
			// onAnimationEnd sets GONE.
			if (mIsShow && (y - event.getY()) > 30) {
				Animation animation = AnimationUtils.loadAnimation(mActivity,
						R.anim.popup_exit);
				animation.setAnimationListener(new Animation.AnimationListener() {

					public void onAnimationStart(Animation animation) {
						mIsShow = false;
						isScrolling = true;
					}

					public void onAnimationRepeat(Animation animation) {

					}

					public void onAnimationEnd(Animation animation) {
						isScrolling = false;
						mCalendarLL.setVisibility(ViewGroup.GONE);
					}
				});
				animation.setFillAfter(true);
				animation.setFillEnabled(true);
				mCalendarLL.setVisibility(ViewGroup.VISIBLE);
				mCalendarLL.startAnimation(animation);
			} else if (!mIsShow && (y - event.getY()) < -30) {
				Animation animation = AnimationUtils.loadAnimation(mActivity,
						R.anim.popup_enter);
				animation.setFillAfter(true);
				animation.setFillEnabled(true);
				animation.setAnimationListener(new Animation.AnimationListener() {

					public void onAnimationStart(Animation animation) {
						mIsShow = true;
						isScrolling = true;
					}

					public void onAnimationRepeat(Animation animation) {

					}

					public void onAnimationEnd(Animation animation) {

						isScrolling = false;
					}
				});
				// Set back to VISIBLE first, because the hide path left the strip GONE.
				mCalendarLL.setVisibility(ViewGroup.VISIBLE);
				mCalendarLL.startAnimation(animation);
			}
			break;
		}
		// Returning false lets the WebView handle the same events for its own scrolling and
		// clicks.
		return false;
	}

	private void setData(SongDuListResponse response){
		// Rows are appended with addView, and onReload treats a child count of zero as meaning no
		// list has been shown.
		List<SongDuItem> list = response.mList;
		LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rp.leftMargin = 10;
		rp.rightMargin = 10;
		for (SongDuItem i:list) {
			View view = mInflater.inflate(R.layout.view_song, null);
			view.setId(R.id.song_child);
			view.setOnClickListener(this);
			view.setTag(i);
			TextView dateTV = (TextView) view.findViewById(R.id.dateTV);
			TextView dayTV = (TextView) view.findViewById(R.id.dayTV);
			TextView briefTV = (TextView) view.findViewById(R.id.briefTV);
			// retime is split at the first 月. For 3月15日 the index is 1, so dateTV gets 3月 and
			// dayTV gets 15, with the last character dropped. Without a 月 the index is -1, so
			// dateTV is empty and dayTV gets all but the last character.
			int index = i.retime.indexOf("月");
			dateTV.setText(i.retime.substring(0, index + 1));
			dayTV.setText(i.retime.substring(index + 1, i.retime.length()-1));
			briefTV.setText(i.desc);
			view.findViewById(R.id.briefTV);

			mCalendarLL.addView(view, rp);

		}
		//加载第一个内容
		if (list.size() > 0) {
			// Reached only when the list has entries; an empty list leaves the WebView untouched.
			StringBuffer sbuf = new StringBuffer();
			sbuf.append(GuoXueConstant.server("http://share.study-site.example/song/"));
			sbuf.append(ClientData.getInstance().getUMChannel());
			sbuf.append("/");
			sbuf.append(UserData.getUserId(mActivity));
			sbuf.append("/");
			sbuf.append(list.get(0).id);
			mWebFunciton.loadUrl(sbuf.toString());
			mLoadViewHelper.showLoadLL();
		}
	}

	public void onSuccessResult(HttpRequest request, int requestId,
			int statusCode, Object data) {
		// Only request id 32 changes the screen. The list is shown, study_lastupdate is set to now
		// and saved, and the raw JSON is cached, so a later request() on the same day reads the
		// cache. A null or unsuccessful response changes nothing.
		if (requestId == 32) {//list
			SongDuListResponse response = (SongDuListResponse) data;
			if (response != null && response.isSuccess()) {
				setData(response);
				mSubscribeItem.study_lastupdate = System.currentTimeMillis();
				GuoXueDao.getInstance(mActivity).updateBook(mSubscribeItem);//更新数据库
				BookCache.getInstance().bookCache(mSubscribeItem, 1, response.content);//缓存json
			}

		}else if(requestId == 35){//详情
			WordInfoResponse response = (WordInfoResponse) data;
		}
	}

	public void onErrorResult(HttpRequest request, int requestId,
			int statusCode, Throwable e) {
		// Only a list failure shows the reload view; onReload then finds an empty strip and calls
		// request() again.
		if (requestId == 32) {//list
			mLoadViewHelper.showReloadLL();
		}
	}

	@Override
	public void onReload() {
		// Without dates the list failed and is asked for again; otherwise the page failed.
		mLoadViewHelper.showLoadLL();
		if (mCalendarLL.getChildCount() == 0) {
			request();
		} else {
			mWebFunciton.loadUrl(mWeb.getUrl());
		}
	}

	/**
	 * 根据网页加载状态切换显示的view
	 */
	public void onListen(Message state) {
		// what 1 shows the page, 0 the loading view and 2 the reload view; any other value leaves
		// the current view as it is.
		if (state.what == 1) {
			mLoadViewHelper.showContent();
		}else if(state.what == 0){
			mLoadViewHelper.showLoadLL();
		}else if(state.what == 2){
			mLoadViewHelper.showReloadLL();
		}
	}
}
