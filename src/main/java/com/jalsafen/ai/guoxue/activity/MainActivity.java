/*
 * Hosts the home screen. Five BaseApp tabs each supply a bottom-bar view and a fragment, and
 * tapping a view shows that tab's fragment and marks it as selected. On creation it starts push
 * registration, background data services and update checks. While resumed, it listens for a
 * profile-state broadcast that refreshes the accounts tab, and if the screen was opened from a
 * tapped push notification, it opens the detail screen chosen by the notification's "type" field.
 * Back presses go to the application's exit handler.
 */
package com.jalsafen.ai.guoxue.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.alex.log.ALog;
import com.base.android.common.util.ACLog;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.jalsafen.ai.guoxue.ClientData;
import com.jalsafen.ai.guoxue.UserData;
import com.jalsafen.ai.guoxue.service.GetCategorySerivce;
import com.jalsafen.ai.guoxue.service.GetUserInfoSerivce;
import com.jalsafen.ai.guoxue.service.SynchronizationSerivce;
import com.jalsafen.ai.guoxue.service.UpdateSubscibeSerivce;
import com.ixlefen.guoxue.GuoxueApplication;
import com.ixlefen.guoxue.R;
import com.ixlefen.guoxue.book.reader.ReaderSet;
import com.ixlefen.guoxue.ui.app.AccountsApp;
import com.ixlefen.guoxue.ui.app.BaseApp;
import com.ixlefen.guoxue.ui.app.BookshelfApp;
import com.ixlefen.guoxue.ui.app.CircleApp;
import com.ixlefen.guoxue.ui.app.DiscoverApp;
import com.ixlefen.guoxue.ui.app.SubscribeApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends com.ixlefen.guoxue.ui.activity.BaseActivity {

    /**
     * List order matters: index 0 is shown first, and HomeBroadcast casts index 3 to AccountsApp.
     * Reordering must keep both positions.
     */
    private List<BaseApp> appList;
    private LinearLayout appContainer;
    private HomeBroadcast homeBroadcast;
    private GuoxueApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        application = (GuoxueApplication) getApplication();

        appList = new ArrayList<>();
        appList.add(new DiscoverApp(this));
        appList.add(new BookshelfApp(this));
        appList.add(new SubscribeApp(this));
        appList.add(new AccountsApp(this));
        appList.add(new CircleApp(this));

        // The bottom bar is built and tab 0 shown before services start. The receiver is created
        // below but registered only in onResume.
        initWidget();
        initData();
        ReaderSet.getInstance().init(this);
        homeBroadcast = new HomeBroadcast();
        UmengUpdateAgent.update(this);
    }

    @Override
    public void initWidget() {
        appContainer = (LinearLayout) findViewById(R.id.home_bottom_layout);
        // Views must be added to the bar before the first tab is shown and marked as selected.
        initAppView();
        //首次显示发现页
        showFragment(appList.get(0));
        changeView(appList.get(0));
    }

    /**
     * Starts push and background services. The category and sync services always start; user info
     * and subscription sync start only for a logged-in user.
     */
    private void initData() {
        //同步用户反馈
        FeedbackAgent agent = new FeedbackAgent(this);
        agent.sync();

        //推送注册
        ClientData.XGregisterPush(this);
        // 开启信鸽推送服务
        Context context = getApplicationContext();
        Intent service = new Intent(this, XGPushService.class);
        context.startService(service);

        // 获取用户个人信息服务
        if (UserData.isLogin(this)) {
            // Skipped when no user is logged in; LoginActivity starts these services itself after
            // a later login.
            Intent it = new Intent(this, GetUserInfoSerivce.class);
            context.startService(it);
            // 开启订阅状态同步服务
            Intent itc = new Intent(this, UpdateSubscibeSerivce.class);
            startService(itc);
        }

        // 开启获取分类服务服务
        Intent itg = new Intent(this, GetCategorySerivce.class);
        startService(itg);
        // 开启数据同步服务
        Intent itd = new Intent(this, SynchronizationSerivce.class);
        startService(itd);

        //检测更新
        UmengUpdateAgent.setUpdateCheckConfig(true);
        UmengUpdateAgent.setDefault();
        UmengUpdateAgent.update(this);
    }

    private void initAppView() {
        // A tab whose getView returns null is logged and gets no bar entry, but it stays in
        // appList, so list indexes do not shift.
        for (final BaseApp ba : appList) {
            View view = ba.getView();
            if (view == null) {
                ACLog.e("BaseApp配置错误");
                continue;
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //切换页面
                    showFragment(ba);
                    changeView(ba);
                }
            });
            // Every view gets weight 1, so the container's spare space along its orientation is
            // split equally between the tabs.
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp.weight = 1;
            appContainer.addView(view, llp);
        }
    }

    /**
     * Compares by reference, so exactly one tab gets true when baseApp is in the list; all the
     * others get false.
     */
    private void changeView(BaseApp baseApp) {
        for (BaseApp ba : appList) {
            ba.onAppClicked(ba == baseApp);
        }
    }

    /**
     * Hides every tab fragment already added, found by tag, then adds the target on first use, or
     * shows and refreshes it later. For example, the first tap on a tab adds its fragment under
     * its tag; the next tap shows it and calls refresh(). Each tab needs a distinct tag, because
     * added fragments are found by tag.
     */
    private void showFragment(BaseApp app) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (BaseApp ba : appList) {
            if (getSupportFragmentManager().findFragmentByTag(ba.getTag()) != null) {
                transaction.hide(ba.getFragment());
            }
        }

        if (getSupportFragmentManager().findFragmentByTag(app.getTag()) == null) {
            transaction.add(R.id.home_container, app.getFragment(), app.getTag());
        } else {
            transaction.show(app.getFragment());
            app.refresh();
        }
        transaction.commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent, so later getIntent calls see the latest launch rather than the
        // first.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // 注册广播接收者
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(HomeBroadcast.PERSONAL_STATE);
        registerReceiver(homeBroadcast, mFilter);

        ACLog.e("HomeActivity---onResume");
        // 点击推送消息后显示推送消息的详情页
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        if (click != null) {
            String cusContent = click.getCustomContent();
            if (cusContent != null && cusContent.length() != 0) {
                try {
                    JSONObject jo = new JSONObject(cusContent);
                    int type = jo.getInt("type");
                    int w_id;
                    ALog.e("type:" + type);
                    if (type == 5) {
                        // 名家推送
                        Intent[] intents = new Intent[2];
                        Intent intentMain = new Intent();
                        intentMain.setClass(this, MainActivity.class);
                        intentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intents[0] = intentMain;
                        int u_id = jo.getInt("u_id");
                        Intent intent = new Intent();
                        intent.putExtra("author", u_id);
                        intent.setClass(this, AuthorActivity.class);
                        intents[1] = intent;
                        startActivities(intents);
                        this.overridePendingTransition(
                                R.anim.animation_enter,
                                R.anim.back_exit);
                    } else if (type == 6) {
                        // 普通推送
                        w_id = jo.getInt("w_id");
                        String title = jo.getString("title");
                        String desc = jo.getString("desc");
                        int w_type = jo.getInt("w_type");
                        if (w_type == 0) {
                            InformationWithBackActivity.startInformationWithBackActivity(this, w_id
                                    , 4099, title, desc);
                        } else {
                            InformationWithBackActivity.startInformationWithBackActivity(this, w_id
                                    , 4100, title, desc);
                        }
                        ALog.e("普通推送 w_id：" + w_id + "  title:" + title + "  desc:" + desc);
                    } else if (type == 3 || type == 4) {
                        w_id = jo.getInt("w_id");
                        String desc = jo.getString("w_id");
                        InformationWithBackActivity.startInformationWithBackActivity(this, w_id
                                , 4100, desc, desc);

                    } else if (type == 2 || type == 1) {
                        w_id = jo.getInt("w_id");
                        String name = jo.getString("w_id");
                        InformationWithBackActivity.startInformationWithBackActivity(this, w_id
                                , 4099, name, name);
                    }
                } catch (Exception e) {
                    // Any JSON parse error or missing key ends up here: the click is logged and
                    // ignored.
                    ALog.e("消息点击事件失效");
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onStart(){
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

        // 通知信鸽推送当前Activity已停止
        XGPushManager.onActivityStoped(this);
        // Pairs with the registerReceiver call in onResume, so the receiver is registered only
        // while resumed.
        unregisterReceiver(homeBroadcast);
    }

    /**
     * An inner, non-static class so it can reach appList of the enclosing activity.
     */
    private class HomeBroadcast extends BroadcastReceiver {

        public static final String PERSONAL_STATE = "personal_state";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (PERSONAL_STATE.equals(action)) {
                ((AccountsApp)appList.get(3)).refreshUserInfo();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity directly; the application decides, through
        // showExitBy2Click.
        application.showExitBy2Click();
    }
}
