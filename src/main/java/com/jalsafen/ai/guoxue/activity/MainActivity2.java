/*
 * Hosts the main screen: a ViewPager of content pages between a left and a right drawer, under a
 * title bar whose views are swapped by channel. onCreate registers a connectivity receiver and
 * MainBroadcast, starts the push, feedback, update and background data services, and then
 * broadcasts an item-change action; receiving it runs changeKonwledgeChannel, which builds the
 * header and the pager. The mChannel field is shared by the page, click and broadcast handlers and
 * decides how each one reacts. MainMenuLeft switches channels through setKonwledgeItem and
 * setContendingItem. onResume turns the JSON payload of a clicked push notification into activity
 * launches.
 */
package com.jalsafen.ai.guoxue.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alex.log.ALog;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.jalsafen.ai.guoxue.ClientData;
import com.jalsafen.ai.guoxue.GuoXueApp;
import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.adapter.MainContentsAdapter;
import com.jalsafen.ai.guoxue.data.SubscribeItem;
import com.jalsafen.ai.guoxue.r.R;
import com.jalsafen.ai.guoxue.service.GetCategorySerivce;
import com.jalsafen.ai.guoxue.service.GetUserInfoSerivce;
import com.jalsafen.ai.guoxue.service.SynchronizationSerivce;
import com.jalsafen.ai.guoxue.service.UpdateSubscibeSerivce;
import com.jalsafen.ai.guoxue.util.NetWorkStateUtil;
import com.jalsafen.ai.guoxue.view.TitleTextView;
import com.jalsafen.ai.guoxue.view.ToastManager;

import java.util.Vector;

import org.json.JSONObject;

/**
 * 主界面
 */
