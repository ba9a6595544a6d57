/*
 * Hosts the app's main tabbed screen. It builds a bottom navigation bar from the tab list in
 * AppConfig, sends launch intents on to tool activities, and reacts to EventBus events posted from
 * elsewhere. onCreate sets things up in a fixed order: navigation first, then the app-status
 * check, then toMainFlag (which gates intent handling and notifications), intent handling, a
 * delayed update check, EventBus registration, new-user reward dialogs, ad singleton warm-up, the
 * float view, the reward view and service binding; onDestroy undoes the registration, the binding
 * and the ad singletons. The tab positions recorded from the config are shared by tab selection,
 * event-driven tab switching and the reward view. The static dialogShowing flag, set while a
 * red-packet dialog is up, holds back the onResume update recheck until a dialog callback clears
 * it.
 */
package com.garrilix.wifi.main.activity;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.garrilix.AppApplication;
import com.garrilix.base.BaseSwipeActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.AppConfigBean;
import com.garrilix.wifi.bean.AppUpdateEvent;
import com.garrilix.wifi.bean.DpRewardEvent;
import com.garrilix.wifi.bean.ExitAppEvent;
import com.garrilix.wifi.bean.FloatOpenPerEvent;
import com.garrilix.wifi.bean.FlowNetEvent;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.bean.LogoutEvent;
import com.garrilix.wifi.bean.NetworkChangeEvent;
import com.garrilix.wifi.bean.NewUserRedPacketEvent;
import com.garrilix.wifi.bean.PowerGoldEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.bean.TabBean;
import com.garrilix.wifi.bean.TabConfigEvent;
import com.garrilix.wifi.bean.TabConfigList;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.update.UpdatePresenter;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.DateUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.DeviceUtils;
import com.garrilix.wifi.utils.AnalyticsManager;
import com.garrilix.wifi.utils.DeviceUtil;
import com.garrilix.wifi.utils.ActivityUtils;
import com.garrilix.wifi.utils.PermissionUtil;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UserUtils;
import com.garrilix.wifi.v.sample.CengNetActivity;
import com.garrilix.wifi.v.sample.SpeedActivity;
import com.garrilix.wifi.v.sample.SpeedUpActivity;
import com.garrilix.wifi.v.sample.WiFiCoolActivity;
import com.garrilix.wifi.view.FloatOpenPreView;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.next.easynavigation.view.EasyNavigationBar;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

import unnamed.AdErrorCallback;
import unnamed.AppConfig;
import unnamed.AppStopDialog;
import unnamed.DelayedTask;
import unnamed.DoubleRedDialog;
import unnamed.DpRewardPresenter;
import unnamed.ExitDialog;
import unnamed.FeedAdManager;
import unnamed.FullScreenVideoPresenter;
import unnamed.GoldRequest;
import unnamed.HomeFragmentCallback;
import unnamed.NewUserDialog;
import unnamed.NewUserRedPacketRequest;
import unnamed.NotificationChannels;
import unnamed.NotificationHelper;
import unnamed.RequestCallback;
import unnamed.DataCallback;
import unnamed.RewardVideoPresenter;
import unnamed.SidPresenter;
import unnamed.TabContainer;
import unnamed.TabPresenter;
import unnamed.TaskScheduler;
import unnamed.ToolBarNotificationHelper;

public class HomeActivity extends BaseSwipeActivity implements HomeFragmentCallback, EasyNavigationBar.OnTabClickListener, RequestCallback<TabConfigList>, TabContainer {
    public static int foregroundCount;
    /**
     * Values of the JumpPage extra compared in handleIntentJump; each non-home value opens one
     * tool activity. JUMP_HOME is also the fallback when extras exist but carry no JumpPage.
     */
    public static String JUMP_HOME = "toHome";
    public static String JUMP_SPEED_UP = "toSJJS";
    public static String JUMP_SPEED = "toWLCS";
    public static String JUMP_WIFI_COOL = "toSJJW";
    public static String JUMP_CENG_NET = "toFCW";

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 means the first press
     * always shows the toast, because now minus 0 is far above 2000 ms.
     */
    private long lastBackTime = 0;
    /**
     * Filled by onFetchGoldSuccess and sent with the doubling GoldRequest in
     * onNewUserRedPacketEvent; it stays empty until that callback has run.
     */
    private String did = "";
    private String TAG = "JLHomeActivity";

    private UpdatePresenter updatePresenter;

    /**
     * Static, so it is shared across instances. It is 1 while a new-user or double red-packet
     * dialog is up, and onResume runs the update recheck only while it is 0. Only the dialogs'
     * error callbacks set it back to 0.
     */
    public static int dialogShowing = 0;
    public static boolean enabled = true;

