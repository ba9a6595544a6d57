/*
 * Runs a WiFi safety-check screen: createView inflates the layout, requests a banner ad and wires
 * the views, a network receiver and a WiFi-state monitor. setData then starts a scan, which shows
 * entry 0 of the safety data as a list and, after a random delay, hands it to the result listener.
 * The caller passes a level to showResult: an unsafe result runs a short repair countdown, and a
 * safe result offers a recheck. The flags repairDone, canRecheck and resultShown are shared by the
 * scan, the result view, the click handler and the receiver, and change what each of them shows
 * next. createView must run before setData, and release must follow to unregister the receivers.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.AppApplication;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GuideEnableEvent;
import com.garrilix.wifi.bean.WiFiRepairBean;
import com.garrilix.wifi.bean.WiFiSafeBean;
import com.garrilix.wifi.bean.WifiDetectBean;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.v.sample.MainActivity;
import com.garrilix.wifi.v.sample.bean.SignalLevel;
import com.garrilix.wifi.view.BannerAdView;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class WifiDetectPresenter implements View.OnClickListener, AdLoadListener, PageLifecycleListener {
    private String logTag = "WifiDetectView";
    private LottieAnimationView animationView;
    private RelativeLayout wifiLayout, noWifiLayout;
    private TextView scanText, statusText, actionButton;
    private ImageView animationFinishImage;
    private FrameLayout scanLayout, resultLayout, rootView;
    private RecyclerView recyclerView;
    /**
     * Backing list for the adapter. startScan clears it, it holds the check items of entry 0, and
     * addBannerAd may put the ad at index 0.
     */
    private List<Object> items = new ArrayList<>();
    private com.garrilix.wifi.utils.LocationHelper wifiStateMonitor;
    private List<WiFiSafeBean.SafeDataBean> safeDataList;
    private CountDownTimer timer;
    /**
     * countdownValue is the number shown in brackets on the repair button. detectDelay is the
     * number of milliseconds between the start of a scan and onScanFinished.
     */
    private int countdownValue, detectDelay;
    /**
     * repairDone is set when the repair countdown ends and cleared by a button tap or an
     * unknown-status switch. canRecheck decides whether a button tap rescans. resultShown holds
     * from showResult until the next startScan. resultReported latches reportConnectedOnce.
     */
    private boolean repairDone, countdownRunning, canRecheck = false, wifiConnected, hideBackButton, resultReported, resultShown, showGuide;
    private RelativeLayout topLayout;
    private DetectResultListener resultListener;
    private MultiTypeAdapter adapter;
    private BannerAdView bannerAdView;
    private BannerAdInfo bannerAdInfo;
    private Activity activity;
    private NetworkChangeReceiver networkReceiver;
    private RepairRecordStore repairHelper;
    private ResultCallback detectListener;

    /**
     * Only stores its arguments; nothing is inflated or registered until createView runs.
     */
    public WifiDetectPresenter(Activity activity, DetectResultListener resultListener, ResultCallback detectListener, boolean hideBackButton, boolean showGuide) {
        this.activity = activity;
        this.resultListener = resultListener;
        this.detectListener = detectListener;
        this.hideBackButton = hideBackButton;
        this.showGuide = showGuide;
    }

    private void initViews() {
        wifiLayout = rootView.findViewById(R.id.wifiLay);
        noWifiLayout = rootView.findViewById(R.id.no_wifi_lay);
        topLayout = rootView.findViewById(R.id.topLay);
        ImageView goBackImage = rootView.findViewById(R.id.back_iv);
        animationView = rootView.findViewById(R.id.animationIv);
        animationFinishImage = rootView.findViewById(R.id.animationFinishIv);
        scanLayout = rootView.findViewById(R.id.scanLay);
        scanText = rootView.findViewById(R.id.scanTv);
        resultLayout = rootView.findViewById(R.id.resultLay);
        statusText = rootView.findViewById(R.id.wifi_detect_tv);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        actionButton = rootView.findViewById(R.id.buttonTv);
        // The no-WiFi layout has its own back button with the same id, so this lookup is scoped to
        // that layout to reach the second button.
        View noWifiGoBackImage = noWifiLayout.findViewById(R.id.back_iv);
        actionButton.setOnClickListener(this);
        goBackImage.setOnClickListener(this);
        noWifiGoBackImage.setOnClickListener(this);
        recyclerView.setLayoutManager(new XLinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        setupAdapter();
        if (hideBackButton) {
            goBackImage.setVisibility(View.GONE);
        }

        // The first detection uses a short 300–999 ms delay and later ones use 6000–8999 ms. For
        // example, if Math.random gives 0.5, the delay is 300 + (int)(0.5 × 700) = 650. The flag
        // is cleared in setData, so the change only takes effect the next time this presenter is
        // created.
        if (Hawk.get("KEY_FIRST_DETECT", true)) {
            detectDelay = randomDelay(300, 1000);
            randomDelay(300, 1000);
        } else {
            detectDelay = randomDelay(6000, 9000);
            randomDelay(6000, 9000);
        }

        // Picks the starting layout from the current WiFi state, and posts the guide event only
        // when WiFi is off and guides are enabled.
        if (com.garrilix.wifi.utils.WifiUtils.isWifiEnabled(activity)) {
            noWifiLayout.setVisibility(View.GONE);
            wifiLayout.setVisibility(View.VISIBLE);
        } else {
            noWifiLayout.setVisibility(View.VISIBLE);
            wifiLayout.setVisibility(View.GONE);
            if (showGuide) {
                EventBus.getDefault().post(new GuideEnableEvent("KEY_WIFI_GUIDE_0"));
            }
        }
        // The monitor is handed this presenter. Its status reports arrive at onNetworkStateChanged
        // and stop at release.
        wifiStateMonitor = new com.garrilix.wifi.utils.LocationHelper(activity, this);
        registerNetworkReceiver();
    }

    public View getView() {
        return rootView;
    }

    public void onResume() {

    }

    /**
     * Guards the delayed tasks and the ad callbacks, which can fire after the activity has
     * finished.
     */
    private boolean isActivityGone() {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Does nothing until onBannerAdsLoaded has stored an ad or while all ads are switched off. The
     * insert at index 0 shifts every check item down by one position.
     */
    private void addBannerAd() {
        if (AppApplication.isCloseAllAd) {
            return;
        }
        if (bannerAdInfo != null) {
            items.add(0, bannerAdInfo);
            if (adapter != null) {
                adapter.setItems(items);
                adapter.notifyItemInserted(0);
            }
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * Loads with the stored "sid" value and slot "8". The result comes back through
     * onBannerAdsLoaded or onAdLoadFailed.
     */
    private void requestBannerAd() {
        if (AppApplication.isCloseAllAd) {
            return;
        }
        BannerAdRequest bannerAdRequest = new BannerAdRequest(this);
        String uid = com.garrilix.wifi.utils.PreferenceUtils.getString("sid", activity);
        bannerAdRequest.load(uid, "8");
    }

    /**
     * Clears the running flag so startCountdown can start again. It can be called whether or not a
     * timer exists.
     */
    private void cancelCountdown() {
        LogUtils.d(logTag, "cancelTimerOut");
        countdownRunning = false;
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 注册网络监听广播
     */
    private void registerNetworkReceiver() {
        // The receiver is registered on the activity, so release has to unregister it before the
        // activity goes away.
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        activity.registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * WiFi网络状态变化的广播接收器
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        /**
         * A DISCONNECTED broadcast switches to the no-WiFi layout. A CONNECTED broadcast switches
         * back, and if a result is on screen while the current SSID has no stored repair, it
         * switches that result to the unknown status. CONNECTING broadcasts are only logged.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            String action = intent.getAction();
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;	// 网络状态信息类
                LogUtils.d(logTag, "--网络状态--" + networkInfo.toString());
                if (NetworkInfo.State.DISCONNECTED == networkInfo.getState()) {
                    LogUtils.d(logTag, "wifi没连接上,已断开");
                    noWifiLayout.setVisibility(View.VISIBLE);
                    wifiLayout.setVisibility(View.GONE);
                    wifiConnected = false;
                } else if (NetworkInfo.State.CONNECTED == networkInfo.getState()) {
                    LogUtils.d(logTag, WifiUtils.getSsid(context) + "：wifi连接上了");
                    noWifiLayout.setVisibility(View.GONE);
                    wifiLayout.setVisibility(View.VISIBLE);
                    wifiConnected = true;
                    // repairHelper is null until createView runs, so a broadcast that arrives
                    // earlier only changes the layouts.
                    if (repairHelper == null) {
                        return;
                    }
                    boolean hasRepaired = repairHelper.isRepaired(WifiUtils.getSsid(context));
                    if (!hasRepaired && resultShown) {
                        // 展示Result页面 wifi状态未知
                        showUnknownStatus();
                    }
                } else if (NetworkInfo.State.CONNECTING == networkInfo.getState()) {
                    String connectSsid = WifiUtils.getConnectionInfo(context).getSSID();
                    LogUtils.d(logTag, connectSsid + "-->wifi正在连接");
                }
            }
        }
    }

    /**
     * Turns the result into an amber unknown state, re-enables the recheck and drops repairDone,
     * so the next button tap rescans instead of running the repair-done path.
     */
    private void showUnknownStatus() {
        if (isActivityGone()) {
            return;
        }

        if (animationFinishImage == null || statusText == null || actionButton == null || topLayout == null) {
            return;
        }

        repairDone = false;
        canRecheck = true;
        topLayout.setBackgroundColor(Color.parseColor("#FEB838"));
        animationFinishImage.setImageResource(R.mipmap.wifi_safe_unknow);
        statusText.setText("当前WiFi状态未知");
        actionButton.setTextColor(Color.parseColor("#FEB838"));
        actionButton.setText("重新优化");
    }

    /**
     * Status 1 shows the WiFi layout and status 3 shows the no-WiFi layout. Any other value leaves
     * both unchanged.
     */
    @Override
    public void onNetworkStateChanged(int wifiStatus) {
        if (noWifiLayout == null || wifiLayout == null) {
            return;
        }
        switch (wifiStatus) {
            case 1:
                noWifiLayout.setVisibility(View.GONE);
                wifiLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                noWifiLayout.setVisibility(View.VISIBLE);
                wifiLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * A null list is stored and nothing else happens. Otherwise the scan starts at once. The very
     * first detection only clears the first-run flag; every later one schedules onRecheck 1500 ms
     * on, which fires only if canRecheck is true by then.
     */
    public void setData(List<WiFiSafeBean.SafeDataBean> safeDataList) {
        this.safeDataList = safeDataList;
        if (safeDataList == null) {
            return;
        }
        startScan();
        if (Hawk.get("KEY_FIRST_DETECT", true)) {
            Hawk.put("KEY_FIRST_DETECT", false);
        } else {
            TaskScheduler.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    if (isActivityGone()) {
                        return;
                    }
                    if (detectListener != null && canRecheck) {
                        detectListener.onRecheck();
                    }
                }
            }, 1500);
        }
    }

    /**
     * Each of the three item types in items gets its own binder, so items may mix check entries
     * and the banner ad.
     */
    private void setupAdapter() {
        adapter = new MultiTypeAdapter();
        adapter.register(WifiDetectBean.class, new WifiDetectViewBinder());
        adapter.register(WiFiSafeBean.SafeListBean.class, new WifiSafeItemBinder());
        adapter.register(BannerAdInfo.class, new BannerAdViewBinder());
        recyclerView.setAdapter(adapter);
    }

    /**
     * A second call while a countdown is running is ignored. With a 1500 ms total and a 1000 ms
     * interval, each tick writes the current value and then lowers it, and after about 1.5 s the
     * finish writes the plain text back.
     */
    private void startCountdown(final TextView textView, final String text) {
        if (countdownRunning) {
            return;
        }
        cancelCountdown();
        countdownRunning = true;
        timer = new CountDownTimer(1500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                textView.setText(text + "(" + countdownValue + ")");
                countdownValue--;
            }

            @Override
            public void onFinish() {
                textView.setText(text);
                cancelCountdown();
                // Marking the repair as done changes what the next scan and result show. The
                // record saved here (SSID, current time, 1) is what isRepaired later looks up for
                // this SSID, and it needs repairHelper from createView.
                repairDone = true;
                if (com.garrilix.wifi.utils.WifiUtils.isWifiEnabled(activity)) {
                    repairHelper.saveRepair(new WiFiRepairBean(com.garrilix.wifi.utils.WifiUtils.getSsid(activity), System.currentTimeMillis(), 1));
                    if (showGuide) {
                        EventBus.getDefault().post(new GuideEnableEvent("KEY_WIFI_GUIDE_0"));
                    }
                } else {
                    com.garrilix.wifi.utils.ToastUtils.show("请开启WiFi后再进行检查！");
                }
            }
        };
        timer.start();
        // The listener hears about the repair as soon as the timer is started, not when it
        // finishes.
        if (detectListener != null) {
            detectListener.onRepairStart();
        }
    }

    /**
     * Returns a whole number from start up to but not including end. When start equals end, as in
     * randomDelay(1, 1), it always returns start.
     */
    private int randomDelay(int start, int end) {
        return start + (int) (Math.random() * (end - start));
    }

    /**
     * Waits 300 ms and does nothing if the activity is gone by then. Like startScan, it relies on
     * setData having stored a list.
     */
    public void startScanDelayed() {
        TaskScheduler.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isActivityGone()) {
                    return;
                }
                startScan();
            }
        }, 300);
    }

    /**
     * Needs a non-null safeDataList. It switches to the scanning layout, restarts the animation,
     * and empties both the list and the recycler before filling them again.
     */
    private void startScan() {
        resultShown = false;
        if (scanLayout != null && resultLayout != null) {
            scanLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
        }
        playScanAnimation();
        if (items != null) {
            items.clear();
        } else {
            items = new ArrayList<>();
        }

        if (recyclerView != null) {
            recyclerView.removeAllViews();
        }
        // The title of entry 0 is the scanning text, but after a repair the repair text takes its
        // place.
        if (scanText != null && !safeDataList.isEmpty()) {
            if (safeDataList.get(0) != null) {
                scanText.setText(safeDataList.get(0).getTitle());
            }
            if (repairDone) {
                scanText.setText("正在进行安全修复");
            }
        }

        // 还原数据,模拟检测
        if (!safeDataList.isEmpty() && safeDataList.get(0) != null && repairHelper != null) {
            final List<WiFiSafeBean.SafeListBean> safeList = safeDataList.get(0).getList();
            final String connectedSsid = com.garrilix.wifi.utils.WifiUtils.getSsid(activity);
            boolean hasRepaired = repairHelper.isRepaired(connectedSsid);
            for (WiFiSafeBean.SafeListBean safe : safeList) {
                safe.setLoadTime(randomDelay(1, 1));
                // 之前有自动修复 || 用户手动修复
                if (repairDone || hasRepaired) {
                    canRecheck = true;
                    if (!safe.isStatus()) {
                        safe.setStatus(true);
                        safe.setStatus_text("安全");
                    }
                }
            }
            items.addAll(safeList);
            refreshItems();
            // The listener gets the same list objects that were just shown, after detectDelay.
            // This happens only when entry 0 exists and createView has already built repairHelper.
            TaskScheduler.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    if (isActivityGone()) {
                        return;
                    }
                    if (resultListener != null) {
                        resultListener.onScanFinished(safeList);
                    }
                }
            }, detectDelay);
        }
    }

    /**
     * A level above 0 means unsafe: the repair countdown starts at 3 and rechecks are blocked. A
     * level of 0 or less shows the safe state and allows rechecks.
     */
    public void showResult(int level) {

        if (isActivityGone()) {
            return;
        }
        resultShown = true;

        if (scanLayout != null && resultLayout != null) {
            scanLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
        }
        WiFiSafeBean.SafeDataBean safeData = null;

        if (topLayout != null && statusText != null) {
            String statusTitle;
            // Index 1 of safeDataList holds the unsafe texts. A safe result uses index 2 after a
            // repair and index 3 otherwise. A missing or untitled entry falls back to the built-in
            // title, and a missing one to the built-in button text.
            if (level > 0) {
                // 不安全
                if (safeDataList.size() > 1)
                    safeData = safeDataList.get(1);
                animationFinishImage.setImageResource(R.mipmap.wifi_safe_unsafe);
                topLayout.setBackgroundColor(Color.parseColor("#FD5243"));
                if (safeData == null || TextUtils.isEmpty(safeData.getTitle())) {
                    statusTitle = "当前WiFi状态存在安全风险";
                } else {
                    statusTitle = safeData.getTitle();
                }
                statusText.setText(statusTitle);
                canRecheck = false;
                if (actionButton != null) {
                    countdownValue = 3;
                    actionButton.setTextColor(Color.parseColor("#FD5243"));
                    // With an entry present, its button text is used as it stands, even when it is
                    // empty. Only a missing entry uses the built-in text.
                    String btnText = safeData == null ? "一键修复" : safeData.getBtn_text();
                    actionButton.setText(btnText + "(" + countdownValue + ")");
                    startCountdown(actionButton, btnText);
                }
            } else {
                if (repairDone) {
                    if (safeDataList.size() > 2)
                        safeData = safeDataList.get(2);
                } else {
                    if (safeDataList.size() > 3)
                        safeData = safeDataList.get(3);
                }
                animationFinishImage.setImageResource(R.mipmap.wifi_safe_safe);
                topLayout.setBackgroundResource(R.drawable.bg_shape_light_green1);
                if (safeData == null || TextUtils.isEmpty(safeData.getTitle())) {
                    statusTitle = "当前WiFi状态安全";
                } else {
                    statusTitle = safeData.getTitle();
                }
                statusText.setText(statusTitle);
                canRecheck = true;
                if (actionButton != null) {
                    actionButton.setTextColor(activity.getColor(R.color.marketMainColor));
                    // The entry's button text wins. Without an entry, the button reads the done
                    // text after a repair and the recheck text otherwise.
                    actionButton.setText(safeData != null ? safeData.getBtn_text() : repairDone ? "完成" : "重新检测");
                }

                // After a repair no ad is added, and returning here also skips the adapter refresh
                // and scroll at the end of the method.
                if (repairDone) {
                    return;
                }
                // 没修复过延迟添加广告
                TaskScheduler.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        if (isActivityGone()) {
                            return;
                        }
                        addBannerAd();
                        if (showGuide) {
                            EventBus.getDefault().post(new GuideEnableEvent("KEY_WIFI_GUIDE_0"));
                        }
                    }
                }, 500);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onClick(View v) {
        // Both back buttons share the id back_iv, so one case covers them both.
        switch (v.getId()) {
            case R.id.back_iv:
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            case R.id.buttonTv:
                // A tap after a repair closes the activity unless it is one of the two main
                // screens. It then resets repairDone, relabels the button and posts signal level
                // 0.
                if (repairDone) {
                    if (!(activity instanceof MainActivity) && !(activity instanceof HomeActivity) && activity != null) {
                        activity.finish();
                    }
                    repairDone = false;
                    actionButton.setText("重新优化");
                    EventBus.getDefault().post(new SignalLevel(0));
                } else {
                    // While canRecheck is false, for example during an unsafe result before the
                    // repair finishes, a tap does nothing. A recheck rescans at once and notifies
                    // the listener 1500 ms later.
                    if (canRecheck) {
                        if (com.garrilix.wifi.utils.WifiUtils.isWifiEnabled(activity)) {
                            startScan();
                            TaskScheduler.postDelayed(new DelayedTask() {
                                @Override
                                public void run() {
                                    if (isActivityGone()) {
                                        return;
                                    }
                                    if (detectListener != null) {
                                        detectListener.onRecheck();
                                    }
                                }
                            }, 1500);
                        } else {
                            com.garrilix.wifi.utils.ToastUtils.show("请开启WiFi后再进行检查！");
                        }
                    }
                }
                break;
        }
    }

    /**
     * Keeps only the first ad, and addBannerAd inserts it once a safe result appears. An empty or
     * null list leaves any earlier ad in place.
     */
    @Override
    public void onBannerAdsLoaded(List<BannerAdInfo> bannerAdInfos) {
        if (isActivityGone()) {
            return;
        }
        if (bannerAdInfos != null && !bannerAdInfos.isEmpty()) {
            bannerAdInfo = bannerAdInfos.get(0);
            if (bannerAdView != null) {
                bannerAdView.setVisibility(View.VISIBLE);
                bannerAdView.setBannerAdInfo(bannerAdInfo);
                bannerAdView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, X5WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("Url", bannerAdInfo.getUrl());
                        bundle.putString("Title", bannerAdInfo.getTitle());
                        bundle.putString("Task", "H5AD");
                        bundle.putInt("ViewTime", bannerAdInfo.getViewTime());
                        bundle.putBoolean("HasGot", bannerAdInfo.isHasGot());
                        bundle.putInt("position", GoldEvent.POSITION_WITH_DRAW);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                });
            }
        } else {
            if (bannerAdView != null) {
                bannerAdView.setVisibility(View.GONE);
            }

        }

    }

    /**
     * A failure is only logged. bannerAdInfo stays as it was, so without an earlier ad addBannerAd
     * adds nothing.
     */
    @Override
    public void onAdLoadFailed(int errCode, String errMsg) {
        LogUtils.d(logTag, "errCode = " + errCode + " errMsg = " + errMsg);
    }

    /**
     * Call this once for each createView. The receiver reference is kept after unregistering, and
     * Android throws an exception when a receiver that is no longer registered is unregistered
     * again.
     */
    public void release() {
        if (animationView != null) {
            animationView.cancelAnimation();
        }
        if (wifiStateMonitor != null) {
            wifiStateMonitor.unregister();
        }

        if (activity != null && networkReceiver != null) {
            activity.unregisterReceiver(networkReceiver);
        }

        cancelCountdown();
    }

    /**
     * The latch is set only when WiFi is on, so calls made while WiFi is off do not use up the
     * single report.
     */
    public void reportConnectedOnce() {
        if (resultReported) {
            return;
        }

        if (com.garrilix.wifi.utils.WifiUtils.isWifiEnabled(activity)) {
            resultReported = true;
            if (resultListener != null) {
                resultListener.onWifiConnected();
            }
        }
    }

    /**
     * Rebinds the whole list and scrolls to the top. It is used after a scan refills items.
     */
    private void refreshItems() {
        if (adapter != null) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Positions count the banner ad when it is present. For example, after the ad is inserted, the
     * first check item is at position 1.
     */
    public void refreshItem(int position) {
        if (isActivityGone()) {
            return;
        }
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Reloads the animation asset and its image folder each time it is called, so every scan plays
     * from the start.
     */
    private void playScanAnimation() {
        if (animationView != null) {
            animationView.setVisibility(View.VISIBLE);
            animationView.useHardwareAcceleration(true);
            animationView.setImageAssetsFolder("wifi_detect");
            animationView.setAnimation("wifi_detect.json");
            animationView.playAnimation();
        }

    }

    /**
     * 创建view
     */
    public void createView(Bundle data) {
        // repairHelper is built before the views so the receiver registered in initViews can check
        // repair records. The ad request goes out before the views exist, and its result is kept
        // until addBannerAd runs.
        if (activity == null) {
            return;
        }

        Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        repairHelper = new RepairRecordStore(activity);
        // The layout is inflated without a parent. The host adds it through getView.
        rootView = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.wifi_detect_view, null);
        requestBannerAd();
        initViews();
    }
}
