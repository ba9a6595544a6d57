/*
 * Builds a home list screen tied to battery charging. onCreateView inflates the layout, registers
 * with EventBus and a battery broadcast receiver, and binds PollingService; after 150 ms it asks
 * the presenter for page data. The presenter answers through showHomeData or onLoadError, which
 * fill the shared items list behind a MultiTypeAdapter. When row 0 is a HomeMainUserInfo it is the
 * header, and battery, gold and recharge events change it in place. Sign and reward actions park a
 * pending sign bean or ad code, play a reward video, and submit the parked value when a close or
 * continue event arrives. onDestroy undoes the registrations, timers and service binding.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.base.PullRefreshLayout;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BatteryChangeEvent;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.FlowExchangeBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GoldUpdateEvent;
import com.garrilix.wifi.bean.HomeLotteryTask;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.HomeMainUserDataBean;
import com.garrilix.wifi.bean.HomeMainUserInfo;
import com.garrilix.wifi.bean.HomeMeDivider;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.bean.HomeTask;
import com.garrilix.wifi.bean.HomeTaskCategoryTitle;
import com.garrilix.wifi.bean.HomeWifi;
import com.garrilix.wifi.bean.MainHeaderTaskBean;
import com.garrilix.wifi.bean.PowerGoldEvent;
import com.garrilix.wifi.bean.PowerUpRewardBean;
import com.garrilix.wifi.bean.ShowAdDialogEvent;
import com.garrilix.wifi.bean.SignRewardBean;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.bean.VideoTaskInfo;
import com.garrilix.wifi.main.receiver.BatteryChangingReceiver;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.main.view.binder.HomeLotteryBinder;
import com.garrilix.wifi.main.view.binder.HomeDividerBinder;
import com.garrilix.wifi.main.view.binder.HomeSignBinder;
import com.garrilix.wifi.main.view.binder.HomeWifiBinder;
import com.garrilix.wifi.main.view.binder.MainRechargeTopItemViewBinder;
import com.garrilix.wifi.main.view.binder.HomeCategoryBinder;
import com.garrilix.wifi.main.view.binder.TaskItemBinder;
import com.garrilix.wifi.main.view.binder.VideoTaskBinder;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BatteryChangeView implements PullRefreshLayout.OnRefreshListener,
        HomeFragmentCallback, SignResultListener, RewardListener, ErrorListener {
    /**
     * Used for inflating, registering the receiver and binding the service; it is cast to Activity
     * for the ad helpers and reward videos.
     */
    private final Context context;
    private String logTag = "BatteryChangeNewView";
    private XLinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private ProgressBar loadingBar;
    private PullRefreshLayout refreshLayout;
    private RelativeLayout rootView;
    private MultiTypeAdapter adapter;
    /**
     * The one list instance the adapter holds after showHomeData; both countdown timers change its
     * elements in place and refresh rows by index.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Created once in onCreateView and kept so onDestroy can unbind with the same connection.
     */
    private ServiceConnection serviceConnection;
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected, so every use checks for
     * null first.
     */
    private PollingService pollingService;
    private BatteryChangingReceiver batteryReceiver;
    /**
     * Set by onLoadError and cleared by showHomeData or onPageShown, so a failed load is retried
     * once when the page is shown again.
     */
    private boolean loadFailed;
    private BatteryChangePresenter presenter;
    /**
     * Set by onReward; dispatchPendingAdCode submits it and clears it once a close or continue
     * event arrives.
     */
    private String pendingAdCode;
    /**
     * Set by onSignResult; in both continue handlers it takes priority over pendingAdCode, and
     * only one of the two is submitted per event.
     */
    private HomeMainSignBean pendingSignBean;
    private ActivityHelper firstAdHelper;
    private ActivityHelper videoHelper;
    private Timer videoCountdownTimer;
    /**
     * Set on the first startVideoCountdown call so later calls return early and only one video
     * timer runs.
     */
    private boolean isStartVideoTime;
    /**
     * Set on the first startItemCountdown call so later calls return early.
     */
    private boolean itemCountdownStarted;
    private Timer itemCountdownTimer;
    /**
     * Header row cached by showHomeData; it supplies the recharge config for the service and
     * receives task list updates.
     */
    private HomeMainUserInfo userInfo;
    private FlowExchangeCallback rewardCallback;

    public BatteryChangeView(Context context, BatteryChangePresenter presenter, FlowExchangeCallback rewardCallback) {
        this.context = context;
        this.presenter = presenter;
        this.rewardCallback = rewardCallback;
    }

    /**
     * With no presenter the code stays parked; otherwise it is cleared after handing it over, so
     * the same video cannot submit it twice.
     */
    private void dispatchPendingAdCode() {
        if (presenter != null) {
            presenter.saveSignInfo(pendingAdCode);
            pendingAdCode = null;
        }
    }

    private void hideLoading() {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Registers at most once. ACTION_BATTERY_CHANGED is a sticky broadcast, so registering
     * normally delivers the current battery state right away.
     */
    private void registerBatteryReceiver() {
        if (batteryReceiver == null) {
            if (context != null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
                intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
                intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
                batteryReceiver = new BatteryChangingReceiver();
                context.registerReceiver(batteryReceiver, intentFilter);
            }
        }
    }

    /**
     * Uses page type 2, the same value as retryLoad; pull-to-refresh asks for type 1 instead.
     */
    private void requestHomeData() {
        if (presenter == null) {
            return;
        }
        presenter.loadPageData(2);
    }

    private void dispatchPendingSign() {
        if (presenter != null) {
            presenter.saveSignDay(pendingSignBean);
            pendingSignBean = null;
        }
    }

    /**
     * Called from both onServiceConnected and showHomeData because either may come first; the
     * config reaches the service only once both the service and the header data exist.
     */
    private void updatePowerReward() {
        if (pollingService != null && userInfo != null && userInfo.getData() != null) {
            pollingService.updateRechargeConfig(
                    userInfo.getData().getRecharge_gold(),
                            userInfo.getData().getRecharge_second());
        }
    }

    /**
     * When AppStateUtils.canShowAd is false no video plays and any parked value waits. The
     * position and the type 5000 set here are what the TaskContinueEvent handler checks for.
     */
    private void showRewardVideoAd() {
        LogUtils.e(logTag, "--showVideoAd--调用激励视频");
        if (!AppStateUtils.canShowAd()) {
            return;
        }
        RewardVideoPresenter rewardVideoPresenter = RewardVideoPresenter.getInstance((Activity) context);
        rewardVideoPresenter.setTaskInfo(GoldEvent.POSITION_HOME_POWER_UP, "", "");
        rewardVideoPresenter.setListener(null);
        rewardVideoPresenter.showRewardVideoCallback(5000, (Activity) context);
    }

    /**
     * With a null context the receiver reference is kept and nothing is unregistered.
     */
    private void unregisterBatteryReceiver() {
        if (batteryReceiver != null) {
            if (context != null) {
                context.unregisterReceiver(batteryReceiver);
                batteryReceiver = null;
            }
        }
    }

    /**
     * rootView must already be inflated, because every view is looked up inside it. When context
     * is not an Activity the two helpers stay null and are passed to the header binder as null.
     */
    private void initViews() {
        if (context instanceof Activity) {
            firstAdHelper = new ActivityHelper((Activity) context);
            videoHelper = new ActivityHelper((Activity) context);
        }
        adapter = new MultiTypeAdapter();
        adapter.register(HomeMainUserInfo.class, new MainRechargeTopItemViewBinder(context,
                this, firstAdHelper, videoHelper));
        adapter.register(HomeLotteryTask.class, new HomeLotteryBinder());
        adapter.register(HomeSignTask.class, new HomeSignBinder(this));
        adapter.register(HomeWifi.class, new HomeWifiBinder());
        adapter.register(VideoTaskInfo.class, new VideoTaskBinder());
        adapter.register(HomeTaskCategoryTitle.class, new HomeCategoryBinder());
        adapter.register(HomeTask.DataBean.ListBean.class, new TaskItemBinder(this, GoldEvent.POSITION_HOME_POWER_UP_TASK));
        adapter.register(HomeMeDivider.class, new HomeDividerBinder());

        recyclerView = rootView.findViewById(R.id.recycler_view);
        emptyView = rootView.findViewById(R.id.empty_view);
        loadingBar = rootView.findViewById(R.id.loading_bar);
        refreshLayout = rootView.findViewById(R.id.pull_refresh_layout);
        layoutManager = new XLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, the per-tick notifyItemChanged calls redraw rows without change
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the empty view reloads only when AppStateUtils.canRetryLoad allows it.
                if (AppStateUtils.canRetryLoad()) {
                    retryLoad();
                }
            }
        });
        refreshLayout.setOnRefreshListener(this);
    }

    private void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFetchGoldSuccess(int gold, String orderCode) {
        // Passes the new gold total to the host; orderCode is only logged.
        if (rewardCallback != null) {
            rewardCallback.onGoldChanged(gold);
        }
        LogUtils.e(logTag, "msg = " + orderCode + " gold = " + gold);
    }

    /**
     * Stops the timer and drops it so it can be collected. itemCountdownStarted is left as it is.
     */
    public void cancelItemCountdown() {
        if (itemCountdownTimer != null) {
            itemCountdownTimer.cancel();
            itemCountdownTimer.purge();
            itemCountdownTimer = null;
        }
    }

    /**
     * Polling is paused while the video plays. The ad code is submitted only when a close or
     * continue event arrives. onBatteryChangeEvent and the claim's answer turn polling back on.
     */
    @Override
    public void onReward(String adCode) {
        pendingAdCode = adCode;
        if (pollingService != null) {
            pollingService.setPollingEnabled(false);
        }
        showRewardVideoAd();
    }

    /**
     * The header is row 0, so only that row is refreshed. Before the first showHomeData sets
     * userInfo the list is ignored.
     */
    public void updateTaskList(List<MainHeaderTaskBean> taskList) {
        if (taskList != null && userInfo != null) {
            userInfo.setTaskBeanList(taskList);
            adapter.notifyItemChanged(0);
        }
    }

    /**
     * The timer fires at once and then every 1100 ms, and each tick posts its work through
     * TaskScheduler. For each VideoTaskInfo with positive remain_time, a tick takes one off and
     * refreshes that row. Example: 3 becomes 2 at once, 1 at about 1100 ms and 0 at about 2200 ms.
     * After that the row stays unchanged while the timer keeps running.
     */
    public void startVideoCountdown() {
        LogUtils.d(logTag, "countdown== isStartVideoTime = " + isStartVideoTime);
        if (isStartVideoTime) {
            return;
        }
        isStartVideoTime = true;
        videoCountdownTimer = new Timer();
        videoCountdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                TaskScheduler.post(new DelayedTask() {
                    @Override
                    public void run() {
                        // items is read fresh on each tick, so rows replaced by a later
                        // showHomeData are counted from their new values.
                        if (adapter != null && items != null && !items.isEmpty()) {
                            for (int i = 0; i < items.size(); i++) {
                                Object object = items.get(i);
                                if (object != null && object instanceof VideoTaskInfo) {
                                    VideoTaskInfo bean = (VideoTaskInfo) object;
                                    // A row without data has nothing to count, as in showHomeData.
                                    if (bean.getData() == null) {
                                        continue;
                                    }
                                    int countdown = bean.getData().getRemain_time();
                                    if (countdown > 0) {
                                        countdown = countdown -1;
                                        bean.getData().setRemain_time(countdown);
                                        adapter.notifyItemChanged(i);
                                    }
                                    LogUtils.d(logTag, "countdown = " + countdown);
                                }
                            }
                        }
                    }
                });
            }
        }, 0, 1100);
    }

    public void onPowerUpReward(PowerUpRewardBean bean) {
        LogUtils.i(logTag, "powerUpRewardSuccess ShowGoldDialogFragment");
        if (rewardCallback != null) {
            // The false flag marks a power-up reward; onSignRewarded passes true for the same
            // callback.
            rewardCallback.onStateChanged(bean.getGold(), false);
        }
        if (pollingService != null) {
            pollingService.onPowerUpRewarded();
        }
    }

    /**
     * Clears the failure flag and stops the loading and refresh indicators whether or not data
     * arrived.
     */
    public void showHomeData(List<Object> data) {
        loadFailed = false;
        hideLoading();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter != null) {
            if (data != null && !data.isEmpty()) {
                // The header takes the stored power reward gold (0.0 when none is saved) and the
                // same 1001 battery status that onRechargeGoldEvent sets.
                if (data.get(0) != null && data.get(0) instanceof HomeMainUserInfo) {
                    userInfo = (HomeMainUserInfo) data.get(0);
                    updatePowerReward();
                    userInfo.setRechargeGoldCount(
                            Hawk.get("KEY_POWER_REWARD_GOLD", 0D));
                    userInfo.setBatteryStatus(1001);
                }
                // The list is refilled rather than replaced, so the adapter and both timers keep
                // working on the same instance.
                items.clear();
                items.addAll(data);
                hideEmptyView();
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                // Starts at 1 because row 0 is the header. Only the first VideoTaskInfo is
                // checked, and the break stops the loop. The timer starts only when remain_time is
                // above 1: with 5 it starts, with 1 it does not.
                for (int i = 1; i < data.size(); i++) {
                    Object bean = data.get(i);
                    if (bean instanceof VideoTaskInfo) {
                        VideoTaskInfo videoTaskInfo = (VideoTaskInfo) bean;
                        if (videoTaskInfo.getData() != null) {
                            int countdown = videoTaskInfo.getData().getRemain_time();
                            if (countdown > 1) {
                                startVideoCountdown();
                            }
                        }
                        break;
                    }
                }
            } else if (adapter.getItems().isEmpty()) {
                showEmptyView();
            }
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Hides both indicators before asking again. The loading bar is not shown again, so nothing
     * indicates the reload until data or an error arrives.
     */
    public void retryLoad() {
        hideLoading();
        hideEmptyView();
        if (presenter == null) {
            return;
        }
        presenter.loadPageData(2);
    }

    /**
     * Same timing as startVideoCountdown. It counts down each task list item with a positive
     * countdown, skipping items whose isHasGotStepRed is true.
     */
    public void startItemCountdown() {
        if (itemCountdownStarted) {
            return;
        }
        LogUtils.d(logTag, "countdown== startTime");
        itemCountdownStarted = true;
        itemCountdownTimer = new Timer();
        itemCountdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                TaskScheduler.post(new DelayedTask() {
                    @Override
                    public void run() {
                        if (adapter != null && items != null && !items.isEmpty()) {
                            for (int i = 0; i < items.size(); i++) {
                                Object object = items.get(i);
                                if (object != null && object instanceof HomeTask.DataBean.ListBean) {
                                    HomeTask.DataBean.ListBean bean = (HomeTask.DataBean.ListBean) object;
                                    int countdown = bean.getCountdown();
                                    if (countdown > 0 && !bean.isHasGotStepRed()) {
                                        countdown = countdown - 1;
                                        bean.setCountdown(countdown);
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

    public void onCreateView(Bundle savedInstanceState) {
        // Without a context nothing is set up and rootView stays null.
        if (context == null) {
            return;
        }
        // Order matters: the layout is inflated before initViews, which finds its views inside
        // rootView. Binding is asynchronous, so pollingService stays null until onServiceConnected
        // runs.
        EventBus.getDefault().register(this);
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.home_net_change_view_new, null);
        initViews();
        registerBatteryReceiver();
        Intent intent = new Intent(context, PollingService.class);
        // Captured only to log how long binding took.
        final long startTime = System.currentTimeMillis();
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    LogUtils.d(logTag, "service time==" + (System.currentTimeMillis() - startTime));
                    PollingService.LocalBinder binder = (PollingService.LocalBinder) iBinder;
                    pollingService = binder.getService();
                    updatePowerReward();
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    pollingService = null;
                }
            };
        }
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // The first data request waits 150 ms and runs after AppStateUtils.prepare.
        TaskScheduler.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                AppStateUtils.prepare();
                requestHomeData();
            }
        }, 150);
    }

    @Override
    public void onFetchGoldFail(String errMsg) {
        // A failed gold fetch is only logged; the host is not told.
        LogUtils.e(logTag, "errMsg = " + errMsg);
    }

    public void cancelVideoCountdown() {
        if (videoCountdownTimer != null) {
            videoCountdownTimer.cancel();
            videoCountdownTimer.purge();
            videoCountdownTimer = null;
        }
    }

    @Override
    public void onHint(String hint) {
        // Passes the text to the host to show as a toast.
        if (rewardCallback != null) {
            rewardCallback.onToast(hint);
        }
    }

    /**
     * The header's ad-pop task (reward-video kind): its ad task id is handed on through onHint, then the
     * reward video plays; its "ad" gold event claims that id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowAdDialogEvent(ShowAdDialogEvent event) {
        // Only a shown dialog of type JL_DIALOG plays a video. The 9000 type and POSITION_HOME do
        // not match the TaskContinueEvent filter, so that handler does not submit parked values
        // for this video.
        if (event != null && event.isShow() && event.getType() == ShowAdDialogEvent.JL_DIALOG) {
            onHint(event.getTaskId());
            RewardVideoPresenter rewardVideoPresenter = RewardVideoPresenter.getInstance((Activity) context);
            rewardVideoPresenter.setTaskInfo(GoldEvent.POSITION_HOME, "", "");
            rewardVideoPresenter.setListener(null);
            rewardVideoPresenter.showRewardVideoCallback(9000, (Activity) context);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatteryChangeEvent(BatteryChangeEvent event) {
        if (event != null && event.isBatteryChanging()) {
            // Only DISCHARGING pauses polling; every other status, such as charging, full or not
            // charging, turns it back on.
            if (event.getStatus() == BatteryManager.BATTERY_STATUS_DISCHARGING) {
                if (pollingService != null) {
                    pollingService.setPollingEnabled(false);
                }
            } else {
                if (pollingService != null) {
                    pollingService.setPollingEnabled(true);
                }
            }
            // After polling is set, the header takes the new status and redraws.
            if (items != null && !items.isEmpty()) {
                Object object = items.get(0);
                if (object instanceof HomeMainUserInfo) {
                    HomeMainUserInfo bean = (HomeMainUserInfo) object;
                    bean.setBatteryStatus(event.getStatus());
                    if (adapter != null) {
                        adapter.notifyItemChanged(0);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        // Any close event counts. A parked sign wins over a parked ad code, and only one of them
        // is submitted.
        if (event != null) {
            if (pendingSignBean != null) {
                dispatchPendingSign();
            } else if (!TextUtils.isEmpty(pendingAdCode)) {
                dispatchPendingAdCode();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldUpdateEvent(GoldUpdateEvent event) {
        if (event != null) {
            if (items != null && !items.isEmpty()) {
                Object object = items.get(0);
                if (object instanceof HomeMainUserInfo) {
                    HomeMainUserInfo bean = (HomeMainUserInfo) object;
                    HomeMainUserDataBean dataBean = bean.getData();
                    if (dataBean != null) {
                        // The gold is read from the stored string (defaulting to "0") rather than
                        // from the event. A header without data is skipped.
                        dataBean.setGold(NumberUtils.parseGold(Hawk.get("KEY_USER_GOLD", "0")));
                        if (adapter != null) {
                            adapter.notifyItemChanged(0);
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRechargeGoldEvent(PowerGoldEvent event) {
        if (event != null) {
            if (items != null && !items.isEmpty()) {
                Object object = items.get(0);
                if (object instanceof HomeMainUserInfo) {
                    HomeMainUserInfo bean = (HomeMainUserInfo) object;
                    // Overwrites the header's reward counts and full flag from the event and sets
                    // battery status back to 1001.
                    bean.setRechargeGoldCount(event.getPowerRewardGoldCount());
                    bean.setRechargeAddGold(event.getAddGold());
                    bean.setBatteryStatus(1001);
                    bean.setFull(event.isFull());
                    if (adapter != null) {
                        adapter.notifyItemChanged(0);
                    }
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        if (presenter == null) {
            return;
        }
        // Pull-to-refresh asks for page type 1; the indicator is stopped by showHomeData or
        // onLoadError.
        presenter.loadPageData(1);
    }

    public void onSignRewarded(SignRewardBean bean) {
        LogUtils.i(logTag, "signSuccess ShowGoldDialogFragment");
        if (rewardCallback != null) {
            // The true flag marks a sign reward, unlike onPowerUpReward.
            rewardCallback.onStateChanged(bean.getGold(), true);
        }
    }

    public void onDestroy() {
        // Tears down in reverse: stops event delivery and the battery receiver first, then the
        // timers, the service binding and both ad helpers.
        EventBus.getDefault().unregister(this);
        unregisterBatteryReceiver();
        cancelItemCountdown();
        cancelVideoCountdown();
        if (context != null) {
            context.unbindService(serviceConnection);
        }
        if (firstAdHelper != null) {
            firstAdHelper.release();
        }
        if (videoHelper != null) {
            videoHelper.release();
        }
    }

    @Override
    public void onSignResult(HomeMainSignBean signBean) {
        // Unlike onReward, polling is not paused here; the sign is submitted when the video's
        // close or continue event arrives.
        this.pendingSignBean = signBean;
        showRewardVideoAd();
    }

    public void onLoadError(String errMsg) {
        LogUtils.d(logTag, errMsg);
        // The flag lets onPageShown retry once. The empty view appears only when nothing is shown,
        // so an old list stays visible after a failed refresh.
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

    public void sendExchangeMessage(String errMsg) {
        if (rewardCallback != null) {
            // Wraps the message as a type 4 exchange result for the host.
            FlowExchangeBean bean = new FlowExchangeBean();
            bean.setType(4);
            bean.setMsg(errMsg);
            rewardCallback.onFlowExchange(bean);
        }
    }

    public void onPageShown() {
        // Clears the flag before requesting, so each failure leads to one retry per showing.
        if (loadFailed) {
            loadFailed = false;
            requestHomeData();
        }
    }

    @Override
    public void onReload() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        // Matches the position and type that showRewardVideoAd sets, so only the power-up video's
        // continue event submits parked values here.
        if (event != null && event.getPosition() == GoldEvent.POSITION_HOME_POWER_UP
                && event.getType() == 5000) {
            if (pendingSignBean != null) {
                dispatchPendingSign();
            } else if (!TextUtils.isEmpty(pendingAdCode)) {
                dispatchPendingAdCode();
            }
        }
    }

    /**
     * Lifecycle hooks that do no work; timers and polling keep running through them.
     */
    public void onResume() {
    }

    public void onStart() {

    }

    public void onPause() {

    }
}