    /**
     * Last position passed to onTabSelectEvent, starting at 0; showDpRewardView compares it with
     * newsPosition.
     */
    private int currentTab;
    private TabPresenter tabPresenter;
    private EasyNavigationBar navigationBar;
    /**
     * True until the first applyTabConfig builds the bar; after that, rebuilds happen only when
     * TabPresenter.isChangeTab reports a change.
     */
    private boolean firstTabConfig = true;
    private ExitDialog exitDialog;
    /**
     * Tab indexes found in the config. -1 means the video or news tab is absent; CCY and CHB fall
     * back to 1 and 2 so onHomeViewPageEvent still has a target. recordTabPositions resets all
     * four on every rebuild.
     */
    private int videoPosition = -1;
    private int ccyPosition = 1;
    private int chbPosition = 2;
    private int newsPosition = -1;
    /**
     * Set at the first onStop, so onResume rechecks updates only after the screen has been left
     * once. The first onResume after onCreate therefore leaves the check to postDelayUpdate.
     */
    private boolean updateChecked;
    private DpRewardPresenter dpRewardPresenter;
    /**
     * Set when the binding connects and cleared when the service disconnects.
     */
    private PollingService pollingService;
    private ServiceConnection pollingConnection;
    private SidPresenter sidPresenter;
    private FloatOpenPreView floatOpenPreView;
    /**
     * Read in onCreate from KEY_TO_MAIN_ACTIVITY, defaulting to 1. At 1, handleIntentJump,
     * onFlowNetEvent and onNetworkChangeEvent all return without posting notifications.
     */
    private int toMainFlag;

    private NewUserDialog newUserDialog;
    private NewUserRedPacketRequest newUserRedPacketRequest;
    private DoubleRedDialog doubleRedDialog;

    /**
     * Builds the navigation bar, or rebuilds it for a new config. It returns early when
     * initNavigation has not yet created the bar or the presenter; otherwise it feeds the
     * presenter's names, icons and fragments plus fixed styling into EasyNavigationBar and calls
     * build().
     */
    private void applyTabConfig(TabConfigList tabConfigList) {
        if (navigationBar == null || tabPresenter == null) {
            return;
        }
        // After the first setup, only rebuild the bar when the tab config changed
        if (!firstTabConfig && !tabPresenter.isChangeTab(tabConfigList)) {
            return;
        }
        firstTabConfig = false;
        // Positions are recorded before the bar is built, so the load listener and any tab
        // callbacks fired during build() read the new indexes.
        recordTabPositions(tabConfigList);
        tabPresenter.setTabConfig(tabConfigList);
        EasyNavigationBar bar = navigationBar;
        bar.defaultSetting();
        bar.titleItems(tabPresenter.getTabNames());
        bar.normalIconItems(tabPresenter.getTabIcons());
        bar.selectIconItems(tabPresenter.getSelectedTabIcons());
        bar.fragmentList(tabPresenter.getFragments());
        bar.fragmentManager(getSupportFragmentManager());
        bar.iconSize(30);
        bar.tabTextSize(13);
        bar.tabTextTop(2);
        bar.normalTextColor(Color.parseColor("#666666"));
        bar.selectTextColor(Color.parseColor("#3882FF"));
        bar.scaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Alpha 00 makes the bar background fully transparent.
        bar.navigationBackground(Color.parseColor("#00000000"));
        bar.setOnTabClickListener(this);
        bar.smoothScroll(false);
        bar.canScroll(true);
        bar.mode(0);
        bar.navigationHeight(60);
        bar.lineHeight(2);
        bar.lineColor(Color.parseColor("#F7F7F7"));
        bar.hasPadding(true);

        bar.hintPointLeft(-3);
        bar.hintPointTop(-3);
        bar.hintPointSize(6);

        bar.msgPointLeft(-10);
        bar.msgPointTop(-10);
        bar.msgPointTextSize(9);
        bar.msgPointSize(18);
        bar.msgPointColor(Color.parseColor("#F75758"));
        bar.centerIconSize(5);
        bar.centerLayoutHeight(50);
        bar.centerLayoutBottomMargin(40);
        bar.centerLayoutRule(1);
        // Once the tabs have loaded, the presenter reloads them, and the video hint point is set
        // as if tab 0 were selected. For example, with videoPosition 2 the point on tab 2 is
        // shown; with videoPosition 0 it is hidden.
        bar.setOnTabLoadListener(new EasyNavigationBar.OnTabLoadListener() {
            @Override
            public void onTabLoadCompleteEvent() {
                if (tabPresenter != null) {
                    tabPresenter.reloadTabs();
                }
                updateNavigationSelection(0);
            }
        });
        bar.build();
    }

