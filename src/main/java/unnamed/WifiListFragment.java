package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.base.PullRefreshLayout;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.StrBean;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.bean.WiFiStateBean;
import com.garrilix.wifi.bean.WiFiTextBean;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.utils.AppUtils;
import com.garrilix.wifi.utils.LocationHelper;
import com.garrilix.wifi.utils.LocationUtil;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.ParamUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.v.sample.WiFiDetailActivity;
import com.garrilix.wifi.v.sample.WiFiMineActivity;
import com.garrilix.wifi.v.sample.bean.AccessPoint;
import com.garrilix.wifi.view.WifiPasswordDialog;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * WIFI连接
 * */

public class WifiListFragment extends BaseFragment implements View.OnClickListener, PullRefreshLayout.OnRefreshListener, PageLifecycleListener {

    private String tag = "WiFiListFragment";

    private Activity activity;

    private WifiStateReceiver wifiStateReceiver;
    private  WifiManager wifiManager;
    private  WifiInfo wifiInfo;
    private  NetworkInfo lastNetworkInfo;
    private  WifiConfiguration lastWifiConfiguration;
    private  List<AccessPoint> accessPointList;
    private  AccessPoint selectedAccessPoint;

    private  WifiListAdapter adapter;
    private  XLinearLayoutManager layoutManager;
    private  Disposable disposable;
    /**
     * Set by connectToAccessPoint and cleared on failure. While true, updateConnectState advances
     * the dialog steps and the 15 s timeout may call onConnectFailed.
     */
    private boolean isConnecting; //是否正在连接中

    private  ReconnectDialog reconnectDialog;
    private  WifiConnStateDialog connectingDialog;
    private  WifiConnStateDialog retryDialog;
    private  FreeFailDialog freeFailDialog;

    private  LocationHelper locationHelper;
    /**
     * Set to false when location is switched on from the settings screen (request 1002). The next
     * SCAN_RESULTS broadcast then also reloads connection info, and the flag goes back to true so
     * that happens only once.
     */
    private  boolean isLocationFirstEnable = true;

    private RecyclerView recyclerView;
    private RelativeLayout openWifiLayout;
    private RelativeLayout openGpsLayout;
    private TextView wifiNameTextView;
    private TextView wifiSafeDesTextView;
    private TextView wifiStateDesTextView;
    private ImageView iconStateImageView;
    private TextView toSpeedTextView;
    private TextView speedUpDesTextView;
    private PullRefreshLayout refreshLayout;
    private GridView gridView;

    private List<WiFiStateBean> connectStateList;
    private List<WiFiStateBean> freeStateList;
    private List<StrBean> functionList;
    private CommonAdapter<StrBean> functionAdapter;
    private boolean passwordRetry;
    /**
     * Picks which flow is running. When true (password entry) progress goes to connectStateList
     * and retryDialog. When false (set after a video event) it goes to freeStateList and
     * connectingDialog, and a failure ends in showFreeFinish.
     */
    private boolean isRewardFlow =true;

    /**
     * Creates the fragment with no arguments; nothing is read from a Bundle.
     */
    public static WifiListFragment newInstance() {
        WifiListFragment fragment = new WifiListFragment();
        return fragment;
    }


