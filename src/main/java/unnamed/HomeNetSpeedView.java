/*
 * Builds and drives a home-screen list with a user header, a Wi-Fi list row, and tool, task and
 * video rows, plus a chain of first-run guide dialogs and a daily sign popup. onCreate inflates
 * the layout, wires the MultiTypeAdapter, registers for EventBus and connectivity broadcasts,
 * binds PollingService and asks the presenter for data. onDataLoaded then rebuilds items in a
 * fixed order and hands them to the adapter. Later callbacks and events mostly find one row in
 * items, change its bean and notify that position, with the user header at index 0. Guide dialogs
 * and the sign popup share the static HomeActivity.dialogShowing gate, and onDestroy releases what
 * onCreate acquired.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garrilix.AppApplication;
import com.garrilix.base.PullRefreshLayout;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.ATMTaskInfo;
import com.garrilix.wifi.bean.FlowExchangeBean;
import com.garrilix.wifi.bean.FlowNetEvent;
import com.garrilix.wifi.bean.FlowRewardBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GoldUpdateEvent;
import com.garrilix.wifi.bean.GuideFinishEvent;
import com.garrilix.wifi.bean.HomeImageTask;
import com.garrilix.wifi.bean.HomeLotteryTask;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.HomeMainUserDataBean;
import com.garrilix.wifi.bean.HomeMainUserInfo;
import com.garrilix.wifi.bean.HomeMeDivider;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.bean.HomeTask;
import com.garrilix.wifi.bean.HomeTaskCategoryTitle;
import com.garrilix.wifi.bean.HomeToolImageTask;
import com.garrilix.wifi.bean.HomeUpdateFloatViewEvent;
import com.garrilix.wifi.bean.HomeWifi;
import com.garrilix.wifi.bean.MainHeaderTaskBean;
import com.garrilix.wifi.bean.MainWiFiListItem;
import com.garrilix.wifi.bean.SignRewardBean;
import com.garrilix.wifi.bean.TabConfigEvent;
import com.garrilix.wifi.bean.VideoTaskInfo;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.main.receiver.ConnectivityReceiver;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.main.view.binder.AtmTaskBinder;
import com.garrilix.wifi.main.view.binder.HomeCategoryBinder;
import com.garrilix.wifi.main.view.binder.HomeDividerBinder;
import com.garrilix.wifi.main.view.binder.HomeImageBinder;
import com.garrilix.wifi.main.view.binder.HomeLotteryBinder;
import com.garrilix.wifi.main.view.binder.HomeToolImageBinder;
import com.garrilix.wifi.main.view.binder.HomeUserInfoBinder;
import com.garrilix.wifi.main.view.binder.HomeWifiBinder;
import com.garrilix.wifi.main.view.binder.TaskItemBinder;
import com.garrilix.wifi.main.view.binder.VideoTaskBinder;
import com.garrilix.wifi.main.view.binder.WifiListItemBinder;
import com.garrilix.wifi.utils.AnalyticsManager;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.RandomUtils;
import com.garrilix.wifi.utils.UiUtils;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.view.GuideDialog;
import com.garrilix.wifi.v.sample.bean.AccessPoint;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeNetSpeedView implements SplashHandler.MessageCallback,
        PullRefreshLayout.OnRefreshListener,
        HomeFragmentCallback,
        SignResultListener,
        WifiEventCallback,
        GoldCallback,
        NetworkStateCallback {

    /**
     * Gets messages through this view as its MessageCallback; onDestroy clears its pending
     * callbacks and messages.
     */
    private final SplashHandler splashHandler = new SplashHandler(this);
    /**
     * Rows shown by the adapter, rebuilt by onDataLoaded; once data has loaded, index 0 holds the
     * HomeMainUserInfo header, which the event handlers below rely on.
     */
    private List<Object> items = new ArrayList<>();

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private XLinearLayoutManager layoutManager;
    private PullRefreshLayout refreshLayout;
    private TextView emptyView;
    private ProgressBar loadingBar;
    private final Activity activity;
    private HomePresenter presenter;
    /**
     * Header bean from the last successful load; updatePollingConfig and onHeaderTasksLoaded read
     * it.
     */
    private HomeMainUserInfo userInfo;
    private String tag = "HomeNetSpeedNewView";
    private RelativeLayout rootView;
    /**
     * Set by onLoadError and cleared on success, so onResume retries one load after a failure.
     */
    private boolean loadFailed;

    /**
     * Guards startCountdown so only one timer is created; nothing here sets it back to false, not
     * even cancelCountdown.
     */
    private boolean countdownStarted = false;
    private PollingService pollingService; // 轮询请求
    private ServiceConnection serviceConnection;
    /**
     * Built in onDataLoaded only when sign-in is unfinished and daily gold entries exist;
     * otherwise it keeps its previous value, possibly null.
     */
    private HomeSignTask signTask;
    /**
     * Keeps the sign popup from reopening until onGuideFinish clears it.
     */
    private boolean signPopupShown;
    // 网络变化广播
    private ConnectivityReceiver networkReceiver;
    private Timer countdownTimer;
    private WifiActionCallback callback;

    /**
     * Created in onCreate with this view as its callback; scan and release calls do nothing until
     * then.
     */
    private WifiListProvider wifiListProvider;
    private ActivityHelper activityHelper;
    /**
     * Turned on by enableGuides and off by disableGuides; each of the three guide methods returns
     * early while it is false.
     */
    private boolean guideEnabled;

    public HomeNetSpeedView(Activity activity, HomePresenter presenter, WifiActionCallback callback) {
        this.activity = activity;
        this.presenter = presenter;
        this.callback = callback;
    }

    /**
     * 注册广播接收器
     */
    private void registerNetworkReceiver() {
        try {
            // Returns early when a receiver is already registered, so repeated calls never
            // register twice; unregisterNetworkReceiver nulls the field, which allows a later
            // re-registration.
            if (networkReceiver != null) {
                return;
            }

            if (activity == null) {
                return; // Activity为空，无法注册
            }

            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            networkReceiver = new ConnectivityReceiver();
            activity.registerReceiver(networkReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes the header's flow settings to the polling service. It needs both the bound service
     * and loaded data, so it is called from onServiceConnected and from onDataLoaded, and
     * whichever of the two happens last applies the settings.
     */
    private void updatePollingConfig() {
        if (pollingService == null
                || userInfo == null
                || userInfo.getData() == null) {
            return;
        }

        pollingService.updateFlowConfig(
                userInfo.getData().getFlow_max_gold(),
                userInfo.getData().getFlow_second(),
                userInfo.getData().getFlow_kb()
        );
    }

    private void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Confirming records the guide as shown and opens the tool. The chain stops here, and
     * dialogShowing is not reset.
     */
    private void onSpeedGuideConfirm(ImageView img, GuideDialog dialog, View v) {
        // Recording guide 0 as shown makes later showSpeedGuideIfNeeded calls skip this dialog and
        // go straight to the next guide.
        Hawk.put("KEY_WIFI_GUIDE_0", true);
        if (callback != null) {
            callback.onGuideClick("网络加速");
        }
        img.clearAnimation();
        dialog.dismiss();
    }

    /**
     * Records guide 2, then flags the Wi-Fi list row to show its own guide. Unlike the close
     * button it does not go through onGuideFinish, so dialogShowing keeps the 5 set when the
     * dialog opened and the sign popup stays blocked.
     */
    private void onWifiTabGuideConfirm(ImageView img, GuideDialog dialog, View v) {
        Hawk.put("KEY_WIFI_GUIDE_2", true);
        showWifiGuideOnItem();
        img.clearAnimation();
        dialog.dismiss();
    }

    /**
     * 显示签到任务弹窗（如果满足条件）
     */
    private void showSignPopupIfNeeded() {
        // 签到任务弹窗已显示，不重复显示
        if (signPopupShown) {
            return;
        }

        // 签到开关未开启
        if (!AppConfig.switchConfig.isSign_pop_switch()) {
            return;
        }

        // 签到任务为空
        if (signTask == null) {
            return;
        }

        // 新手引导流程中，不显示
        if (HomeActivity.dialogShowing != 0) {
            return;
        }

        // 判断是否已经签到
        boolean isSigned = false;
        // Any entry with is_today set and is_signed equal to 1 counts as signed today. An empty
        // list leaves isSigned false, so the popup still shows.
        for (HomeMainSignBean homeMainSignBean : signTask.getList()) {
            if (homeMainSignBean.isIs_today() && homeMainSignBean.getIs_signed() == 1) {
                isSigned = true;
                break;
            }
        }
        if (isSigned) {// 已经签到
            return;
        }
        // Set before showing, so the delayed check from enableGuides and the guide close handlers
        // cannot open a second popup until onGuideFinish clears the flag.
        signPopupShown = true;
        showSignTask(signTask);
    }

    /**
     * Same load as reloadData (argument 2), without touching the loading or empty views.
     */
    private void requestData() {
        if (presenter == null) return;
        presenter.loadData(2);
    }

    /**
     * Only the first MainWiFiListItem in items is flagged; onDataLoaded adds at most one.
     */
    private void showWifiGuideOnItem() {
        if (items == null || items.isEmpty()) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof MainWiFiListItem) {
                ((MainWiFiListItem) item).setShowGuide(true);
                if (adapter != null) {
                    adapter.notifyItemChanged(i);
                }
                break;
            }
        }
    }

    private void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void hideLoading() {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Closing the last dialog of a branch finishes the guide flow directly. That resets
     * dialogShowing to 0, so the sign popup can show right away.
     */
    private void onRiskGuideClose(GuideDialog dialog, View v) {
        onGuideFinish(new GuideFinishEvent());
        // Recording guide 1 here means the security dialog is not offered again on later launches.
        Hawk.put("KEY_WIFI_GUIDE_1", true);
        showSignPopupIfNeeded();
        dialog.dismiss();
    }

    /**
     * 解绑广播接收器
     */
    private void unregisterNetworkReceiver() {
        // Exceptions from unregisterReceiver, such as for a receiver that is not registered, are
        // caught and printed.
        try {
            if (networkReceiver != null && activity != null) {
                activity.unregisterReceiver(networkReceiver);
                networkReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same finish sequence as onRiskGuideClose, used for the last guide in the chain: flags reset,
     * guide 2 recorded, sign popup tried.
     */
    private void onWifiTabGuideClose(GuideDialog dialog, View v) {
        onGuideFinish(new GuideFinishEvent());
        Hawk.put("KEY_WIFI_GUIDE_2", true);
        showSignPopupIfNeeded();
        dialog.dismiss();
    }

    /**
     * Needs rootView inflated first, which onCreate does just before calling it. Every class that
     * onDataLoaded puts into items must have a binder registered here, because MultiTypeAdapter
     * looks binders up by item class.
     */
    private void initRecyclerView() {
        // True whenever activity is non-null, so activityHelper stays null only without an
        // Activity.
        if (activity instanceof Activity) {
            activityHelper = new ActivityHelper(activity);
        }

        adapter = new MultiTypeAdapter();
        adapter.register(HomeMainUserInfo.class, new HomeUserInfoBinder(activity, this, activityHelper));
        adapter.register(HomeLotteryTask.class, new HomeLotteryBinder());
        adapter.register(HomeImageTask.class, new HomeImageBinder());
        // The tool image binder calls back into onToolClicked, which forwards to callback.
        adapter.register(HomeToolImageTask.class, new HomeToolImageBinder(this::onToolClicked));
        adapter.register(HomeMeDivider.class, new HomeDividerBinder());
        adapter.register(HomeTaskCategoryTitle.class, new HomeCategoryBinder());
        adapter.register(HomeWifi.class, new HomeWifiBinder());
        adapter.register(VideoTaskInfo.class, new VideoTaskBinder());
        adapter.register(ATMTaskInfo.class, new AtmTaskBinder());
        adapter.register(MainWiFiListItem.class, new WifiListItemBinder(this));
        adapter.register(HomeTask.DataBean.ListBean.class, new TaskItemBinder(null, GoldEvent.POSITION_HOME));
        recyclerView = rootView.findViewById(R.id.recycler_view);
        emptyView = rootView.findViewById(R.id.empty_view);
        loadingBar = rootView.findViewById(R.id.loading_bar);
        refreshLayout = rootView.findViewById(R.id.pull_refresh_layout);
        layoutManager = new XLinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, the frequent notifyItemChanged calls from the countdown and Wi-Fi
        // updates redraw rows in place without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UiUtils.isFastDoubleClick()) {
                    reloadData();
                }
            }
        });
        // Pull-to-refresh lands in onRefresh.
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * 取消倒计时
     */
    public void cancelCountdown() {
        // cancel stops future ticks, purge drops cancelled tasks from the queue, and nulling the
        // field lets a new Timer be created.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer.purge();
            countdownTimer = null;
        }
    }

    /**
     * Closing guide 0 moves the chain on instead of ending it: with Wi-Fi on the security guide
     * comes next, otherwise the Wi-Fi tab guide. dialogShowing stays at 5 across the handoff.
     */
    private void onSpeedGuideClose(GuideDialog dialog, View v) {
        Hawk.put("KEY_WIFI_GUIDE_0", true);
        if (WifiUtils.isWifiEnabled(activity)) {
            showSecurityGuideIfNeeded();
        } else {
            showWifiTabGuideIfNeeded();
        }
        dialog.dismiss();
    }

    @Override
    public void onFetchGoldSuccess(int gold, String msg) {
        if (callback != null) {
            callback.onGoldResult(gold);
        }
        LogUtils.d(tag, "msg = " + msg + " gold = " + gold);
    }

    /**
     * Hides both the spinner and the empty view before loading, so a retry starts from a blank
     * list area.
     */
    public void reloadData() {
        hideLoading();
        hideEmptyView();
        if (presenter == null) return;
        presenter.loadData(2);
    }

    /**
     * Guides check this first because a dialog cannot be shown on a finishing or destroyed
     * Activity.
     */
    private boolean isActivityUnavailable() {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Confirming guide 1 records it and opens the security tool through callback; like the speed
     * confirm, it ends the chain without resetting dialogShowing.
     */
    private void onSecurityGuideConfirm(ImageView img, GuideDialog dialog, View v) {
        Hawk.put("KEY_WIFI_GUIDE_1", true);
        if (callback != null) {
            callback.onGuideClick("安全检测");
        }
        img.clearAnimation();
        dialog.dismiss();
    }

    /**
     * The speed guide runs at 500 ms, before the sign popup at 1000 ms. If any guide has not been
     * shown yet, it sets dialogShowing to 5 first, which then blocks the popup.
     */
    public void enableGuides() {
        // Must be set before the delayed tasks run, since every guide method returns early while
        // guideEnabled is false.
        guideEnabled = true;
        TaskScheduler.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                showSignPopupIfNeeded();
            }
        }, 1000);

        TaskScheduler.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                showSpeedGuideIfNeeded();
            }
        }, 500);
    }

    @Override
    public void onPreStatusChanged(int openPreStatus) {
        // Status 4 is passed to callback and changes no row.
        if (openPreStatus == 4) {
            if (callback != null) {
                callback.handlePreStatus();
            }
            return;
        }

        if (items == null || items.isEmpty()) {
            return;
        }
        // Walks items in order: the header row is refreshed and skipped, then the first Wi-Fi list
        // row gets the new status and the loop stops, so later rows are never visited.
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof HomeMainUserInfo) {
                if (adapter != null) {
                    adapter.notifyItemChanged(i);
                }
                continue;
            }
            if (item instanceof MainWiFiListItem) {
                ((MainWiFiListItem) item).setOpenPreStatus(openPreStatus);
                if (adapter != null) {
                    adapter.notifyItemChanged(i);
                }
                break;
            }
        }
    }

    /**
     * 显示新手引导（网络加速页）
     */
    public void showSpeedGuideIfNeeded() {
        LogUtils.i(tag, "---showGuide0()---");
        // Only this first guide requires dialogShowing to be 0, so it cannot start while another
        // guide or popup holds the gate; old users and disabled guides skip the whole chain from
        // this entry point.
        if (isActivityUnavailable()
                || HomeActivity.dialogShowing != 0
                || !guideEnabled
                || Hawk.get("KEY_IS_OLD_USER", false)) { // 不满足引导条件
            return;
        }

        // user_guid_switch is an underscore-separated list of guide flags: 1 selects this guide, 2
        // the security guide and 3 the Wi-Fi tab guide. Example: "1_3" allows this dialog and the
        // Wi-Fi tab dialog but not the security one; an empty string shows none.
        String showConfig = AppConfig.switchConfig.getUser_guid_switch();
        if (TextUtils.isEmpty(showConfig)) {
            return;
        }
        String[] split = showConfig.split("_");
        // A value made only of separators, such as "_", splits to an empty array.
        if (split.length == 0) {
            return;
        }

        boolean isShow = false;
        for (String flag : split) {
            if ("1".equals(flag)) {
                isShow = true;
                break;
            }
        }
        // dialogShowing becomes 5 whenever this guide was never shown, even when the config excludes
        // it. It stays 5, and the sign popup stays blocked, until a GuideFinishEvent resets it.
        boolean isGuideShown = Hawk.get("KEY_WIFI_GUIDE_0", false);
        if (!isGuideShown) {
            HomeActivity.dialogShowing = 5;
        }

        // When this dialog is skipped, the chain continues by Wi-Fi state;
        // showSecurityGuideIfNeeded itself falls back to the Wi-Fi tab guide when Wi-Fi is off.
        if (!isShow || isGuideShown) {// 不显示引导 或者 已经显示过引导
            if (WifiUtils.isWifiEnabled(activity)) {// wifi已打开，直接显示安全检测引导
                showSecurityGuideIfNeeded();
            } else {
                showWifiTabGuideIfNeeded();
            }
            return;
        }

        GuideDialog dialog = new GuideDialog(activity, false);
        // A tap outside does not dismiss it; only the two buttons decide where the chain goes.
        dialog.setCanceledOnTouchOutside(false);

        View view = View.inflate(activity, R.layout.dialog_guide_1, null);
        TextView titleTv = view.findViewById(R.id.title);
        TextView msgTv = view.findViewById(R.id.tv_msg);
        ImageView submitBtn = view.findViewById(R.id.submitBtn);
        ImageView closeIv = view.findViewById(R.id.closeIv);
        titleTv.setText("网络加速");
        // The percentage is a random value from RandomUtils, not a measurement.
        msgTv.setText("当前网络可提速" + RandomUtils.randomInt(20, 36) + "%");
        Glide.with(activity).asGif().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .load(R.mipmap.home_guide_0)
                .into(submitBtn);
        // Confirm ends the chain on the speed tool, while close moves on to the next guide.
        submitBtn.setOnClickListener(v -> onSpeedGuideConfirm(submitBtn, dialog, v));
        closeIv.setOnClickListener(v -> onSpeedGuideClose(dialog, v));
        if (!dialog.isShowing()) {
            dialog.setDialogView(view);
            dialog.show();
            AnalyticsManager.getInstance().onEvent(AppApplication.getContext(), "count_yjjs_dialog");
        }
    }

    /**
     * 显示新手引导（安全检测引导）
     */
    public void showSecurityGuideIfNeeded() {
        LogUtils.i(tag, "---showGuide1()---");
        // Unlike the speed guide, this one does not test dialogShowing, since it is normally
        // reached right after the speed guide has set it to 5.
        if (isActivityUnavailable() || !guideEnabled || Hawk.get("KEY_IS_OLD_USER", false)) {
            return;
        }

        // Wi-Fi off reroutes to the Wi-Fi tab guide before the config is read.
        if (!WifiUtils.isWifiEnabled(activity)) {
            showWifiTabGuideIfNeeded();
            return;
        }

        String showConfig = AppConfig.switchConfig.getUser_guid_switch();
        if (TextUtils.isEmpty(showConfig)) {
            return;
        }
        String[] split = showConfig.split("_");
        if (split.length == 0) {
            return;
        }
        boolean isShow = false;
        for (String flag : split) {
            // Flag 2 selects this dialog. With "1_3", for example, it is skipped, and because it
            // does not chain onward, no further guide follows from here.
            if ("2".equals(flag)) {
                isShow = true;
                break;
            }
        }
        boolean isGuideShown = Hawk.get("KEY_WIFI_GUIDE_1", false);
        // As in the speed guide, an unrecorded guide raises dialogShowing to 5 even when the
        // config then hides it.
        if (!isGuideShown) {
            HomeActivity.dialogShowing = 5;
        }
        if (!isShow || isGuideShown) {// 不显示引导 或者 已经显示过引导
            return;
        }

        GuideDialog dialog = new GuideDialog(activity, false);
        dialog.setCanceledOnTouchOutside(false);

        View view = View.inflate(activity, R.layout.dialog_guide_1, null);
        TextView titleTv = view.findViewById(R.id.title);
        TextView msgTv = view.findViewById(R.id.tv_msg);
        ImageView submitBtn = view.findViewById(R.id.submitBtn);
        ImageView closeIv = view.findViewById(R.id.closeIv);
        titleTv.setText("已检测到风险");
        msgTv.setText("当前网络有潜在风险");
        Glide.with(activity).asGif().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .load(R.mipmap.home_guide_1)
                .into(submitBtn);
        submitBtn.setOnClickListener(v -> onSecurityGuideConfirm(submitBtn, dialog, v));
        // The close button finishes the whole guide flow through onRiskGuideClose.
        closeIv.setOnClickListener(v -> onRiskGuideClose(dialog, v));
        if (!dialog.isShowing()) {
            dialog.setDialogView(view);
            dialog.show();
            AnalyticsManager.getInstance().onEvent(AppApplication.getContext(), "count_into_wifi_detect_dialog");
        }
    }

    @Override
    public void onWifiTabSelected(int pos) {
        if (callback != null) {
            callback.onWifiTabSelected(pos, wifiListProvider);
        }
    }

    /**
     * 显示新手引导（wifi tab）
     */
    public void showWifiTabGuideIfNeeded() {
        LogUtils.i(tag, "---showGuide2()---");
        // Checks neither dialogShowing nor the old-user flag, so it runs whenever it is called
        // while guides are enabled.
        if (isActivityUnavailable() || !guideEnabled) {
            return;
        }

        String showConfig = AppConfig.switchConfig.getUser_guid_switch();
        if (TextUtils.isEmpty(showConfig)) {
            return;
        }
        String[] split = showConfig.split("_");
        if (split.length == 0) {
            return;
        }
        boolean isShow = false;
        for (String flag : split) {
            if ("3".equals(flag)) {
                isShow = true;
                break;
            }
        }
        // Flag 3 selects this dialog; as with the other two, an unrecorded guide sets
        // dialogShowing to 5 before the config decides.
        boolean isGuideShown = Hawk.get("KEY_WIFI_GUIDE_2", false);
        if (!isGuideShown) {
            HomeActivity.dialogShowing = 5;
        }
        if (!isShow || isGuideShown) {// 不显示引导 或者 已经显示过引导
            return;
        }

        GuideDialog dialog = new GuideDialog(activity, false);
        dialog.setCanceledOnTouchOutside(false);

        View view = View.inflate(activity, R.layout.dialog_guide_2, null);
        TextView titleTv = view.findViewById(R.id.title);
        TextView msgTv = view.findViewById(R.id.tv_msg);
        ImageView submitBtn = view.findViewById(R.id.submitBtn);
        ImageView closeIv = view.findViewById(R.id.closeIv);
        Glide.with(activity).asGif().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .load(R.mipmap.home_guide_2)
                .into(submitBtn);
        // Confirm highlights the Wi-Fi list row; close ends the guide flow.
        submitBtn.setOnClickListener(v -> onWifiTabGuideConfirm(submitBtn, dialog, v));
        closeIv.setOnClickListener(v -> onWifiTabGuideClose(dialog, v));
        if (!dialog.isShowing()) {
            dialog.setDialogView(view);
            dialog.show();
            AnalyticsManager.getInstance().onEvent(AppApplication.getContext(), "count_wifi_tab_dialog");
        }
    }

    /**
     * 停止wifi环境扫描
     */
    public void stopWifiScan() {
        if (wifiListProvider != null) {
            wifiListProvider.stopScan();
        }
    }

    public void onFlowExchanged(FlowExchangeBean exchangeBean) {
        if (callback == null) {
            return;
        }

        // A positive flow marks the exchange as type 1, zero or negative as type 3. Example: flow
        // 0.0 gives type 3.
        if (exchangeBean.getFlow() > 0D) {
            exchangeBean.setType(1);
        } else {
            exchangeBean.setType(3);
        }

        callback.onFlowExchange(exchangeBean);
    }

    public void onFlowRedeemed(FlowExchangeBean exchangeBean) {
        if (callback == null) {
            return;
        }

        // Redemption always reports type 2 through the same callback.
        exchangeBean.setType(2);
        callback.onFlowExchange(exchangeBean);
    }

    /**
     * 开始wifi环境扫描
     */
    public void startWifiScan() {
        if (wifiListProvider != null) {
            wifiListProvider.startScan();
        }
    }

    public void showSignTask(HomeSignTask signTask) {
        if (callback != null) {
            callback.showSignTask(signTask);
        }
    }

    public void onTabSelected(int pos) {
        if (callback != null) {
            callback.onTabSelected(pos);
        }
    }

    /**
     * Success path for a load. It first clears the failure flag and the refresh spinner, then
     * rebuilds items only when the first element is a HomeMainUserInfo with data; with a null
     * adapter nothing further happens.
     */
    public void onDataLoaded(List<Object> data) {
        hideLoading();
        loadFailed = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        if (adapter != null) {
            // An empty result keeps whatever rows are already shown and shows the empty view only
            // when the list is blank.
            if (data == null || data.isEmpty()) {
                if (adapter.getItems().isEmpty()) {
                    showEmptyView();
                }
                return;
            }
            // Without a header bean first, items is left as before and the empty view shows over
            // it.
            if (data.get(0) == null || !(data.get(0) instanceof HomeMainUserInfo)) {
                showEmptyView();
                EventBus.getDefault().post(new HomeUpdateFloatViewEvent());
                return;
            }
            userInfo = (HomeMainUserInfo) data.get(0);
            HomeMainUserDataBean homeMainUserData = userInfo.getData();
            if (homeMainUserData == null) {
                showEmptyView();
                return;
            }
            int use_app_time = 0;
            if (homeMainUserData.getUse_app_time() > 0) {
                use_app_time = homeMainUserData.getUse_app_time();
            }
            // userInfo has just been replaced, so the polling settings follow the new header data.
            updatePollingConfig();
            // From here items is rebuilt in a fixed order: header, first Wi-Fi list row, first
            // tool image, first ATM task, lottery, first HomeWifi, first video task, first
            // category title, first image task, second category title, then every task bean.
            items.clear();
            if (!homeMainUserData.isSigned_finish()) {
                if (homeMainUserData.getDaily_gold() != null && !homeMainUserData.getDaily_gold().isEmpty()) {
                    // 签到数据，后续弹窗展示
                    signTask = new HomeSignTask();
                    signTask.setSign_title(homeMainUserData.getSign_title());
                    signTask.setSign_hot(homeMainUserData.getSign_hot());
                    signTask.setList(homeMainUserData.getDaily_gold());
                    signTask.setAdWord(homeMainUserData.getSign_animation());
                    userInfo.setHomeSignTask(signTask);
                }
            }
            // The header always goes first; the event handlers read index 0 for it.
            items.add(userInfo);
            // This row takes the provider's current Wi-Fi list and status, so a reload does not
            // wipe what a scan has already found.
            for (Object object : data) {
                if (object instanceof MainWiFiListItem) {
                    MainWiFiListItem wiFiListItem = (MainWiFiListItem) object;
                    if (wifiListProvider != null) {
                        wiFiListItem.setWifiList(wifiListProvider.getWifiList());
                        wiFiListItem.setOpenPreStatus(wifiListProvider.getOpenPreStatus());
                    }
                    items.add(wiFiListItem);
                    break;
                }
            }
            // Scans start at 1 because index 0 is the header already checked above; each
            // single-item scan keeps only the first match.
            for (int i = 1; i < data.size(); i++) {
                Object object = data.get(i);
                if (object instanceof HomeToolImageTask) {
                    items.add(object);
                    break;
                }
            }
            for (int i = 1; i < data.size(); i++) {
                Object object = data.get(i);
                if (object instanceof ATMTaskInfo) {
                    items.add(object);
                    break;
                }
            }
            if (homeMainUserData.getLottery() != null) {
                items.add(homeMainUserData.getLottery());
            }
            for (int i = 1; i < data.size(); i++) {
                Object object = data.get(i);
                if (object instanceof HomeWifi) {
                    items.add(object);
                    break;
                }
            }
            for (int i = 1; i < data.size(); i++) {// 视频任务
                Object object = data.get(i);
                if (object instanceof VideoTaskInfo) {
                    items.add(object);
                    VideoTaskInfo videoTaskInfo = (VideoTaskInfo) object;
                    if (videoTaskInfo.getData() != null) {
                        // Only a remaining time above 1 starts the timer. Example: 1 stays a
                        // static value, while 5 starts ticking down.
                        if (videoTaskInfo.getData().getRemain_time() > 1) {
                            startCountdown();
                        }
                    }
                    break;
                }
            }

            for (int i = 1; i < data.size(); i++) {// 任务分类标题
                Object object = data.get(i);
                if (object instanceof HomeTaskCategoryTitle) {
                    items.add(object);
                    // Removing the first title from data, the caller's list, lets the second title
                    // scan below find the next one. Example: data [header, titleA, image, titleB,
                    // task1, task2] yields items [header, titleA, image, titleB, task1, task2].
                    data.remove(object);
                    break;
                }
            }
            for (int i = 1; i < data.size(); i++) {// 根据数据返回适配首页有图片就显示图片，没有图片就不显示
                Object object = data.get(i);
                if (object instanceof HomeImageTask) {
                    items.add(object);
                    break;
                }
            }

            for (int i = 1; i < data.size(); i++) {// 任务标题
                Object object = data.get(i);
                if (object instanceof HomeTaskCategoryTitle) {
                    items.add(object);
                    data.remove(object);
                    break;
                }
            }
            // Unlike the scans above, this one adds every task bean, keeping their order.
            for (int i = 1; i < data.size(); i++) {// 任务
                Object object = data.get(i);
                if (object instanceof HomeTask.DataBean.ListBean) {
                    items.add(object);
                }
            }
            hideEmptyView();
            // The whole list is redrawn, then HomeUpdateFloatViewEvent is posted, as on the
            // no-header path.
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            EventBus.getDefault().post(new HomeUpdateFloatViewEvent());
        }
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity == null || splashHandler == null) {
            return;
        }

    }

    /**
     * 流量状态回调
     */
    public void onFlowMessage(String msg) {

        if (callback != null) {
            FlowExchangeBean bean = new FlowExchangeBean();
            bean.setType(4);
            bean.setMsg(msg);
            callback.onFlowExchange(bean);
        }
    }

    public void onSignRewarded(SignRewardBean bean) {
        if (callback != null) {
            callback.onRewardResult(bean.getGold(), true);
        }
    }

    /**
     * Schedules a Timer that fires at once and then every 1100 ms on the timer's own thread; each
     * tick hands its work to TaskScheduler.post, so items is read and the adapter notified there
     * rather than on the timer thread.
     */
    public void startCountdown() {
        if (countdownStarted) {
            return;
        }
        LogUtils.i(tag, "countdown== startTime");

        countdownStarted = true;
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                TaskScheduler.post(new DelayedTask() {
                    @Override
                    public void run() {
                        // Each tick lowers remain_time of every video row by one while it is above
                        // 0, and stops changing it at 0 without cancelling the timer. Example: 3
                        // becomes 2, 1, 0 at roughly 0, 1.1 and 2.2 s after start.
                        if (adapter != null && items != null && !items.isEmpty()) {
                            for (int i = 0; i < items.size(); i++) {
                                Object object = items.get(i);
                                if (object == null) {
                                    continue;
                                }
                                if (object instanceof VideoTaskInfo) {
                                    VideoTaskInfo videoTaskInfo = (VideoTaskInfo) object;
                                    int remainTime = videoTaskInfo.getData().getRemain_time();
                                    if (remainTime > 0) {
                                        remainTime--;
                                        videoTaskInfo.getData().setRemain_time(remainTime);
                                        adapter.notifyItemChanged(i);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }, 0, 1100);
    }

    @Override
    public void onFetchGoldFail(String errMsg) {
        LogUtils.d(tag, "errMsg = " + errMsg);
    }

    /**
     * Sets loadFailed so onResume retries; rows already shown stay visible, and the empty view
     * appears only when the adapter has none.
     */
    public void onLoadError(String errMsg) {
        LogUtils.i(tag, errMsg);
        loadFailed = true;
        hideLoading();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        if (adapter != null) {
            if (adapter.getItems() == null || adapter.getItems().isEmpty()) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        }
    }

    @Override
    public void onWifiListUpdated(List<AccessPoint> wifiList) {
        // Same walk as onPreStatusChanged: refresh the header, give the first Wi-Fi list row the
        // new list, then stop.
        if (items == null || items.isEmpty()) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof HomeMainUserInfo) {
                if (adapter != null) {
                    adapter.notifyItemChanged(i);
                }
                continue;
            }
            if (item instanceof MainWiFiListItem) {
                ((MainWiFiListItem) item).setWifiList(wifiList);

                if (adapter != null) {
                    adapter.notifyItemChanged(i);
                }
                break;
            }
        }
    }

    /**
     * Undoes onCreate: receiver, pending handler messages, EventBus registration, service binding,
     * countdown timer and the Wi-Fi provider.
     */
    public void onDestroy() {
        unregisterNetworkReceiver();
        if (splashHandler != null) {
            splashHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        if (activity != null) {
            activity.unbindService(serviceConnection);
        }
        cancelCountdown();
        if (wifiListProvider != null) {
            wifiListProvider.release();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlowNetEvent(FlowNetEvent event) {
        LogUtils.d(tag, "onFlowNetEvent");
        if (event == null) {
            return;
        }
        if (items == null || items.isEmpty()) {
            return;
        }
        // Only row 0 is updated, and only when it is the header; otherwise the event is dropped.
        Object item = items.get(0);
        if (!(item instanceof HomeMainUserInfo)) {
            return;
        }
        HomeMainUserDataBean data = ((HomeMainUserInfo) item).getData();
        if (data == null) {
            return;
        }

        data.setFlowNetCount(event.getFlowNetCount());
        data.setFlowRewardGoldCount(event.getFlowRewardGoldCount());
        data.setAddGold(event.getAddGold());
        data.setFull(event.isFull());

        if (adapter != null) {
            LogUtils.d(tag, "onFlowNetEvent notifyItemChanged 0");
            adapter.notifyItemChanged(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldUpdateEvent(GoldUpdateEvent event) {
        if (event == null) {
            return;
        }
        if (items == null || items.isEmpty()) {
            return;
        }
        Object item = items.get(0);
        if (!(item instanceof HomeMainUserInfo)) {
            return;
        }
        HomeMainUserDataBean data = ((HomeMainUserInfo) item).getData();
        if (data == null) {
            return;
        }
        // The gold value comes from the stored KEY_USER_GOLD string, not from the event; a missing
        // key parses the default "0".
        String goldStr = Hawk.get("KEY_USER_GOLD", "0");
        data.setGold(NumberUtils.parseGold(goldStr));

        if (adapter != null) {
            adapter.notifyItemChanged(0);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuideFinish(GuideFinishEvent event) {
        if (event == null) {
            return;
        }
        // Resets the shared gate and the popup flag, so the next showSignPopupIfNeeded call can
        // open the sign popup again.
        HomeActivity.dialogShowing = 0;
        signPopupShown = false;
    }

    public void onPlaceholder() {
    }

    @Override
    public void onRefresh() {
        if (presenter == null) return;
        // Pull-to-refresh posts TabConfigEvent and loads with argument 1, unlike the 2 used by
        // requestData and reloadData.
        EventBus.getDefault().post(new TabConfigEvent());
        presenter.loadData(1);
    }

    public void onToolClicked() {
        if (callback != null) {
            callback.onToolClicked();
        }
    }

    /**
     * Order matters: rootView must exist before initRecyclerView looks up its views, and EventBus
     * registration comes first so events posted during setup reach the subscribers. Data is
     * requested last, once the adapter and WifiListProvider are ready for it.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (activity == null) {
            return;
        }
        EventBus.getDefault().register(this);
        rootView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.home_net_change_view_new, null);
        initRecyclerView();
        registerNetworkReceiver();
        // Created before the first load so onDataLoaded can copy its Wi-Fi list and status into
        // the Wi-Fi row.
        wifiListProvider = new WifiListProvider(activity, this);
        Intent intent = new Intent(activity, PollingService.class);
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // 当服务连接时，获取服务实例
                    PollingService.LocalBinder binder = (PollingService.LocalBinder) service;
                    // Binding completes asynchronously, so the service may arrive before or after
                    // the first data; calling updatePollingConfig here covers the case where data
                    // came first.
                    pollingService = binder.getService();
                    updatePollingConfig();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    pollingService = null;
                }
            };
        }

        // BIND_AUTO_CREATE creates the service if it is not running; onDestroy unbinds it.
        activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        UiUtils.initWifiTab();
        requestData();
    }

    public void disableGuides() {
        // Pending guide tasks from enableGuides then return early, though the delayed sign popup
        // check does not test this flag.
        guideEnabled = false;
    }

    @Override
    public void onSignResult(HomeMainSignBean homeMainSignBean) {
        if (callback != null) {
            callback.onSignResult(homeMainSignBean);
        }
    }

    @Override
    public void onConnectFailed(String ssid) {
        // A failed connection stops polling before the failure is forwarded.
        if (pollingService != null) {
            pollingService.setPollingEnabled(false);
        }

        if (callback != null) {
            callback.onWifiConnectFailed();
        }
    }

    @Override
    public void onWifiItemClicked(AccessPoint accessPoint, int status) {
        if (callback != null) {
            callback.onAccessPointAction(accessPoint, status, wifiListProvider);
        }
    }

    public void onResume() {
        // The flag is cleared before requesting, so each failure brings one retry, and only
        // another onLoadError sets it again.
        if (loadFailed) {
            loadFailed = false;
            requestData();
        }
    }

    public void onHeaderTasksLoaded(List<MainHeaderTaskBean> taskBeans) {
        // Needs a loaded header; the header row at position 0 is refreshed to show the new tasks.
        if (taskBeans != null && userInfo != null) {
            userInfo.setTaskBeanList(taskBeans);
            adapter.notifyItemChanged(0);
        }
    }

    public void onFlowRewardReceived(FlowRewardBean flowRewardBean) {
        if (callback != null) {
            callback.onRewardResult(flowRewardBean.getGold(), false);
        }
        // The polling service is told about the reward too, when it is bound.
        if (pollingService != null) {
            pollingService.onFlowRewardReceived();
        }
    }
}