    /**
     * Posts the flow-reward notification unless KEY_SHOW_NOTIFICATION_BAR was stored as false (it
     * defaults to true). On API 26+ the channel is created first, because notifications there need
     * one. API 24–25 use the plain helper call, and older versions use the compat variant.
     */
    private void showFlowNotification(double rewardGold, long flowCount, double totalGold) {
        boolean showNotificationBar = Hawk.get("KEY_SHOW_NOTIFICATION_BAR", true);
        if (showNotificationBar) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationHelper helper = NotificationHelper.getInstance();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannels.createChannel(this);
                }
                helper.showNotification(this, notificationManager, rewardGold, flowCount, totalGold);
            } else {
                helper.showCompatNotification(this, notificationManager, rewardGold, flowCount, totalGold);
            }

        }
    }

    /**
     * Same gating and API split as showFlowNotification, but for the tool-bar notification. The
     * index from handleIntentJump or onNetworkChangeEvent (0 to 4) is passed straight to the
     * helper.
     */
    private void showPendingNotification(int position) {
        boolean showNotificationBar = Hawk.get("KEY_SHOW_NOTIFICATION_BAR", true);
        if (showNotificationBar) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            ToolBarNotificationHelper helper = ToolBarNotificationHelper.getInstance();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannels.createChannel(this);
                }
                helper.showNotificationO(this, notificationManager, position);
            } else {
                helper.showNotification(this, notificationManager, position);
            }
        }
    }

    /**
     * Creates the reward presenter only when the red switch isn't 1 and isShownToday(8) returns
     * false. Otherwise dpRewardPresenter stays null, and showDpRewardView, the reward branch of
     * onTabSelectEvent and onDpRewardEvent all do nothing.
     */
    private void initDpReward() {
        if (AppConfig.config.getRedSwitch() == 1) {
            return;
        }
        boolean shownToday = DateUtils.isShownToday(8);
        if (!shownToday) {
            dpRewardPresenter = DpRewardPresenter.getInstance(this);
            // Clears any callback and starts with the view dismissed; showDpRewardView or a tab
            // selection shows it later.
            dpRewardPresenter.setCallback(null);
            dpRewardPresenter.dismissView();
        }
    }

    /**
     * Reuses one connection object, so onDestroy can unbind with the same instance.
     * BIND_AUTO_CREATE creates the service if it is not running.
     */
    private void bindPollingService() {
        Intent service = new Intent(this, PollingService.class);
        if (pollingConnection == null) {
            pollingConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    PollingService.LocalBinder binder = (PollingService.LocalBinder) iBinder;
                    pollingService = binder.getService();
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    pollingService = null;
                }
            };
        }
        bindService(service, pollingConnection, BIND_AUTO_CREATE);
    }

    /**
     * Lazily creates the update presenter and runs a check. The guide type is "" from the delayed
     * start, onResume and the dialog callbacks, and "3" from onAppUpdateEvent.
     */
    private void initUpdateApp(String updateGuideType) {
        LogUtils.i("AppUpdatePresenter", "initUpdateApp ");
        if (updatePresenter == null) {
            updatePresenter = new UpdatePresenter(this);
        }
        updatePresenter.checkUpdate(updateGuideType);
    }


    /**
     * Resets the positions to their defaults, then scans the list, skipping null entries; a
     * repeated id ends at its last index. For example, ids [1, 3, 5, 4] give video 1, CCY 2 and
     * news 3, while CHB keeps its default of 2.
     */
    private void recordTabPositions(TabConfigList configList) {
        videoPosition = -1;
        newsPosition = -1;
        ccyPosition = 1;
        chbPosition = 2;
        if (configList == null || configList.getList() == null || configList.getList().isEmpty()) {
            return;
        }
        // Tab ids from the server config: 3 video, 4 news, 14 CHB, 5 CCY
        for (int i = 0; i < configList.getList().size(); i++) {
            TabBean tabBean = configList.getList().get(i);
            if (tabBean == null) {
                continue;
            }
            if (tabBean.getId() == 3) {
                videoPosition = i;
            } else if (tabBean.getId() == 4) {
                newsPosition = i;
            } else if (tabBean.getId() == 14) {
                chbPosition = i;
            } else if (tabBean.getId() == 5) {
                ccyPosition = i;
            }
        }
        LogUtils.d(TAG, "VideoPosition = " + videoPosition + " NewsPosition = " + newsPosition + " mCHBPosition = " + chbPosition);
    }

    private void destroyFloatView() {
        if (floatOpenPreView != null) {
            floatOpenPreView.destroy();
        }
    }

    /**
     * The float view starts invisible, and the net-flow window type is stored as 3.
     */
    private void initFloatView() {
        floatOpenPreView = findViewById(R.id.floatOpenPreView);
        floatOpenPreView.setVisibility(View.INVISIBLE);
        setNetFlowWindowType();
    }

    /**
     * The presenter must exist before applyTabConfig, which returns early when it is null. The
     * AppConfig tab list is wrapped in a TabConfigList for the first build.
     */
    private void initNavigation() {
        tabPresenter = new TabPresenter(this);
        navigationBar = findViewById(R.id.navigationBar);
        TabConfigList configList = new TabConfigList();
        configList.setList(AppConfig.config.getTabList());
        applyTabConfig(configList);
    }

    /**
     * Shows the reward view only while the news tab is current. If there is no news tab,
     * newsPosition is -1 and never matches currentTab, which starts at 0 and only takes bar
     * positions.
     */
    private void showDpRewardView() {
        if (newsPosition == currentTab && dpRewardPresenter != null) {
            LogUtils.d(TAG, "onResume mDpRewardPresenter showView ");
            dpRewardPresenter.showView(HomeActivity.this);
        }
    }

    /**
     * For a user whose isNew is non-zero, it stores the flow and power first-reward amounts,
     * resets the stored flow count to 0, logs an analytics event and schedules the new-user
     * dialog. Nothing happens when AppConfig has no user data.
     */
    private void showNewUserReward() {
        if (AppConfig.config.getUserData() == null) {
            return;
        }
        if (AppConfig.config.getUserData().getIsNew() != 0) {
            AppConfigBean.UserDataBean userData = AppConfig.config.getUserData();
            Hawk.put("KEY_FLOW_REWARD_GOLD", userData.getFlow_first_gold());
            Hawk.put("KEY_FLOW_COUNT", 0L);
            Hawk.put("KEY_POWER_REWARD_GOLD", userData.getRecharge_first_gold());
            AnalyticsManager.getInstance().onEvent(AppApplication.getContext(), "count_show_new_user_red");

            showNewUserDialog();
        }
    }

    /**
     * Scheduled from onFetchGoldSuccess. After 200 ms it re-checks that the activity is alive, the
     * config and its double-red-packet switch are set, and user data exists. It then shows the
     * dialog, reusing any earlier instance.
     */
    private void showDoubleRedPacket() {
        TaskScheduler.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (AppConfig.config == null) {
                    return;
                }
                if (AppConfig.config.getNuser_double_red_packet() == 0) {
                    return;
                }
                if (AppConfig.config.getUserData() == null) {
                    return;
                }
                String gold = AppConfig.config.getUserData().getMoney();
                // TextUtils.isEmpty is also true for null, so a missing money value becomes "".
                if (TextUtils.isEmpty(gold)) {
                    gold = "";
                }
                boolean loggedIn = UserUtils.canShowRedPacket();
                if (loggedIn) {
                    dialogShowing = 1;
                    if (doubleRedDialog == null) {
                        doubleRedDialog = DoubleRedDialog.newInstance();
                        doubleRedDialog.showDialog(getSupportFragmentManager(), "DoubleRedPacket", gold);
                    } else {
                        doubleRedDialog.showDialog(getSupportFragmentManager(), "DoubleRedPacket", gold);
                    }
                    // The callback is replaced on every show. Its error path ends the dialog
                    // chain: it clears dialogShowing, runs an update check and, 200 ms later,
                    // posts a main-page refresh.
                    doubleRedDialog.setCallback(new AdErrorCallback() {
                        @Override
                        public void onError(int code, String errMsg) {
                            dialogShowing = 0;

                            initUpdateApp("");
                            TaskScheduler.postDelayed(new DelayedTask() {
                                @Override
                                public void run() {
                                    RefreshHomeEvent event = new RefreshHomeEvent(true,
                                            RefreshHomeEvent.POSITION_HOME_MAIN);
                                    EventBus.getDefault().post(event);
                                }
                            }, 200);
                        }
                    });


                }
            }
        }, 200);
    }


    /**
     * Shows the exit dialog when UserUtils allows it. A reused instance is shown again only if it
     * is not already showing, so the same fragment is not added twice.
     */
    private void showExitDialog() {
        boolean loggedIn = UserUtils.canShowExitDialog();
        if (loggedIn) {
            if (exitDialog == null) {
                exitDialog = ExitDialog.newInstance();
                exitDialog.show(getSupportFragmentManager(), TAG);
            } else if (!exitDialog.isShowing()) {
                exitDialog.show(getSupportFragmentManager(), TAG);
            }
        }
    }

    /**
     * Runs 500 ms later on the main flow, with the same liveness and user-data checks as
     * showDoubleRedPacket, then shows or reuses the new-user dialog.
     */
    private void showNewUserDialog() {
        TaskScheduler.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (AppConfig.config.getUserData() == null) {
                    return;
                }
                String gold = AppConfig.config.getUserData().getMoney();
                if (TextUtils.isEmpty(gold)) {
                    gold = "";
                }
                boolean loggedIn = UserUtils.canShowRedPacket();
                if (loggedIn) {
                    dialogShowing = 1;
                    if (newUserDialog == null) {
                        newUserDialog = NewUserDialog.newInstance();
                        newUserDialog.showDialog(getSupportFragmentManager(), "NewUserDialog",
                                gold);
                    } else {
                        newUserDialog.showDialog(getSupportFragmentManager(),
                                "NewUserDialog", gold);
                    }
                    // Marks the user as no longer new, so the isNew check in showNewUserReward
                    // fails from then on.
                    if (AppConfig.config.getUserData() != null) {
                        AppConfig.config.getUserData().setIsNew(0);
                    }

                    newUserDialog.setCallback(new AdErrorCallback() {
                        @Override
                        public void onError(int code, String errMsg) {
                            // The chain ends here only when the double-red-packet switch is 0.
                            // Otherwise dialogShowing stays 1, which holds back the onResume
                            // update recheck.
                            if (AppConfig.config.getNuser_double_red_packet() == 0) {
                                dialogShowing = 0;

                                initUpdateApp("");
                                TaskScheduler.postDelayed(new DelayedTask() {
                                    @Override
                                    public void run() {
                                        RefreshHomeEvent event = new RefreshHomeEvent(true,
                                                RefreshHomeEvent.POSITION_HOME_MAIN);
                                        EventBus.getDefault().post(event);
                                    }
                                }, 200);
                            }
                        }
                    });

                }
            }
        }, 500);
    }


    /**
     * Shows the hint point on the video tab while another tab is selected, and hides it when the
     * video tab itself is selected. For example, with videoPosition 2, selecting 0 calls
     * setHintPoint(2, true) and selecting 2 calls setHintPoint(2, false). Nothing changes when
     * there is no video tab.
     */
    private void updateNavigationSelection(int position) {
        if (navigationBar != null) {
            if (videoPosition != -1) {
                if (position == videoPosition) {
                    navigationBar.setHintPoint(videoPosition, false);
                } else {
                    navigationBar.setHintPoint(videoPosition, true);
                }
            }
        }
    }


    /**
     * Skipped when toMainFlag is 1. Each known JumpPage value posts a pending notification with
     * index 0 to 4. Missing extras post index 0 without switching tab. An unknown value posts 0
     * and selects tab 0. CENG_NET posts index 4. onNewIntent calls setIntent first, so the
     * newest intent is read here.
     */
    private void handleIntentJump() {
        if (toMainFlag == 1) {
            return;
        }
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            showPendingNotification(0);
            return;
        }
        // Extras that are present but lack JumpPage fall back to JUMP_HOME and take the first
        // branch.
        String homeType = intent.getExtras().getString("JumpPage", HomeActivity.JUMP_HOME);
        if (HomeActivity.JUMP_HOME.equals(homeType)) {
            showPendingNotification(0);
            // The handler is called directly rather than posted, so it works here in onCreate,
            // which runs before EventBus registration.
            onHomeViewPageEvent(new HomeViewPageEvent(HomeViewPageEvent.HOME_MAIN_PAGE));
        } else if (HomeActivity.JUMP_SPEED_UP.equals(homeType)) {
            Intent speedIntent = new Intent(this, SpeedUpActivity.class);
            startActivity(speedIntent);
            showPendingNotification(1);
        } else if (HomeActivity.JUMP_WIFI_COOL.equals(homeType)) {
            Intent speedIntent = new Intent(this, WiFiCoolActivity.class);
            startActivity(speedIntent);
            showPendingNotification(2);
        } else if (HomeActivity.JUMP_SPEED.equals(homeType)) {
            Intent speedIntent = new Intent(this, SpeedActivity.class);
            startActivity(speedIntent);
            showPendingNotification(3);
        } else if (HomeActivity.JUMP_CENG_NET.equals(homeType)) {
            Intent speedIntent = new Intent(this, CengNetActivity.class);
            startActivity(speedIntent);
            showPendingNotification(4);
        } else {
            showPendingNotification(0);
            onHomeViewPageEvent(new HomeViewPageEvent(HomeViewPageEvent.HOME_MAIN_PAGE));
        }
    }


    /**
     * The first update check runs 2000 ms after onCreate, with an empty guide type.
     */
    private void postDelayUpdate() {
        TaskScheduler.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                LogUtils.d(TAG, "postUIDelay updateApp");
                initUpdateApp("");
            }
        }, 2000);
    }

    private void setNetFlowWindowType() {
        Hawk.put("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 3);
    }

    /**
     * Status 2 shows the singleton stop dialog with the stop URL, unless it is already visible.
     * Status 3 opens the URL in the web activity and finishes this screen. An empty URL skips the
     * dialog or the web page, but status 3 still finishes. Other statuses do nothing.
     */
    private void checkAppStatus() {
        if (AppConfig.config.getApp_status() == 2) {
            String url = AppConfig.config.getApp_stop_url();
            if (!TextUtils.isEmpty(url)) {
                AppStopDialog appStopDialog = AppStopDialog.getInstance();
                if (!appStopDialog.isDialogVisible()) {
                    appStopDialog.showDialog(getSupportFragmentManager(), TAG, url);
                }
            }
        } else if (AppConfig.config.getApp_status() == 3) {
            String url = AppConfig.config.getApp_stop_url();
            if (!TextUtils.isEmpty(url)) {
                Intent intent2X5Web = new Intent(this, X5WebViewActivity.class);
                Bundle data = new Bundle();
                data.putString("Url", url);
                data.putString("Title", "");
                data.putString("Task", "H5");
                intent2X5Web.putExtras(data);
                startActivity(intent2X5Web);
            }
            // finish() only schedules the end of the activity, so the rest of onCreate still runs
            // after this returns.
            finish();
        }
    }

    private void reapplyTabConfig(TabConfigList newConfig) {
        applyTabConfig(newConfig);
    }


    /**
     * Keeps did for a later GoldRequest, then schedules the double red-packet dialog.
     */
    @Override
    public void onFetchGoldSuccess(int gold, String did) {
        this.did = did;
        LogUtils.d(TAG, "did = " + did + " gold = " + gold);
        showDoubleRedPacket();
    }

    /**
     * Tab-config fetch result. applyTabConfig's isChangeTab check makes an unchanged list a no-op
     * after the first build.
     */
    @Override
    public void onSuccess(TabConfigList tabConfigList, int count) {
        if (isFinishing() || isDestroyed() || tabConfigList == null) {
            return;
        }
        reapplyTabConfig(tabConfigList);
    }

    /**
     * Pins fontScale to 1.0 on every lookup, so the system font size setting does not enlarge text
     * laid out from these resources. For example, a user scale of 1.3 is reset to 1.0 before the
     * resources are returned.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration config = resources.getConfiguration();
        if (config.fontScale != 1.0f) {
            config.fontScale = 1.0f;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * Reports the stored sid through a lazily created SidPresenter, but only when
     * UserUtils.canRefreshSid allows it; onTabConfigEvent triggers this.
     */
    public void refreshSid() {
        boolean loggedIn = UserUtils.canRefreshSid();
        if (loggedIn) {
            String sid = SpUtils.get("sid", this);
            if (sidPresenter == null) {
                sidPresenter = new SidPresenter(this);
            }
            sidPresenter.report(sid);
        }
    }

    @Override
    public boolean onTabReSelectEvent(View view, int position) {
        return false;
    }

    /**
     * Records the tab and updates the video hint point. When the open-screen switch is on,
     * selecting fixed positions 1 to 4 opens InnerSplashActivity once per day per position,
     * stamping a separate Hawk key for each. The reward view is then shown or dismissed according
     * to the video and news positions.
     */
    @Override
    public boolean onTabSelectEvent(View view, int position) {
        currentTab = position;
        updateNavigationSelection(position);

        if (AppConfig.config.isAppOpenScreenSwitch()) {
            // These checks use raw bar indexes 1 to 4, not the positions recorded from the config.
            if (position == 1) {
                boolean shownToday = DateUtils.isShownToday(19);
                if (!shownToday) {
                    Intent intent = new Intent(this, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.EXTRA_POSITION, 13);
                    startActivity(intent);
                    Hawk.put("KEY_HOME_TAB_WIFI", DateUtils.getTodayDate());
                }
            } else if (position == 2) {
                boolean shownToday = DateUtils.isShownToday(20);
                if (!shownToday) {
                    Intent intent = new Intent(this, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.EXTRA_POSITION, 13);
                    startActivity(intent);
                    Hawk.put("KEY_HOME_TAB_VIDEO", DateUtils.getTodayDate());
                }
            } else if (position == 3) {
                boolean shownToday = DateUtils.isShownToday(21);
                if (!shownToday) {
                    Intent intent = new Intent(this, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.EXTRA_POSITION, 13);
                    startActivity(intent);
                    Hawk.put("KEY_HOME_TAB_CCY", DateUtils.getTodayDate());
                }
            } else if (position == 4) {
                boolean shownToday = DateUtils.isShownToday(22);
                if (!shownToday) {
                    Intent intent = new Intent(this, InnerSplashActivity.class);
                    intent.putExtra(InnerSplashActivity.EXTRA_POSITION, 13);
                    startActivity(intent);
                    Hawk.put("KEY_HOME_TAB_ME", DateUtils.getTodayDate());
                }
            }
        }

        if (dpRewardPresenter != null) {
            // If neither a video tab nor a news tab exists, the reward view is left as it is.
            if (videoPosition != -1 || newsPosition != -1) {
                if (position == videoPosition) {
                    boolean needShow = true;
                    // The float-permission prompt is needed only on API 23+, and not on special
                    // ROMs running 8.1.0. Otherwise it is needed only when the float permission is
                    // missing.
                    if (Build.VERSION.SDK_INT < 23) {
                        needShow = false;
                    } else {
                        if (DeviceUtil.isSpecialRom()
                                && "8.1.0".equals(DeviceUtils.getSystemVersion())) {
                            needShow = false;
                        } else {
                            boolean hasPer = PermissionUtil.hasFloatPermission(this);
                            if (hasPer) {
                                needShow = false;
                            }
                        }
                    }

                    onHomeOpenPerEvent(new FloatOpenPerEvent(needShow));

                } else {
                    // Leaving the video tab resets the prompt state and restores window type 3.
                    onHomeOpenPerEvent(new FloatOpenPerEvent(false));
                    setNetFlowWindowType();
                }

                // For example, with video at 1 and news at 3, selecting 1 or 3 shows the reward
                // view, and selecting 2 dismisses it.
                if (position == videoPosition || position == newsPosition) {
                    dpRewardPresenter.showView(HomeActivity.this);
                } else {
                    dpRewardPresenter.dismissView();
                }
            }
        }
        return false;
    }


    /**
     * Tab-config fetch failure is only logged; the bar keeps its current tabs.
     */
    @Override
    public void onError(String errMsg, int statusCode) {
        Log.e(TAG, "errMsg = " + errMsg + " status = " + statusCode);
    }

    /**
     * Only logged; no double red-packet dialog is scheduled.
     */
    @Override
    public void onFetchGoldFail(String errMsg) {
        LogUtils.d(TAG, "errMsg = " + errMsg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * When an update is flagged, an update check with guide type "3" runs 2000 ms later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppUpdateEvent(AppUpdateEvent appUpdateEvent) {
        if (isFinishing() || isDestroyed() || appUpdateEvent == null) {
            return;
        }
        if (appUpdateEvent.isUpdate()) {
            LogUtils.d(TAG, "onAppUpdateEvent mUpdatePresenter");
            TaskScheduler.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    initUpdateApp("3");
                }
            }, 2000);
        }
    }

    /**
     * Double-press exit applies only when KEY_NO_SHOW_REMIND_DIALOG is true and exiting directly
     * is allowed; every other case shows the exit dialog. For example, with lastBackTime 10000, a
     * press at 11500 (1500 ms later) exits, while a press at 12500 shows the toast again and
     * restarts the window.
     */
    @Override
    public void onBackPressed() {
        boolean exitRemind = Hawk.get("KEY_NO_SHOW_REMIND_DIALOG", false);
        if (exitRemind) {
            boolean hasPer = PermissionUtil.canExitDirectly();
            if (hasPer) {
                long duration = System.currentTimeMillis() - lastBackTime;
                if (duration > 2000) {
                    ToastUtils.show(R.string.biz_exit_app);
                    lastBackTime = System.currentTimeMillis();
                } else {
                    super.onBackPressed();
                }
            } else {
                showExitDialog();
            }
        } else {
            showExitDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        swipeEnabled = true;
        // Installs a thread policy that permits network access on the main thread.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitNetwork().build());
        ActivityUtils.init(getApplication(), this);
        setContentView(R.layout.activity_home);
        initNavigation();
        findViewById(R.id.guideView);
        checkAppStatus();
        // Must be read before handleIntentJump, which returns early when toMainFlag is 1.
        toMainFlag = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        handleIntentJump();
        postDelayUpdate();
        AnalyticsManager.getInstance().onEvent(this, "count_into_home");
        // Registered after handleIntentJump, so events posted before this point are not delivered
        // to this activity.
        EventBus.getDefault().register(this);

        showNewUserReward();
        // The ad singletons are created 600 ms after start; onDestroy releases them.
        TaskScheduler.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                Log.e(TAG, "VideoPresenter getInstance ... ");
                RewardVideoPresenter.getInstance(HomeActivity.this);
                FullScreenVideoPresenter.getInstance(HomeActivity.this);
                FeedAdManager.getInstance(HomeActivity.this);
            }
        }, 600);
        Log.e(TAG, "VideoPresenter Activity onCreate ");

        initFloatView();
        initDpReward();
        bindPollingService();
    }

    /**
     * Unregisters from EventBus to match onCreate, unbinds and stops PollingService and releases
     * the ad singletons warmed in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyFloatView();
        if (dpRewardPresenter != null) {
            dpRewardPresenter.stop();
        }

        EventBus.getDefault().unregister(this);
        if (pollingConnection != null) {
            unbindService(pollingConnection);
        }
        stopService(new Intent(this, PollingService.class));
        RewardVideoPresenter.getInstance(this).stop();
        FullScreenVideoPresenter.getInstance(this).release();
        FeedAdManager.getInstance(this).destroy();
    }

    /**
     * Type 2 hides the reward view and resets the presenter 400 ms later, checking again that the
     * activity is still alive. Type 1 passes the event's aid to the presenter. Other types, or a
     * null presenter, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDpRewardEvent(DpRewardEvent dpRewardEvent) {
        if (isFinishing() || isDestroyed() || dpRewardEvent == null) {
            return;
        }
        if (dpRewardPresenter == null) {
            return;
        }
        if (dpRewardEvent.getType() == 2) {
            dpRewardPresenter.hideView();
            TaskScheduler.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    if (!isFinishing() && !isDestroyed()) {
                        if (dpRewardPresenter != null) {
                            dpRewardPresenter.reset();
                        }
                    }
                }
            }, 400);

        } else if (dpRewardEvent.getType() == 1) {
            dpRewardPresenter.handleAid(dpRewardEvent.getAid());
        }
    }

    /**
     * An exit event finishes the screen; otherwise the exit dialog is shown again after 300 ms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitAppEvent(ExitAppEvent exitAppEvent) {
        if (isFinishing() || isDestroyed() || exitAppEvent == null) {
            return;
        }
        if (exitAppEvent.isExit()) {
            finish();
            LogUtils.i(TAG, "ExitAppEvent");
        } else {
            TaskScheduler.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    showExitDialog();
                }
            }, 300);

        }

    }

    /**
     * Skipped when toMainFlag is 1. The event's maximum gold is passed as the helper's third,
     * total-gold argument.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlowNetEvent(FlowNetEvent flowNetEvent) {
        if (flowNetEvent == null || toMainFlag == 1) {
            return;
        }
        showFlowNotification(flowNetEvent.getFlowRewardGoldCount(), flowNetEvent.getFlowNetCount(),
                flowNetEvent.getFlow_max_gold());
    }

    /**
     * The notification bar was turned back on in the settings: the tool bar is posted again, as at start.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChangeEvent(NetworkChangeEvent networkChangeEvent) {
        // Reposts the tool-bar notification with index 0, whatever the event carries.
        if (toMainFlag != 1) {
            showPendingNotification(0);
        }
    }

    /**
     * The CCY and CHB page constants map to the positions recorded from the config; any other
     * value is used directly as a bar index. For example, HOME_CHB_PAGE with chbPosition 3 selects
     * tab 3.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeViewPageEvent(HomeViewPageEvent homeViewPageEvent) {
        if (isFinishing() || isDestroyed() || navigationBar == null || homeViewPageEvent == null) {
            return;
        }
        if (homeViewPageEvent.getPosition() == HomeViewPageEvent.HOME_CCY_PAGE) {
            navigationBar.selectTab(ccyPosition, false);
        } else if (homeViewPageEvent.getPosition() == HomeViewPageEvent.HOME_CHB_PAGE) {
            navigationBar.selectTab(chbPosition, false);
        } else {
            navigationBar.selectTab(homeViewPageEvent.getPosition(), false);
        }
        LogUtils.i(TAG, "onHomeViewPageEvent Position = " + homeViewPageEvent.getPosition());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeOpenPerEvent(FloatOpenPerEvent floatOpenPerEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRechargeGoldEvent(PowerGoldEvent rechargeGoldEvent) {
    }

    /**
     * Any non-null logout event closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEventEvent(LogoutEvent logoutEvent) {
        if (logoutEvent == null) {
            return;
        }
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntentJump();
    }


    /**
     * A doubling event sends a GoldRequest with the stored sid and did, where did is empty if
     * onFetchGoldSuccess has not run yet; on success, a main-page refresh is posted 200 ms later.
     * Any other event goes through a lazily created NewUserRedPacketRequest. Either way, an open
     * new-user dialog is dismissed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewUserRedPacketEvent(NewUserRedPacketEvent newUserRedPacketEvent) {
        if (isFinishing() || isDestroyed() || newUserRedPacketEvent == null) {
            return;
        }
        String sid = SpUtils.get("sid", this);
        if (newUserRedPacketEvent.isDouble()) {
            GoldRequest goldRequest = new GoldRequest(new DataCallback() {
                @Override
                public void onFailure(String errMsg, int statusCode) {
                    LogUtils.d(TAG, "新人红包翻倍失败 errMsg " + errMsg + " status = " + statusCode);
                }

                @Override
                public void onSuccess(Object result, int statusCode) {
                    if (!isFinishing() && !isDestroyed()) {
                        TaskScheduler.postDelayed(new DelayedTask() {
                            @Override
                            public void run() {
                                RefreshHomeEvent event = new RefreshHomeEvent(true,
                                        RefreshHomeEvent.POSITION_HOME_MAIN);
                                EventBus.getDefault().post(event);
                            }
                        }, 200);
                        LogUtils.d(TAG, "新人红包翻倍成功 ");
                    }
                }
            });
            goldRequest.request(sid, did, "");
        } else {
            if (newUserRedPacketRequest == null) {
                newUserRedPacketRequest = new NewUserRedPacketRequest(this);
            }
            newUserRedPacketRequest.request(sid);
        }
        if (newUserDialog != null && newUserDialog.isShowing()) {
            // Dismisses without committing saved state, so it works even when the event arrives
            // after onSaveInstanceState.
            newUserDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Rechecks for updates when the presenter reports one is due, the screen has been stopped at
     * least once, and no red-packet dialog is up. After that, the reward view is shown if the news
     * tab is current.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "VideoPresenter Activity onResume ");
        if (updatePresenter != null) {
            if (updatePresenter.needUpdateCheck && updateChecked && dialogShowing == 0) {
                LogUtils.d(TAG, "onResume mUpdatePresenter");
                initUpdateApp("");
            }
        }
        showDpRewardView();
    }

    /**
     * The tabs are rebuilt from AppConfig in onCreate, which calls applyTabConfig.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Drop saved fragment state so tab fragments are not restored
        outState.putParcelable("android:support:fragments", null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Lets later onResume calls run the update recheck.
        updateChecked = true;
        LogUtils.d(TAG, "onStop mUpdatePresenter");
    }

    /**
     * This event only refreshes the sid; the tabs themselves change through onSuccess.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabConfigEvent(TabConfigEvent tabConfigEvent) {
        if (isFinishing() || isDestroyed() || tabConfigEvent == null) {
            return;
        }
        refreshSid();
    }

}