public class MainActivity2 extends FragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	// 当前频道：16 国学，32 争鸣
	private int mChannel = 16;
	private GuoXueApp mApp;
	private DrawerLayout mMainDL;
	private LinearLayout mMainTitleLL;
	private LinearLayout mMainMenuLeftLL;
	private MainMenuLeft mMainMenuLeft;
	private MainMenuRight mMainMenuRight;
	private LinearLayout mMainMenuRightLL;
	private ViewPager mMainContentsVP;
	private int currIndex = 0; // 当前页卡编号
	private ImageView mMainLeftIV;
	private ImageView mMainRightIV;
	/**
	 * Set only by changeContendingChannel; in channel 32, onPageSelected slides this tab
	 * underline.
	 */
	private ImageView mLineIV;
	/**
	 * Null until changeKonwledgeChannel inflates the knowledge header, so channel 16 code must not
	 * use it before that.
	 */
	private TitleTextView mMainTitleTV;
	private NetWorkListener mNetListener;
	private MainBroadcast mMainBroadcast;

	/**
	 * Static, so one value is shared by every instance of this activity; it is written on each
	 * connectivity broadcast.
	 */
	private static int netWorkState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 添加完这句以后如果使用actionbar，需要requestWindowFeature(Window.FEATURE_ACTION_BAR);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		initView();
		mApp =  (GuoXueApp) getApplication();
		mNetListener = new NetWorkListener();
		IntentFilter netFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		// Both receivers registered here are unregistered in onDestroy, so the registration and
		// removal stay paired across the lifecycle.
		registerReceiver(mNetListener, netFilter);
		mMainBroadcast = new MainBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(MainBroadcast.PERSONAL_ALL);
		filter.addAction(MainBroadcast.PERSONAL_BASE);
		filter.addAction(MainBroadcast.PERSONAL_STATE);
		filter.addAction(MainBroadcast.GUOXUE_ITEM_REFRESH);
		filter.addAction(MainBroadcast.GUOCUE_ITEM_CHANGE);
		registerReceiver(mMainBroadcast, filter);
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.sync();

		ClientData.XGregisterPush(this);

		Context context = getApplicationContext();
		Intent service = new Intent(this, XGPushService.class);
		context.startService(service);

		// The user-specific services start only when a user is logged in; the category and sync
		// services below start either way.
		if (UserData.isLogin(this)) {
			Intent ui = new Intent(this, GetUserInfoSerivce.class);
			context.startService(ui);

			Intent usnbu = new Intent(this, UpdateSubscibeSerivce.class);
			startService(usnbu);
		}

		Intent servicec = new Intent(this, GetCategorySerivce.class);
		startService(servicec);

		Intent starSnyc = new Intent(this, SynchronizationSerivce.class);
		startService(starSnyc);
		// Sent after MainBroadcast is registered above and delivered after onCreate returns.
		// Because mChannel starts at 16, receiving it calls changeKonwledgeChannel, which first
		// fills the title bar and the pager adapter. Until then mMainTitleTV is still null.
		Intent intent = new Intent(MainBroadcast.GUOCUE_ITEM_CHANGE);
		sendBroadcast(intent);
		UmengUpdateAgent.setUpdateCheckConfig(true);
		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.update(this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so later getIntent calls see the intent that relaunched this
		// activity instead of the first one.
		setIntent(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A null result skips the block. A non-empty custom content string is parsed as JSON and
		// branched on its int field type.
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);

		if (click != null) {
			String custom = click.getCustomContent();
			if (custom != null && custom.length() != 0) {
				try {
					JSONObject jo = new JSONObject(custom);
					int type = jo.getInt("type");
					ALog.e("type:" + type);
					if (type == 5) {
						// 点击通知后依次打开主界面和作者界面
						Intent[] intents = new Intent[2];
						Intent intent = new Intent();
						intent.setClass(MainActivity2.this, MainActivity2.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intents[0] = intent;
						
						int w_id = jo.getInt("u_id");
						Intent intent2 = new Intent();
						intent2.putExtra("author", w_id);
						intent2.setClass(MainActivity2.this, AuthorActivity.class);
						intents[1] = intent2;
						
						startActivities(intents);
						overridePendingTransition(R.anim.animation_enter,
								R.anim.back_exit);
					}else if(type==6){
						int w_id = jo.getInt("w_id");
						String title = jo.getString("title");
						String desc = jo.getString("desc");
						int w_type = jo.getInt("w_type");
						// A w_type of 0 passes 4099 and any other value passes 4100. Type 3 below
						// also passes 4100, and types 1 and 2 pass 4099.
						switch (w_type) {
						case 0:
							InformationWithBackActivity.startInformationWithBackActivity(this, w_id, 4099, title, desc);
							break;
						default:
							InformationWithBackActivity.startInformationWithBackActivity(this, w_id, 4100, title, desc);
							break;
						}	
						ALog.e("普通推送 w_id："+w_id+"  title:"+title+"  desc:"+desc);
					}
					else if(type==3){
						int w_id = jo.getInt("w_id");
						String title = jo.getString("w_id");
						InformationWithBackActivity.startInformationWithBackActivity(this, w_id, 4100, title, title);
					}else if(type==1||type==2){
						int w_id = jo.getInt("w_id");
						String title = jo.getString("w_id");
						InformationWithBackActivity.startInformationWithBackActivity(this, w_id, 4099, title, title);
					}
				} catch (Exception e) {
					ALog.e("消息点击事件失效");
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Matches the onActivityStarted call in onResume.
		XGPushManager.onActivityStoped(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mMainBroadcast);
		unregisterReceiver(mNetListener);
	}

	/**
	 * Finds the drawer, the pager and the menu containers and builds both menus into them. The
	 * title bar stays empty here until a channel-switch method inflates it.
	 */
	private void initView() {
		mMainTitleLL = (LinearLayout) findViewById(R.id.mainTitleLL);
		mMainContentsVP = (ViewPager) findViewById(R.id.mainContentsVP);
		mMainContentsVP.setOnPageChangeListener(this);
		mMainDL = (DrawerLayout) findViewById(R.id.mainDL);
		mMainMenuLeftLL = (LinearLayout) findViewById(R.id.mainMenuLeftLL);
		mMainMenuRightLL = (LinearLayout) findViewById(R.id.mainMenuRightLL);
		mMainMenuLeft = new MainMenuLeft(this, mMainMenuLeftLL);
		mMainMenuRight = new MainMenuRight(this, mMainMenuRightLL);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Channel 16 moves the title's text and dot index to the selected item. A position past
		// the end of the knowledge list leaves the title unchanged.
		if (mChannel == 16) {
			Vector<SubscribeItem> subs = mApp.getGuoXueData()
					.getKonwledgeItems();
			if (position < subs.size()) {
				mMainTitleTV.setIndex(position);
				mMainTitleTV.setText(subs.get(position).name);
			}
		} else if (mChannel == 32) {
			Animation animation = null;
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// With currIndex 0 and position 1, the line slides from 0 to 100 dp, which is 200 px
			// at density 2.0. Going from 1 to 0 slides it back. When the same page is selected
			// again, no animation is built and currIndex keeps its value.
			if (position == 0) {
				if (currIndex == 1) {
					animation = new TranslateAnimation(100 * dm.density, 0, 0, 0);
				}
			} else if (position == 1) {
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, 100 * dm.density, 0, 0);
				}
			}
			if (null != animation) {
				currIndex = position;
				// Fill-after keeps the line at its end offset once the 300 ms animation finishes.
				animation.setFillAfter(true);
				animation.setDuration(300);
				mLineIV.startAnimation(animation);
			}

		} else if (mChannel == 48) {
			mMainTitleTV.setText(mApp.getGuoXueData().getKonwledgeItems()
					.get(position).name);
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onBackPressed() {
		if (mMainDL.isDrawerOpen(mMainMenuLeftLL)) {
			mMainDL.closeDrawer(mMainMenuLeftLL);
		} else if (mMainDL.isDrawerOpen(mMainMenuRightLL)) {
			mMainDL.closeDrawer(mMainMenuRightLL);
		} else {
			// With no drawer open, a back press is handed to mApp.showExitBy2Click instead of
			// finishing this activity directly.
			mApp.showExitBy2Click();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.mainLeftIV) {
			// Before opening one drawer, the code closes the other, so at most one drawer shows at
			// a time.
			if (mMainDL.isDrawerOpen(mMainMenuLeftLL)) {
				mMainDL.closeDrawer(mMainMenuLeftLL);
			} else {
				mMainDL.closeDrawer(mMainMenuRightLL);
				mMainDL.openDrawer(mMainMenuLeftLL);
			}
		} else if (id == R.id.mainRightIV) {
			// The right drawer toggles only in channels 16 and 32; for any other channel the click
			// does nothing.
			if (mChannel == 16 || mChannel == 32) {
				if (mMainDL.isDrawerOpen(mMainMenuRightLL)) {
					mMainDL.closeDrawer(mMainMenuRightLL);
				} else {
					mMainDL.closeDrawer(mMainMenuLeftLL);
					mMainDL.openDrawer(mMainMenuRightLL);
				}
			}
		} else if (id == R.id.baijiaTV) {
			// While any drawer is open, a tab tap only closes drawers. Otherwise it selects page
			// 0, whose change onPageSelected animates.
			if (mMainDL.isDrawerOpen(mMainMenuLeftLL)
					|| mMainDL.isDrawerOpen(mMainMenuRightLL)) {
				// 有打开的则全部关闭
				// 如果右侧打开直接关闭
				if (mMainDL.isDrawerOpen(mMainMenuRightLL)) {
					mMainDL.closeDrawer(mMainMenuRightLL);
				} else {
					if (mMainDL.isDrawerOpen(mMainMenuRightLL)) {
						mMainDL.closeDrawer(mMainMenuRightLL);
					}
					if (mMainDL.isDrawerOpen(mMainMenuLeftLL)) {
						mMainDL.closeDrawer(mMainMenuLeftLL);
					}
				}
			} else {
				mMainContentsVP.setCurrentItem(0);
			}
		} else if (id == R.id.zhengmingTV) {
			// Same rule as the other tab, but with no drawer open it selects page 1.
			if (mMainDL.isDrawerOpen(mMainMenuLeftLL)
					|| mMainDL.isDrawerOpen(mMainMenuRightLL)) {
				// 有打开的则全部关闭
				// 右侧打开
				if (mMainDL.isDrawerOpen(mMainMenuRightLL)) {
					mMainDL.closeDrawer(mMainMenuRightLL);
				}
				// 左侧打开
				if (mMainDL.isDrawerOpen(mMainMenuLeftLL)) {
					mMainDL.closeDrawer(mMainMenuLeftLL);
				}
			} else {
				mMainContentsVP.setCurrentItem(1);
			}
		}
	}

	/**
	 * 切换到国学模块
	 */
	public void changeKonwledgeChannel() {
		mMainContentsVP.setOnPageChangeListener(this);
		mChannel = 16;
		// Clears the old header first, so each findViewById below resolves to the freshly inflated
		// views.
		mMainTitleLL.removeAllViews();
		LayoutInflater.from(this).inflate(R.layout.merge_main_konwledges_header, mMainTitleLL);
		mMainLeftIV = (ImageView) findViewById(R.id.mainLeftIV);
		mMainLeftIV.setOnClickListener(this);
		mMainRightIV = (ImageView) findViewById(R.id.mainRightIV);
		mMainRightIV.setOnClickListener(this);
		mMainTitleTV = (TitleTextView) findViewById(R.id.mainTitleTV);
		// Each switch builds a new adapter from the current knowledge list. The title starts at
		// item 0, so the list needs at least one entry.
		MainContentsAdapter mAdapter = new MainContentsAdapter(getSupportFragmentManager());
		mAdapter.init(mApp.getGuoXueData().getKonwledgeItems());
		mMainContentsVP.setAdapter(mAdapter);
		ALog.e("size:" + mApp.getGuoXueData().getKonwledgeItems().size());
		mMainTitleTV.setCountDot(mApp.getGuoXueData().getKonwledgeItems().size());
		mMainTitleTV.setIndex(0);
		mMainTitleTV.setText(mApp.getGuoXueData().getKonwledgeItems().get(0).name);
		mMainTitleTV.dotVisibility(true);
	}

	public void setKonwledgeItem(SubscribeItem item, int postion) {
		// The channel is rebuilt only when switching into 16. Inside the channel, only the drawer
		// closes and the page moves to postion.
		if (mChannel != 16) {
			changeKonwledgeChannel();
		}
		// 关闭左侧菜单
		mMainDL.closeDrawer(mMainMenuLeftLL);
		mMainContentsVP.setCurrentItem(postion);

	}

	/**
	 * 切换到争鸣模块
	 */
	public void changeContendingChannel() {
		mChannel = 32;
		mMainTitleLL.removeAllViews();
		LayoutInflater.from(this).inflate(
				R.layout.merge_main_contending_header, mMainTitleLL);
		mMainTitleLL.findViewById(R.id.baijiaTV).setOnClickListener(this);
		mMainTitleLL.findViewById(R.id.zhengmingTV).setOnClickListener(this);
		mLineIV = (ImageView) findViewById(R.id.lineIV);
		mMainLeftIV = (ImageView) findViewById(R.id.mainLeftIV);
		mMainLeftIV.setOnClickListener(this);
		mMainRightIV = (ImageView) findViewById(R.id.mainRightIV);
		mMainRightIV.setOnClickListener(this);
		// A fresh adapter on each switch, which starts on its first tab.
		currIndex = 0;
		MainContentsAdapter mAdapter = new MainContentsAdapter(
				getSupportFragmentManager());
		mAdapter.init(mApp.getGuoXueData().getCondingItems());
		mMainContentsVP.setAdapter(mAdapter);
	}

	public void setContendingItem(SubscribeItem item) {
		// The channel is rebuilt only when entering channel 32. The pager always lands on page 0.
		if (mChannel != 32) {
			changeContendingChannel();
		}
		// 关闭左侧菜单
		mMainDL.closeDrawer(mMainMenuLeftLL);
		mMainContentsVP.setCurrentItem(0);

	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 响应MENU键的动作
		if ((keyCode == KeyEvent.KEYCODE_MENU)) {
			// The MENU key toggles the left drawer. The event still goes to super, whose result is
			// returned.
			if (mMainDL.isDrawerOpen(mMainMenuLeftLL)) {
				mMainDL.closeDrawer(mMainMenuLeftLL);
			} else {
				mMainDL.openDrawer(mMainMenuLeftLL);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// 网络监听器：没有网络时提示。
	class NetWorkListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each connectivity change re-reads the type. Only 0 shows a toast; every other type
			// is ignored.
			netWorkState = NetWorkStateUtil.getNetWorkType(context);
			switch (netWorkState) {
			case 0:
				ToastManager.showText(getBaseContext(), "网络变化了（没有网络）");
				break;
			default:
				break;
			}

		}

	}

	// 接收个人信息和国学条目变化的广播，以刷新侧边菜单和内容。
	public class MainBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ALog.e("action"+intent.getAction());
			// PERSONAL_ALL refreshes both user sections of the right menu. Item change also
			// rebuilds the pager when channel 16 is showing, while item refresh only reloads the
			// left list.
			if (PERSONAL_ALL.equals(intent.getAction())) {
				mMainMenuRight.refreshUserBaseInformaition();
				mMainMenuRight.refreshUserStateInformaion();
			} else if (PERSONAL_STATE.equals(intent.getAction())) {
				mMainMenuRight.refreshUserStateInformaion();
			} else if (PERSONAL_BASE.equals(intent.getAction())) {
				mMainMenuRight.refreshUserBaseInformaition();
			} else if (GUOXUE_ITEM_REFRESH.equals(intent.getAction())) {
				mMainMenuLeft.guoxueItemRefresh();
			}else if (GUOCUE_ITEM_CHANGE.equals(intent.getAction())) {
				mMainMenuLeft.guoxueItemRefresh();
				if(mChannel == 16){
					changeKonwledgeChannel();
				}
			}
		}

		/**
		 * These are compile-time constants, so they can be static in this inner class, and other
		 * code refers to them as MainBroadcast constants.
		 */
		public static final String PERSONAL_ALL = "personal_all";
		public static final String PERSONAL_BASE = "personal_base";
		public static final String PERSONAL_STATE = "personal_state";
		public static final String GUOXUE_ITEM_REFRESH = "guoxue_item_refresh";
		public static final String GUOCUE_ITEM_CHANGE = "guoxue_item_change";
	}

	
	
}