    @Override
    public void onVisible() {
        super.onVisible();

        // The 500 ms delay runs before the activity check, so views are touched only if the
        // activity still exists.
        TaskScheduler.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isActivityGone()) {
                    return;
                }
                refreshConnectedState();
            }
        }, 500);
    }

    @Override
    public void onInvisible() {
        super.onInvisible();

    }

    /**
     * Registered in onStart and on page event 1, and unregistered in onStop and on page event 3.
     * Each call first unregisters the receiver it replaces in the field.
     */
    private void registerWifiReceiver() {
        unregisterWifiReceiver();
        wifiStateReceiver = new WifiStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        activity.registerReceiver(wifiStateReceiver, filter);
    }

    /**
     * The catch absorbs the IllegalArgumentException Android throws when the receiver is not
     * registered.
     */
    private void unregisterWifiReceiver() {
        try {
            if (activity != null) {
                activity.unregisterReceiver(wifiStateReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Events are ignored after the activity is gone or without fine location permission. Without
     * that permission the platform returns no scan results.
     */
    public class WifiStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isActivityGone()) {
                return;
            }
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            try {
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                switch (action) {
                    case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                        LogUtils.d(tag, "网络列表变化了");
                        refreshAccessPoints();
                        // EXTRA_NETWORK_INFO is normally absent on scan broadcasts. A null here
                        // keeps the last known NetworkInfo (see updateConnectionInfo).
                        if (!isLocationFirstEnable) {
                            isLocationFirstEnable = true;
                            //先更新列表再加载网络名和网络状态
                            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                            loadAccessPointsAsync(networkInfo);
                        }
                        break;
                    case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                        refreshAccessPoints();
                        // The platform attaches this extra to NETWORK_STATE_CHANGED_ACTION, so
                        // getState() is read without a null check. The outer catch covers anything
                        // else.
                        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                        loadAccessPointsAsync(networkInfo);
                        if (NetworkInfo.State.DISCONNECTED == networkInfo.getState()) {
                            LogUtils.d(tag, "wifi没连接上,已断开");
                        } else if (NetworkInfo.State.CONNECTED == networkInfo.getState()) {
                            WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                            LogUtils.d(tag, (WifiUtils.getSsid(context) + "：wifi连接上了"));
                        }
                        break;
                    case ConnectivityManager.CONNECTIVITY_ACTION:
                        // Waits 500 ms and checks again that the activity still exists before
                        // touching views.
                        TaskScheduler.postDelayed(new DelayedTask() {
                            @Override
                            public void run() {
                                if (isActivityGone()) {
                                    return;
                                }
                                refreshAccessPoints();
                                updateViewState();
                            }
                        }, 500);
                        break;
                    case WifiManager.SUPPLICANT_STATE_CHANGED_ACTION:
                        try {
                            SupplicantState supplicantState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                            NetworkInfo.DetailedState detailedState = WifiInfo.getDetailedStateOf(supplicantState);
                            // -1 is returned when the extra is absent and never equals
                            // ERROR_AUTHENTICATING.
                            int supplicantError = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                            LogUtils.d(tag, "当前网络连接状态码：" + supplicantError + "；连接状态 --->>> " + detailedState);
                            if (supplicantError == WifiManager.ERROR_AUTHENTICATING) {
                                String currentSSID = wifiManager.getConnectionInfo().getSSID();
                                LogUtils.d(tag, currentSSID + "：密码错误，连接状态 --->>>" + detailedState);

                                // An authentication error followed by a disconnect counts as a
                                // wrong password: the saved password is cleared and the attempt
                                // fails.
                                if (detailedState == NetworkInfo.DetailedState.DISCONNECTED) {
                                    WifiUtils.clearSavedPassword(currentSSID, activity);
                                    onConnectFailed();
                                } else if (detailedState == NetworkInfo.DetailedState.SCANNING) {
                                }
                            }
                        } catch (Exception e) {
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds on a background scheduler and delivers on the main thread, reusing the current list
     * without a new scan.
     */
    public void loadAccessPointsAsync(final NetworkInfo networkInfo) {
        Single.<List<AccessPoint>>create(callback -> updateConnectionInfo(networkInfo, callback)).subscribeOn(SchedulerHolder.getIoScheduler()).observeOn(MainThreadScheduler.getInstance()).subscribe(new SingleObserver<List<AccessPoint>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(List<AccessPoint> list) {
                adapter.setAccessPoints(list);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Rebuilds the list from the latest scan results. An empty result while location is off
     * switches the header to the location-off state. The refresh spinner is stopped on both
     * success and error.
     */
    private void refreshAccessPoints() {
        Single.<List<AccessPoint>>create(callback -> scanAccessPoints(callback)).subscribeOn(SchedulerHolder.getIoScheduler()).observeOn(MainThreadScheduler.getInstance()).subscribe(new SingleObserver<List<AccessPoint>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(List<AccessPoint> list) {
                if (list == null || list.isEmpty()) {
                    if (!LocationUtil.isLocationEnabled(activity)) {
                        showLocationDisabled();
                    }
                }
                accessPointList = list;
                if (adapter != null) {
                    adapter.setAccessPoints(accessPointList);
                }
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    // 每12秒触发一次WiFi扫描
    private void startScanTimer() {
        // The initial delay of 0 scans right away, then every 12 s. The subscription is disposed
        // in onDestroyView.
        disposable = Observable.interval(0L, 12L, TimeUnit.SECONDS).subscribeOn(SchedulerHolder.getIoScheduler()).doOnNext(tick -> startScan(tick)).subscribe();
    }


    private void startScan(Long tick) throws Exception {
        wifiManager.startScan();
    }

    /**
     * Entries with an empty SSID are dropped. Any entry equal to one already in the list is
     * dropped too, keeping the first in scan order. Saved configs are matched on the quoted SSID,
     * because WifiConfiguration.SSID stores the name in double quotes. Connection state is applied
     * only when both wifiInfo and lastNetworkInfo are known.
     */
    private void scanAccessPoints(SingleEmitter<List<AccessPoint>> callback) throws Exception {
        List<AccessPoint> list = new ArrayList<>();
        List<ScanResult> scanResults = wifiManager.getScanResults();
        if (wifiInfo != null && wifiInfo.getNetworkId() != WifiConfiguration.INVALID_NETWORK_ID) {
            lastWifiConfiguration = findConfiguredNetwork(wifiInfo.getNetworkId());
        }
        if (scanResults != null) {
            for (ScanResult scanResult : scanResults) {
                if (TextUtils.isEmpty(scanResult.SSID)) {
                    continue;
                }
                AccessPoint accessPoint = new AccessPoint(activity.getApplicationContext(), scanResult);
                //去重
                if (list.contains(accessPoint)) {
                    continue;
                }
                List<WifiConfiguration> configuredNetworks = null;
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                } else {
                    configuredNetworks = wifiManager.getConfiguredNetworks();
                }
                if (configuredNetworks != null) {
                    for (WifiConfiguration configuredNetwork : configuredNetworks) {
                        if (accessPoint.getQuotedSsid().equals(configuredNetwork.SSID)) {
                            accessPoint.setConfig(configuredNetwork);
                        }
                    }
                }
                if (wifiInfo != null && lastNetworkInfo != null) {
                    accessPoint.updateNetworkState(lastWifiConfiguration, wifiInfo, lastNetworkInfo);
                }
                list.add(accessPoint);
            }
        }
        Collections.sort(list);
        callback.onSuccess(list);
    }

    /**
     * A null networkInfo keeps the previous lastNetworkInfo. If the list is null or empty, the
     * method returns before the callback, so no result is delivered. The list is re-sorted only
     * when some point changed state.
     */
    private void updateConnectionInfo(NetworkInfo networkInfo, SingleEmitter<List<AccessPoint>> callback) throws Exception {
        if (networkInfo != null) {
            lastNetworkInfo = networkInfo;
        }
        wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null && wifiInfo.getNetworkId() != WifiConfiguration.INVALID_NETWORK_ID) {
            lastWifiConfiguration = findConfiguredNetwork(wifiInfo.getNetworkId());
        }
        if (lastWifiConfiguration != null) {
            LogUtils.i(tag, "updateNetworkInfo lastWifiConfiguration.networkId==" + lastWifiConfiguration.networkId);
        }
        if (accessPointList == null || accessPointList.isEmpty()) {
            return;
        }
        boolean changed = false;
        for (AccessPoint point : accessPointList) {
            if (point.updateNetworkState(lastWifiConfiguration, wifiInfo, lastNetworkInfo)) {
                changed = true;
            }
        }
        if (changed) {
            Collections.sort(accessPointList);
        }
        callback.onSuccess(accessPointList);
    }


    /**
     * Returns null without coarse location permission or when no saved config has this id.
     */
    private WifiConfiguration findConfiguredNetwork(int netId) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks != null) {
            for (WifiConfiguration wifiConfiguration : configuredNetworks) {
                if (wifiInfo != null && (netId == wifiConfiguration.networkId)) {
                    return wifiConfiguration;
                }
            }
        }
        return null;
    }


    /**
     * 主动回调方式
     */
    private ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            setCurrentNetwork(network);
        }


        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            //当前网络已经连接上
            if (network.equals(getCurrentNetwork())) {
                loadAccessPointsAsync(null);
            }
        }
    };

    /**
     * The scan timer starts before the service lookup, so it runs even when no ConnectivityManager
     * is returned. Only Wi-Fi transport is requested.
     */
    private void registerNetworkCallback() {
        startScanTimer();
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }
        connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(), networkCallback);
    }

    public Network getCurrentNetwork() {
        return currentNetwork;
    }

    public void setCurrentNetwork(Network currentNetwork) {
        this.currentNetwork = currentNetwork;
    }

    private Network currentNetwork;


    /**
     * min is inclusive and max exclusive, because Math.random() is below 1 and the cast truncates.
     * For example, (300, 800) yields 300 to 799.
     */
    private int randomBetween(int min, int max) {
        return min + (int) (Math.random() * (max - min));
    }

    /**
     * A connected point opens its detail page. Otherwise an active point offers a choice of flow,
     * and any other point goes straight to password handling.
     */
    public void onAccessPointClick(AccessPoint accessPoint) {
        if (activity.getString(R.string.network_wifi_status_connected).equals(accessPoint.getStatusString())) {
            openDetailPage(accessPoint);
            return;
        }
        selectedAccessPoint = accessPoint;
        if (accessPoint.active) {
            showPasswordOrFreeDialog();
        } else {
            showPasswordInput();
        }

    }


    /**
     * When privacy has not been agreed, a click on an active point does nothing. The dialog
     * instance is reused; the listener is set again on each call. Position 0 plays a video and 1
     * asks for a password.
     */
    private void showPasswordOrFreeDialog() {
        if (AppUtils.isPrivacyAgreed()) {
            if (reconnectDialog == null) {
                reconnectDialog = ReconnectDialog.newInstance();
                reconnectDialog.showDialog(getChildFragmentManager(), tag, selectedAccessPoint.channel, selectedAccessPoint.scanned);
            } else {
                if (!reconnectDialog.isShowing()) {
                    reconnectDialog.showDialog(getChildFragmentManager(), tag, selectedAccessPoint.channel, selectedAccessPoint.scanned);
                }
            }
            reconnectDialog.setOnActionListener(new IntCallback() {
                @Override
                public void onResult(int position) {
                    if (position == 0) {
                        showRewardDialog();
                    } else if (position == 1) {
                        showPasswordInput();
                    }

                }
            });
        }
    }


    /**
     * A reused dialog is shown again only when its view no longer exists.
     */
    private void showConnectingDialog(List<WiFiStateBean> wiFiStates) {
        if (isActivityGone() || selectedAccessPoint == null) {
            return;
        }
        if (!AppUtils.isWifiFeatureEnabled()) return;
        if (connectingDialog == null) {
            connectingDialog = WifiConnStateDialog.newInstance();
            connectingDialog.showDialog(getChildFragmentManager(), tag, wiFiStates, selectedAccessPoint.ssid, true);
        } else {
            if (!connectingDialog.isViewCreated()) {
                connectingDialog.showDialog(getChildFragmentManager(), tag, wiFiStates, selectedAccessPoint.ssid, true);
            }
        }
        connectingDialog.setOnActionListener(new IntCallback() {
            @Override
            public void onResult(int position) {
                if (position == 1) {
                    showRewardDialog();

                }

            }
        });
    }

    /**
     * Ends the free flow as a failure. The channel check picks the fail dialog variant:
     * showFreeFailDialog bumps channel each time it opens, so repeated failures on the same point
     * eventually pass the > 2 threshold.
     */
    private void showFreeFinish() {
        LogUtils.i(tag, "---showFreeFinish---");
        updateStateList(new WiFiStateBean(14, "成功获取云端数据，连接失败", 2));
        if (selectedAccessPoint != null && selectedAccessPoint.channel>2){
            showFreeFailDialog(true);

        }else {
            showFreeFailDialog(false);
        }
    }


    /**
     * Returns before changing anything if the dialog is already showing, so channel is bumped only
     * once per dialog. Clearing isConnecting and the timeout stops the 15 s timer from calling
     * onConnectFailed a second time.
     */
    private void showFreeFailDialog(boolean isShowAllOr) {
        if (connectingDialog!=null){
            connectingDialog.dismissDialog();
        }
        if (freeFailDialog!=null&&freeFailDialog.isShowing()){
            return;
        }
        if (selectedAccessPoint != null) {
            selectedAccessPoint.channel ++;
        }
        isConnecting = false;
        cancelTimeout();
        if (freeFailDialog==null){
            freeFailDialog = FreeFailDialog.newInstance();
            freeFailDialog.showDialog(getChildFragmentManager(), tag, isShowAllOr);
        }else {
            if (!freeFailDialog.isShowing()){
                freeFailDialog.showDialog(getChildFragmentManager(), tag, isShowAllOr);
            }
        }
        freeFailDialog.setOnActionListener(new IntCallback() {
            @Override
            public void onResult(int position) {
                if (position==0){
                    showRewardDialog();
                }
            }
        });
        LogUtils.i(tag, "---showFreeFailDialog---");
    }


    /**
     * 播放全屏视频或激励视频
     */
    private void showRewardDialog() {
        int wifiTag = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if (wifiTag==1){
            FullScreenVideoPresenter.getInstance(activity).showFullScreen(activity, CloseFullScreenVideoEvent.POSITION_NET_WF);
        }else {
            RewardVideoPresenter rewardVideoPresenter = RewardVideoPresenter.getInstance(activity);
            rewardVideoPresenter.setTaskInfo(GoldEvent.POSITION_WIFI_LIST, "", "");
            rewardVideoPresenter.setListener(null);
            rewardVideoPresenter.showRewardVideoCallback(5000, activity);
        }
    }

    /**
     * Position 1 sets passwordRetry, so showPasswordInput opens the dialog even for a saved
     * network.
     */
    private void showConnectStatusDialog(List<WiFiStateBean> wiFiStates) {
        if (isActivityGone() || selectedAccessPoint == null) {
            return;
        }
        if (!AppUtils.isWifiFeatureEnabled()) return;
        if (retryDialog == null) {
            retryDialog = WifiConnStateDialog.newInstance();
            retryDialog.showDialog(getChildFragmentManager(), tag, wiFiStates, selectedAccessPoint.ssid, false);
        } else {
            if (!retryDialog.isViewCreated()) {
                retryDialog.showDialog(getChildFragmentManager(), tag, wiFiStates, selectedAccessPoint.ssid, false);
            }
        }
        retryDialog.setOnActionListener(new IntCallback() {
            @Override
            public void onResult(int position) {
                if (position == 1) {
                    passwordRetry = true;
                    showPasswordInput();
                } else {
                    retryDialog.dismissDialog();
                }
            }
        });
    }


    /**
     * The detail page reads the point under the key "AccessPoint".
     */
    public void openDetailPage(AccessPoint accessPoint) {
        Intent mIntent = new Intent(activity, WiFiDetailActivity.class);
        mIntent.putExtra("AccessPoint", accessPoint);
        activity.startActivity(mIntent);
    }

    /**
     * The flag and timeout are set before the network is added, so any later failure still ends
     * through the timer. addNetwork returns -1 on failure. In that case the header is refreshed
     * for the selection, and the state lists are reset for the next run of progress.
     */
    private void connectToAccessPoint(AccessPoint accessPoint) {
        isConnecting = true;
        startConnectTimeout();
        try {
            if (accessPoint!=null){
                if (wifiManager != null) {
                    accessPoint.prepareConfig();
                    int newId = wifiManager.addNetwork(accessPoint.config);
                    wifiManager.enableNetwork(newId, true);
                    if (newId == -1) {
                        updateConnectState(selectedAccessPoint);
                    }

                    initStateLists();
                    // The free flow shows its own dialog through showConnectingPage, so the retry
                    // dialog appears only in the reward flow.
                    if (isRewardFlow){
                        showConnectStatusDialog(connectStateList);

                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Called by the adapter's connect listener and directly. The header is updated first for any
     * point. Dialog progress moves only for the selected SSID while a connection is under way.
     */
    public void updateConnectState(AccessPoint accessPoint) {
        if (isActivityGone() || wifiNameTextView == null || wifiSafeDesTextView == null ||
                wifiStateDesTextView == null || iconStateImageView == null) {
            return;
        }
        //连接成功
        if (activity.getString(R.string.network_wifi_status_connected).equals(accessPoint.getStatusString())) {
            wifiNameTextView.setText(accessPoint.ssid);
            wifiSafeDesTextView.setText("已连接");
            wifiStateDesTextView.setText("已为你优化本次连接");
            iconStateImageView.setImageResource(R.mipmap.icon_wifi_conn);
            if (isConnecting && selectedAccessPoint != null) {
                if (selectedAccessPoint.ssid.equals(accessPoint.ssid)) {
                }
            }
        } else {
            if (isConnecting && selectedAccessPoint != null) {
                if (selectedAccessPoint.ssid.equals(accessPoint.ssid) && selectedAccessPoint.active) {
                    wifiNameTextView.setText(selectedAccessPoint.ssid);
                    wifiSafeDesTextView.setText("正在连接...");
                }
            }
        }
        if (selectedAccessPoint == null) return;
        if (!selectedAccessPoint.ssid.equals(accessPoint.ssid)) {
            return;
        }
        if (!isConnecting) {
            return;
        }
        // Status to step mapping: authenticating gives step 1, then step 2 after 300 ms. Obtaining
        // an IP address gives step 3. Connected, with or without internet, stops the timeout and
        // gives step 4, then step 5 after 300 ms.
        if (isRewardFlow){
            if (retryDialog != null && retryDialog.isViewCreated()) {
                if (getString(R.string.network_wifi_status_authenticating).equals(accessPoint.getStatusString())) {
                    updateStateList(new WiFiStateBean(1, "正在建立连接", 1));
                    TaskScheduler.postDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            if (isActivityGone()) {
                                return;
                            }
                            updateStateList(new WiFiStateBean(2, "正在分配接入", 1));

                        }
                    }, 300);
                } else if (getString(R.string.network_wifi_status_obtaining_ip_address).equals(accessPoint.getStatusString())) {
                    updateStateList(new WiFiStateBean(3, "验证密码", 1));
                } else if (getString(R.string.network_wifi_status_connected).equals(accessPoint.getStatusString())
                        || getString(R.string.network_wifi_status_connected_no_internet).equals(accessPoint.getStatusString())) {
                    cancelTimeout();
                    updateStateList(new WiFiStateBean(4, "正在获取ip地址", 1));
                    TaskScheduler.postDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            if (isActivityGone()) {
                                return;
                            }
                            updateStateList(new WiFiStateBean(5, "已经成功接入", 1));
                        }
                    }, 300);
                }
                // In the reward flow, once the retry dialog is up, the free-flow dialog check
                // below is never reached.
                return;
            }
        }
        if (connectingDialog!=null&&connectingDialog.isViewCreated()) {
            if (selectedAccessPoint.active) {
                getString(R.string.network_wifi_status_authenticating).equals(accessPoint.getStatusString());
            }
        }
    }

    /**
     * Hides both the list and the Wi-Fi prompt, so only the location prompt remains.
     */
    private void showLocationDisabled() {
        openGpsLayout.setVisibility(View.VISIBLE);
        openWifiLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        wifiNameTextView.setText("定位权限未开启");
        wifiSafeDesTextView.setText("连接WiFi获得更多的服务");
        wifiStateDesTextView.setText("连接WiFi为你自动优化网络");
        iconStateImageView.setImageResource(R.mipmap.icon_wifi_unconn);
    }


    /**
     * Priority order: location off, then Wi-Fi off, then not connected. A connected network leaves
     * the header as it is.
     */
    private void updateViewState() {
        if (!LocationUtil.isLocationEnabled(activity)) {
            showLocationDisabled();
            return;
        }
        openGpsLayout.setVisibility(View.GONE);
        if (isWifiEnabled(wifiManager)) {
            openWifiLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (NetworkUtils.isNetworkConnected()) {

            } else {
                wifiNameTextView.setText("WiFi未连接");
                wifiSafeDesTextView.setText("连接WiFi获得更多的服务");
                wifiStateDesTextView.setText("连接WiFi为你自动优化网络");
                iconStateImageView.setImageResource(R.mipmap.icon_wifi_unconn);
            }

        } else {
            openWifiLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            wifiNameTextView.setText("WiFi开关未开启");
            wifiSafeDesTextView.setText("连接WiFi获得更多的服务");
            wifiStateDesTextView.setText("连接WiFi为你自动优化网络");
            iconStateImageView.setImageResource(R.mipmap.icon_wifi_unconn);
        }

    }


    private boolean isWifiEnabled(WifiManager wifiManager) {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * The settings icon shows only when KEY_TO_MAIN_ACTIVITY is 1 (also the default). With stable
     * ids on, RecyclerView needs the adapter to return a fixed id per item. onRefresh here loads
     * the list and the function grid on creation.
     */
    private void initViews(View view) {
        gridView =  view.findViewById(R.id.gridView);
        openWifiLayout = view.findViewById(R.id.openWifiLay);
        openGpsLayout = view.findViewById(R.id.openGpsLay);
        View openWifiTextView = view.findViewById(R.id.openWifiTv);
        wifiNameTextView =  view.findViewById(R.id.wifiNameTv);
        wifiSafeDesTextView = view.findViewById(R.id.wifiSafeDesTv);
        ImageView setting =  view.findViewById(R.id.settingIv);
        wifiStateDesTextView = view.findViewById(R.id.wifiStateDesTv);
        iconStateImageView = view.findViewById(R.id.iconStateIv);
        LottieAnimationView speedLAV = view.findViewById(R.id.speedLAV);
        toSpeedTextView = view.findViewById(R.id.toSpeedTv);
        speedUpDesTextView = view.findViewById(R.id.speedUpDesTv);
        TextView openGpsTextView = view.findViewById(R.id.openGpsTv);
        refreshLayout = view.findViewById(R.id.pull_refresh_layout);
        FrameLayout sppedLayout = view.findViewById(R.id.speedLay);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = view.findViewById(R.id.recyclerView);
        layoutManager = new XLinearLayoutManager(activity);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        openGpsTextView.setOnClickListener(this);
        toSpeedTextView.setOnClickListener(this);
        setting.setOnClickListener(this);
        openWifiTextView.setOnClickListener(this);
        int wifiTag = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if (wifiTag==1){
            setting.setVisibility(View.VISIBLE);
        }else {
            setting.setVisibility(View.GONE);
        }
        gridView.setSelector(new ColorDrawable(0));


        adapter = new WifiListAdapter();
        adapter.setHasStableIds(true);
        adapter.setItemClickListener(this::onAccessPointClick);

        adapter.setConnectListener(this::updateConnectState);
        adapter.setArrowClickListener(this::openDetailPage);

        recyclerView.setAdapter(adapter);


        updateViewState();
        onRefresh();

        speedLAV.useHardwareAcceleration(true);
        speedLAV.setImageAssetsFolder("wifi_speed");
        speedLAV.setAnimation("wifi_speed.json");
        speedLAV.playAnimation();
        initStateLists();

        locationHelper = new LocationHelper(activity, this);
    }

    /**
     * Rebuilt before each attempt, so earlier done or failed marks never carry over. Ids 1–5
     * belong to the password flow and 11–14 to the free flow; updateStateList matches on these
     * ids.
     */
    private void initStateLists() {
        connectStateList = new ArrayList<>();
        connectStateList.add(new WiFiStateBean(1, "正在建立连接", 0));
        connectStateList.add(new WiFiStateBean(2, "正在分配接入", 0));
        connectStateList.add(new WiFiStateBean(3, "正在验证密码", 0));
        connectStateList.add(new WiFiStateBean(4, "正在获取ip地址", 0));
        connectStateList.add(new WiFiStateBean(5, "成功接入", 0));

        freeStateList = new ArrayList<>();
        freeStateList.add(new WiFiStateBean(11, "正在检查连接wifi的环境", 0));
        freeStateList.add(new WiFiStateBean(12, "正在检查本机网络状态", 0));
        freeStateList.add(new WiFiStateBean(13, "正在从云端获取解决方案", 0));
        freeStateList.add(new WiFiStateBean(14, "成功获取云端数据，正在连接", 0));
    }



    /**
     * 获取顶部功能导航
     */
    private void loadFunctionList() {
        TaskRequest taskRequest = new TaskRequest(new DataCallback() {
            @Override
            public void onFailure(String errMsg, int status) {
                LogUtils.d(tag, "status==" + status + "---errMsg==" + errMsg);
                if (gridView != null) {
                    gridView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(Object result, int status) {
                List<WiFiTextBean> top = (List<WiFiTextBean>) result;
                if (top == null || top.isEmpty()) return;
                for (Object object : top) {
                    if (object instanceof WiFiTextBean&&object!=null) {
                        WiFiTextBean wiFiTextBean =(WiFiTextBean)object;
                        if (wiFiTextBean.getPosition() == 1) {
                            showFunctionGrid(wiFiTextBean.getData());
                        } else if (wiFiTextBean.getPosition() == 3){
                            if (wiFiTextBean.getData() != null && !wiFiTextBean.getData()
                                    .isEmpty() && "ljjs".equals(wiFiTextBean.getData().get(0).getType())) {
                                toSpeedTextView.setText(wiFiTextBean.getData().get(0).getTitle());
                                speedUpDesTextView.setText(wiFiTextBean.getData().get(0).getDescribe());
                            }
                        }
                    }
                }
            }
        });
        taskRequest.execute(ParamUtils.getParam("sid", activity));

    }


    /**
     * 显示功能导航GridView
     */
    private void showFunctionGrid(List<StrBean> data) {
        this.functionList = data;
        if (functionList != null && !functionList.isEmpty()) {
            if (functionList.size() > 4) {
                functionList = functionList.subList(0, 4);
            }
            if (functionAdapter == null) {
                functionAdapter = new CommonAdapter<StrBean>(activity, R.layout.item_wifi_fun, functionList) {
                    @Override
                    public void convert(ViewHolder viewHolder, StrBean object, int position) {
                        ImageView icon = viewHolder.getView(R.id.iconIv);
                        TextView name = viewHolder.getView(R.id.nameTv);
                        Glide.with(activity).load(object.getTitle()).into(icon);
                        name.setText(object.getDescribe());
                    }
                };
                gridView.setAdapter(functionAdapter);
            } else {
                functionAdapter.updateData(functionList);
            }

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    StrBean stringBean = functionList.get(position);
                    NetworkUtils.NetworkType networkType =NetworkUtils.getNetworkType();
                    // Each type opens InnerSplashActivity at its own position; "xhqd" opens only
                    // on a Wi-Fi connection.
                    if ("xhqd".equals(stringBean.getType())) {
                        if (networkType != NetworkUtils.NetworkType.NETWORK_WIFI) return;
                        Intent mIntent = new Intent(activity, InnerSplashActivity.class);
                        mIntent.putExtra(InnerSplashActivity.EXTRA_POSITION, 8);
                        activity.startActivity(mIntent);
                    } else if ("wlcs".equals(stringBean.getType())) {
                        Intent mIntent = new Intent(activity, InnerSplashActivity.class);
                        mIntent.putExtra(InnerSplashActivity.EXTRA_POSITION, 7);
                        activity.startActivity(mIntent);
                    } else if ("fcw".equals(stringBean.getType())) {
                        Intent mIntent = new Intent(activity, InnerSplashActivity.class);
                        mIntent.putExtra(InnerSplashActivity.EXTRA_POSITION, 11);
                        activity.startActivity(mIntent);
                    } else if ("sjjw".equals(stringBean.getType())) {
                        Intent mIntent = new Intent(activity, InnerSplashActivity.class);
                        mIntent.putExtra(InnerSplashActivity.EXTRA_POSITION, 6);
                        activity.startActivity(mIntent);
                    } else if ("aqjc".equals(stringBean.getType())){
                        Intent mIntent = new Intent(activity, InnerSplashActivity.class);
                        mIntent.putExtra(InnerSplashActivity.EXTRA_POSITION, 5);
                        activity.startActivity(mIntent);
                    }else if ("wlzd".equals(stringBean.getType())){
                        Intent mIntent = new Intent(activity, InnerSplashActivity.class);
                        mIntent.putExtra(InnerSplashActivity.EXTRA_POSITION, 9);
                        activity.startActivity(mIntent);
                    }
                }
            });
        } else {
            if (gridView != null) {
                gridView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * A saved or open point that is not active connects at once without a dialog, unless
     * passwordRetry forces one. passwordRetry is cleared every time the dialog is shown.
     */
    private void showPasswordInput() {
        if (selectedAccessPoint == null) {
            return;
        }
        WifiPasswordDialog passwordDialog = new WifiPasswordDialog(activity, false);
        passwordDialog.setCanceledOnTouchOutside(false);
        View passwordView = LayoutInflater.from(activity).inflate(R.layout.dialog_wifi_input_password, null);
        TextView titleName = passwordView.findViewById(R.id.titleTv);
        EditText passwordEdit = passwordView.findViewById(R.id.pwEditText);
        ImageView seeeIv = passwordView.findViewById(R.id.pwSeeIv);
        TextView cancelPasswordTv = passwordView.findViewById(R.id.cancel_tv);
        TextView connectedPasswordTv = passwordView.findViewById(R.id.sureTv);

        titleName.setText(selectedAccessPoint.ssid);
        seeeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the cursor back to the end after switching between hidden and visible
                // text.
                if (passwordEdit.getTransformationMethod() ==
                        HideReturnsTransformationMethod.getInstance()) {//密文
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    seeeIv.setSelected(false);
                } else {//明文
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    seeeIv.setSelected(true);
                }
                Spannable spanText = passwordEdit.getText();
                if (!TextUtils.isEmpty(spanText)) {
                    Selection.setSelection(spanText, spanText.length());
                }
            }
        });

        cancelPasswordTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (passwordDialog != null && passwordDialog.isShowing()) {
                    passwordDialog.dismiss();
                }
            }
        });
        connectedPasswordTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty entry is refused with a toast and the dialog stays open. A non-empty
                // entry always starts the password flow (isRewardFlow = true).
                if (!TextUtils.isEmpty(passwordEdit.getText())) {
                    String inputPassword = passwordEdit.getText().toString();
                    selectedAccessPoint.setPassword(inputPassword);
                    isRewardFlow =true;
                    connectToAccessPoint(selectedAccessPoint);
                    if (passwordDialog != null && passwordDialog.isShowing()) {
                        passwordDialog.dismiss();
                    }
                } else {
                    ToastUtils.showToast("请输入密码！");
                }

            }
        });
        if ((selectedAccessPoint.isSaved() || !selectedAccessPoint.secured) && !selectedAccessPoint.active && !passwordRetry) {
            updateConnectState(selectedAccessPoint);
            connectToAccessPoint(selectedAccessPoint);
        }else {
            passwordRetry = false;
            passwordDialog.setDialogView(passwordView);
            passwordDialog.show();
        }


    }


    /**
     * A missing selection is reported and treated as a failure. Otherwise the lists are reset
     * before the dialog reads freeStateList.
     */
    private void showConnectingPage() {
        if (selectedAccessPoint == null) {
            ToastUtils.showToast("当前WiFi信息已失效！");
            onConnectFailed();
            return;
        } else {
            initStateLists();
            showConnectingDialog(freeStateList);
            TaskScheduler.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    runCheckSequence();
                }
            }, 500);
        }
    }



    /**
     * Removes the saved config for the selected SSID. The reward flow then marks step 3 failed,
     * which also fails steps 4 and 5; the free flow goes to showFreeFinish.
     */
    public void onConnectFailed() {
        if (lastWifiConfiguration != null) {
            AccessPoint accessPoint = new AccessPoint(lastWifiConfiguration);
            accessPoint.clearConfig(true);
        }
        forgetOldNetwork(selectedAccessPoint);
        if (isRewardFlow){
            isConnecting = false;
            updateStateList(new WiFiStateBean(3, "验证密码", 2));
        }else {
            showFreeFinish();
        }


    }

    /**
     * Copies the config of the list entry with the same SSID (the last match wins), then removes
     * that network id from the system.
     */
    public void forgetOldNetwork(AccessPoint accessPoint) {
        if (accessPointList == null || accessPointList.isEmpty() || accessPoint == null) {
            return;
        }
        //先找到之保存密码，再删除密码
        for (AccessPoint listEntry : accessPointList) {
            if (listEntry.ssid.equals(accessPoint.ssid)) {
                accessPoint.setConfig(listEntry.config);
            }
        }
        if (accessPoint.config != null) {
            wifiManager.removeNetwork(accessPoint.config.networkId);
        }
    }

    /**
     * Runs only for an active point, and only while the connecting dialog's view exists. Steps 11,
     * 12 and 13 are marked done after random waits, then showFreeFinish marks step 14 failed. The
     * waits are 300–799, 300–799, 1000–1499 and 2000–3999 ms, so the whole sequence takes 3600 to
     * 7096 ms, plus the 500 ms from showConnectingPage.
     */
    private void runCheckSequence() {
        if (isActivityGone()) {
            return;
        }
        if (connectingDialog == null || !connectingDialog.isViewCreated()) {
            return;
        }
        if (selectedAccessPoint.active) {
            TaskScheduler.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    updateStateList(new WiFiStateBean(11, "正在检查连接wifi的环境", 1));
                    TaskScheduler.postDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            if (isActivityGone()) {
                                return;
                            }
                            updateStateList(new WiFiStateBean(12, "正在检查本机网络状态", 1));
                            TaskScheduler.postDelayed(new DelayedTask() {
                                @Override
                                public void run() {
                                    if (isActivityGone()) {
                                        return;
                                    }
                                    updateStateList(new WiFiStateBean(13, "正在从云端获取解决方案", 1));
                                    TaskScheduler.postDelayed(new DelayedTask() {
                                        @Override
                                        public void run() {
                                            if (isActivityGone()) {
                                                return;
                                            }
                                            showFreeFinish();
                                        }
                                    }, randomBetween(2000, 4000));
                                }
                            }, randomBetween(1000, 1500));
                        }
                    }, randomBetween(300, 800));
                }
            }, randomBetween(300, 800));
        }
    }

    /**
     * Relies on the ids in each list rising in list order. Every entry with a lower id is marked
     * done (1) and the matching entry takes the given state and text. If that state is 2 (failed),
     * every later entry is marked 2 as well. Example: id 3 with state 2 in the reward flow leaves
     * 1 and 2 done and 3, 4 and 5 failed.
     */
    private void updateStateList(WiFiStateBean bean) {
        if (isRewardFlow){
            if (connectStateList == null || connectStateList.isEmpty()) {
                return;
            }
            for (WiFiStateBean wiFiStateBean : connectStateList) {
                if (wiFiStateBean.getId() < bean.getId()) {
                    wiFiStateBean.setState(1);
                } else if (wiFiStateBean.getId() == bean.getId()) {
                    wiFiStateBean.setState(bean.getState());
                    wiFiStateBean.setContent(bean.getContent());
                    if (bean.getState() == 2) {
                        for (WiFiStateBean stateBean : connectStateList) {
                            if (stateBean.getId() > bean.getId()) {
                                stateBean.setState(2);
                            }
                        }
                    }
                    break;
                }
            }
            if (retryDialog != null) {
                retryDialog.updateWifiStates(connectStateList);
            }
        }else {
            if (freeStateList == null || freeStateList.isEmpty()) {
                return;
            }
            for (WiFiStateBean wiFiStateBean : freeStateList) {
                if (wiFiStateBean.getId() < bean.getId()) {
                    wiFiStateBean.setState(1);
                } else if (wiFiStateBean.getId() == bean.getId()) {
                    wiFiStateBean.setState(bean.getState());
                    wiFiStateBean.setContent(bean.getContent());
                    if (bean.getState() == 2) {
                        for (WiFiStateBean stateBean : freeStateList) {
                            if (stateBean.getId() > bean.getId()) {
                                stateBean.setState(2);
                            }
                        }
                    }
                    break;
                }
            }
            if (connectingDialog != null) {
                connectingDialog.updateWifiStates(freeStateList);
            }
        }
    }



    @Override
    public void initImmersionBar() {
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.fullScreen(false);
        mImmersionBar.keyboardEnable(false);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.barColor("#ffffff");
        mImmersionBar.navigationBarColor("#ffffff");
        mImmersionBar.init();
    }


    /**
     * Only indexes 1 and 3 are handled; any other value does nothing.
     */
    @Override
    public void onNetworkStateChanged(int index) {
        switch (index) {
            case 1:
                registerWifiReceiver();
                TaskScheduler.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        refreshAccessPoints();
                    }
                }, 500);
                break;
            case 3:
                unregisterWifiReceiver();
                TaskScheduler.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        updateViewState();
                    }
                }, 500);
                break;
        }

    }

    /**
     * Tries the Wi-Fi settings, then the network picker, then the main settings, and finally falls
     * back to a toast.
     */
    private void openWifiSettings() {
        try {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } catch (Exception e) {
            try {
                startActivity(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
            } catch (Exception ex) {
                try {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                } catch (Exception exc) {
                    ToastUtils.showToast("请通过系统设置连接WiFi");
                }
            }
        }
    }

    /**
     * When connected, only caches lastNetworkInfo and wifiInfo for the next list build; the header
     * is left unchanged.
     */
    private void refreshConnectedState() {
        if (isActivityGone() || wifiNameTextView == null || wifiSafeDesTextView == null ||
                wifiStateDesTextView == null || iconStateImageView == null) {
            return;
        }
        if (NetworkUtils.isNetworkConnected()) {
            this.lastNetworkInfo = getActiveNetworkInfo();
            this.wifiInfo = wifiManager.getConnectionInfo();
        } else {
            wifiNameTextView.setText("WiFi未连接");
            wifiSafeDesTextView.setText("连接WiFi获得更多的服务");
            wifiStateDesTextView.setText("连接WiFi为你自动优化网络");
            iconStateImageView.setImageResource(R.mipmap.icon_wifi_unconn);
        }
    }

    public NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return null;
        }
        return connectivityManager.getActiveNetworkInfo();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1001 is the code used by requestLocationPermission. A scan is started whatever the grant
        // result.
        if (requestCode == 1001) {
            if (wifiManager != null) {
                updateViewState();
                wifiManager.startScan();
            }
        }
    }

    /**
     * The function list always reloads. With location off, the spinner is stopped here because no
     * scan callback will stop it.
     */
    @Override
    public void onRefresh() {
        LogUtils.i(tag, "---onRefresh()---");
        loadFunctionList();
        if (!LocationUtil.isLocationEnabled(activity)) {
            showLocationDisabled();
            refreshLayout.setRefreshing(false);
        } else {
            refreshAccessPoints();
        }

    }


    @Override
    public void onClick(View v) {
        NetworkUtils.getNetworkType();
        // If enabling Wi-Fi throws, the user is sent to the system settings instead.
        if (R.id.openWifiTv == v.getId()) {
            try {
                if (wifiManager != null) {
                    wifiManager.setWifiEnabled(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                openWifiSettings();
            }
        } else if (R.id.openGpsTv == v.getId()) {
            checkLocationSettings();
        } else if (R.id.toSpeedTv == v.getId()) {

            Intent mIntent = new Intent(activity, InnerSplashActivity.class);
            mIntent.putExtra(InnerSplashActivity.EXTRA_POSITION, 12);
            activity.startActivity(mIntent);
            activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        } else if (R.id.settingIv == v.getId()) {
            Intent intent = new Intent(activity, WiFiMineActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is the code used by checkLocationSettings. Clearing isLocationFirstEnable makes the
        // next scan broadcast reload connection info as well.
        if (requestCode == 1002) {
            if (LocationUtil.isLocationEnabled(activity)) {
                updateViewState();
                requestLocationPermission();
                isLocationFirstEnable = false;
            } else {
                ToastUtils.showToast("定位功能不开启，无法获取WiFi信息！");
            }
        }
    }

    /**
     * If neither settings screen can be opened, the permission is requested directly.
     */
    private void checkLocationSettings() {
        if (LocationUtil.isLocationEnabled(activity)) {
            requestLocationPermission();
        } else {
            try {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 1002);
            } catch (Exception e) {
                try {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivityForResult(intent, 1002);
                } catch (Exception ex) {
                    requestLocationPermission();
                }
            }
        }
    }

    private void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1001);
        }
    }


    /**
     * The timer and flag are only reset together, through cancelTimeout.
     */
    private CountDownTimer timeoutTimer;
    private boolean isTimeoutRunning;

    private void cancelTimeout() {
        LogUtils.d(tag, "conn cancelTimerOut");
        isTimeoutRunning = false;
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * Does nothing while a timeout is running, so a second connect attempt does not restart the 15
     * s window. When it expires, it fails the attempt only if isConnecting is still true.
     */
    private void startConnectTimeout() {
        if (isTimeoutRunning) {
            return;
        }
        cancelTimeout();
        isTimeoutRunning = true;
        LogUtils.d(tag, "conn startTimeOut");
        timeoutTimer = new CountDownTimer(15 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (isConnecting) {
                    onConnectFailed();
                }
                cancelTimeout();
            }
        }.start();
    }

    /**
     * A reward video finished at POSITION_WIFI_LIST with type 5000, the same values passed in
     * showRewardDialog, switches to the free flow. An unsaved secured point gets a fixed password;
     * a saved or open one just refreshes the header. Both then connect and show the check
     * sequence.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {

        if (event != null && event.getPosition() == GoldEvent.POSITION_WIFI_LIST && event.getType() == 5000) {
            isRewardFlow =false;
            if (selectedAccessPoint == null) {
                onConnectFailed();
                return;
            }
            if (!selectedAccessPoint.isSaved() && selectedAccessPoint.secured){
                selectedAccessPoint.setPassword("jl12345678");
            }else {
                updateConnectState(selectedAccessPoint);
            }
            connectToAccessPoint(selectedAccessPoint);
            showConnectingPage();

        }
    }

    /**
     * Paired with the unregister in onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every other method reads this field, so none of them may run before onCreateView.
        // wifiManager has to be set before initViews, because updateViewState reads it.
        activity = getActivity();
        View view = inflater.inflate(R.layout.activity_wifi_list, container, false);
        wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        registerNetworkCallback();
        initViews(view);
        if (LocationUtil.isLocationEnabled(activity)
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            requestLocationPermission();
        } else {
            showLocationDisabled();
        }

        return view;
    }

    /**
     * Paired with onStop, so broadcasts arrive only while the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        registerWifiReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterWifiReceiver();
    }

    /**
     * Paired with onCreateView: stops its scan timer and network callback.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
    }

    /**
     * Stops the scan timer, event delivery, the connect timeout and the location helper.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        EventBus.getDefault().unregister(this);
        cancelTimeout();
        if (locationHelper != null) {
            locationHelper.release();
        }
    }

    /**
     * Same handling as the TaskContinueEvent handler, for the full-screen video branch of
     * showRewardDialog (POSITION_NET_WF).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {

        if (event != null && event.getPosition() == CloseFullScreenVideoEvent.POSITION_NET_WF) {
            isRewardFlow =false;
            if (selectedAccessPoint == null) {
                onConnectFailed();
                return;
            }
            if (!selectedAccessPoint.isSaved() && selectedAccessPoint.secured){
                selectedAccessPoint.setPassword("jl12345678");
            }else {
                updateConnectState(selectedAccessPoint);
            }
            connectToAccessPoint(selectedAccessPoint);
            showConnectingPage();

        }
    }
}
