/*
 * Shows nearby Wi‑Fi access points, the current connection and a grid of feature shortcuts, and
 * drives connection attempts with step-by-step progress dialogs. onCreateView starts a 12-second
 * scan interval and a Wi‑Fi network callback. While the fragment is started, a broadcast receiver
 * turns scan, connectivity and supplicant events into refreshAccessPoints, which rebuilds the
 * list, or refreshWifiInfo, which re-marks connection state; both deliver their result to the
 * adapter on MainThreadScheduler. A tap leads to the password dialog, the reconnect dialog or the
 * detail page, and connectTo adds and enables a configuration, starts a 15-second timeout and lets
 * status changes flow back through updateConnectState into updateStep. The fields selectedPoint,
 * connecting, normalFlow and the two step lists are shared by the password flow and by the flow
 * that a TaskContinueEvent starts.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.base.PullRefreshLayout;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.StrBean;
import com.garrilix.wifi.bean.TabConfigEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.bean.WiFiStateBean;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.s.activity.DetectActivity;
import com.garrilix.wifi.utils.GuideUtils;
import com.garrilix.wifi.utils.LocationHelper;
import com.garrilix.wifi.utils.LocationUtil;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.RandomUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.v.sample.SpeedUpActivity;
import com.garrilix.wifi.v.sample.WiFiDetailActivity;
import com.garrilix.wifi.v.sample.bean.AccessPoint;
import com.garrilix.wifi.vfun.activity.AntivirusActivity;
import com.garrilix.wifi.view.GuideDialog;
import com.garrilix.wifi.view.WifiPasswordDialog;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.orhanobut.hawk.Hawk;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiListMarketFragment extends BaseFragment implements View.OnClickListener, PullRefreshLayout.OnRefreshListener, PageLifecycleListener {

    /**
     * Used both as the log tag and as the fragment tag under which every child dialog of this page
     * is shown.
     */
    private String tag = "WiFiListMarketFragment";

    private Activity activity;
    private RelativeLayout openWifiLayout;
    private RelativeLayout openGpsLayout;
    private PullRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private GridView funGridView;
    private TextView wifiNameText;
    private ImageView stateIcon;
    private TextView wifiStateDesc;
    private WifiListAdapter adapter;
    private WifiStateReceiver receiver;
    /**
     * Starts true and is set false only by onActivityResult after location was switched on; the
     * next scan-results broadcast then also runs refreshWifiInfo once and sets it back to true.
     */
    private boolean firstScan = true;
    /**
     * Last list delivered by refreshAccessPoints. loadAccessPoints updates and re-sorts this same
     * list, and forgetNetwork searches it for saved configurations by SSID.
     */
    private List<AccessPoint> accessPoints;
    /**
     * Entry the user last tapped; the progress steps, failure counting in its channel field and
     * the reward continuation all act on this entry, matched to status updates by ssid.
     */
    private AccessPoint selectedPoint;
    private WifiManager wifiManager;
    /**
     * connectionInfo, networkInfo and lastWifiConfig are written by loadAccessPoints and
     * scanAccessPoints on the scheduler thread and by refreshConnectionInfo on the main thread;
     * scanAccessPoints marks connection state only when the first two are both set.
     */
    private WifiInfo connectionInfo;
    private NetworkInfo networkInfo;
    private WifiConfiguration lastWifiConfig;
    /**
     * Last Wi‑Fi network reported by onAvailable; onCapabilitiesChanged reacts only to changes of
     * this one network.
     */
    private Network network;
    private TextView disconnectText;
    /**
     * connectProgressDialog shows the five steps of the password flow, cloudProgressDialog the
     * four steps of the flow started from onContinueEvent; each is created once and shown again
     * when its view is gone.
     */
    private WifiConnStateDialog connectProgressDialog;
    private WifiConnStateDialog cloudProgressDialog;
    private CountDownTimer connectTimer;
    /**
     * True from connectTo until a failure path clears it; updateConnectState advances steps only
     * while it is set, and the timeout reports failure only if it is still set.
     */
    private boolean connecting;
    /**
     * Chooses which step list and dialog updateStep writes to: true after a password is submitted,
     * false after a matching TaskContinueEvent.
     */
    private boolean normalFlow = true;
    /**
     * Keeps startConnectTimeout from replacing a running timer, so a second connectTo keeps the
     * first deadline.
     */
    private boolean timerStarted;
    /**
     * Step lists rebuilt by initStates: connectStates holds ids 1 to 5 and cloudStates ids 11 to
     * 14, each in ascending order, which updateStep relies on.
     */
    private List<WiFiStateBean> connectStates;
    private List<WiFiStateBean> cloudStates;
    private CommonAdapter<StrBean> funAdapter;
    private ReconnectDialog reconnectDialog;
    private FreeFailDialog freeFailDialog;
    private List<StrBean> funItems;
    private LocationHelper wifiHelper;
    /**
     * Set while either guide dialog is up and cleared by its buttons, so the speed and security
     * guides never stack.
     */
    private boolean guideShowing;
    private Disposable scanDisposable;
    /**
     * Set when the connect dialog reports action 1, forcing showPasswordInput to show the input
     * even for a saved or open network; cleared each time the input is shown.
     */
    private boolean showPasswordDialog;

    /**
     * Holds at most one task, because runWithStoragePermission clears it before adding;
     * onRequestPermissionsResult runs it on a granted request 111 and clears it.
     */
    private List<Callable<Void>> pendingPermissionTasks = new ArrayList<>();

    public static WifiListMarketFragment newInstance() {
        return new WifiListMarketFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.activity_wifi_list_market, container, false);
        wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        registerNetworkCallback();
        initViews(view);
        if (LocationUtil.isLocationEnabled(activity)
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            requestLocationPermission();
        } else {
            showLocationDenied();
        }
        return view;
    }

    private void startScanTimer() {
        // Requests a scan at once and then every 12 seconds on the single scheduler. Results
        // arrive through SCAN_RESULTS_AVAILABLE_ACTION in WifiStateReceiver. The subscription is
        // disposed in onDestroyView.
        scanDisposable = Observable.interval(0, 12, TimeUnit.SECONDS)
                .subscribeOn(SchedulerHolder.getSingleScheduler())
                .doOnNext(aLong -> {
                    startScan(aLong);
                }).subscribe();
    }

    /**
     * The tick count is ignored; each tick only asks the system for a new scan, and the declared
     * exception lets this be called from the doOnNext lambda.
     */
    private void startScan(Long aLong) throws Exception {
        wifiManager.startScan();
    }

    /**
     * Binds the header, panels, list and grid. The adapter's three callbacks route row taps to
     * onAccessPointClick, status changes to updateConnectState and arrow taps to openDetail.
     */
    private void initViews(View view) {
        openWifiLayout = view.findViewById(R.id.openWifiLay);
        openGpsLayout = view.findViewById(R.id.openGpsLay);
        View btnOpenWifi = view.findViewById(R.id.openWifiTv);
        wifiNameText = view.findViewById(R.id.wifiNameTv);
        stateIcon = view.findViewById(R.id.iconStateIv);
        wifiStateDesc = view.findViewById(R.id.wifiStateDesTv);
        TextView openGpsTv = view.findViewById(R.id.openGpsTv);
        refreshLayout = view.findViewById(R.id.pull_refresh_layout);
        funGridView = view.findViewById(R.id.gridView);
        disconnectText = view.findViewById(R.id.disConnTV);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = view.findViewById(R.id.recyclerView);
        XLinearLayoutManager layoutManager = new XLinearLayoutManager(activity);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        // With no item animator, replacing the list on every scan does not run change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        funGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        openGpsTv.setOnClickListener(this);
        btnOpenWifi.setOnClickListener(this);
        disconnectText.setOnClickListener(this);
        adapter = new WifiListAdapter();
        adapter.setHasStableIds(true);
        adapter.setItemClickListener(this::onAccessPointClick);
        adapter.setConnectListener(this::updateConnectState);
        adapter.setArrowClickListener(this::openDetail);
        recyclerView.setAdapter(adapter);

        // Sets the panel and header before the first list arrives, so the user sees the location,
        // Wi‑Fi-off or not-connected state at once.
        refreshWifiState();

        initFunItems();

        // Loads the list immediately instead of waiting for the first scan broadcast; it also
        // posts a TabConfigEvent.
        onRefresh();
        wifiHelper = new LocationHelper(activity, this);
    }

    /**
     * Records the Wi‑Fi network from onAvailable so onCapabilitiesChanged can compare against it
     * through getNetwork.
     */
    public void onNetworkAvailable(Network network) {
        this.network = network;
    }

    /**
     * Starts the scan interval as well as the callback; onDestroyView disposes the interval and
     * unregisters the callback, so both last exactly as long as the view.
     */
    private void registerNetworkCallback() {
        startScanTimer();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            // The request names only TRANSPORT_WIFI, so the callback hears about Wi‑Fi networks
            // and not mobile data.
            manager.registerNetworkCallback(
                    new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(), networkCallback);
        }
    }

    // 定义网络回调
    private ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        // Keeps the newest available Wi‑Fi network; an earlier one is simply replaced.
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            onNetworkAvailable(network);
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            if (network.equals(getNetwork())) {

                refreshWifiInfo(null);
            }
        }
    };

    /**
     * Treats a missing WifiManager as Wi‑Fi switched off.
     */
    private boolean isWifiOn(WifiManager wifiManager) {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    @Override
    public void onClick(View v) {
        //检查网络类型
        NetworkUtils.getNetworkType();
        // openGpsTv handles location, openWifiTv tries to switch Wi‑Fi on and falls back to the
        // settings screens only if setWifiEnabled throws, and disConnTV drops the current
        // connection.
        switch (v.getId()) {
            case R.id.openGpsTv:
                checkLocationEnabled();
                break;
            case R.id.openWifiTv:
                try {
                    if (wifiManager != null) {
                        wifiManager.setWifiEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    openWifiSettings();
                }
                break;
            case R.id.disConnTV:
                disconnectWifi();
                break;
        }
    }

    /**
     * Hides the disconnect button at once; the CONNECTED branch of updateConnectState shows it
     * again. disableNetwork on the current network id keeps the system from rejoining it, then
     * disconnect drops the link.
     */
    private void disconnectWifi() {
        if (disconnectText != null) {
            disconnectText.setVisibility(View.INVISIBLE);
        }
        if (wifiManager != null) {
            if (connectionInfo != null) {
                wifiManager.disableNetwork(connectionInfo.getNetworkId());
            }
            wifiManager.disconnect();
        }
    }

    /**
     * With location services on, goes straight to the permission request; otherwise opens the
     * location settings, then the general settings, both under request 1002 which onActivityResult
     * handles, and requests the permission only if neither screen can be started.
     */
    private void checkLocationEnabled() {
        if (LocationUtil.isLocationEnabled(activity)) {
            requestLocationPermission();
        } else {
            try {
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1002);
            } catch (Exception e) {
                try {
                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1002);
                } catch (Exception e1) {
                    requestLocationPermission();
                }
            }
        }
    }

    /**
     * Asks for fine location under request 1001 only when it is not yet granted; when it is
     * granted this does nothing and no result callback follows.
     */
    private void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    1001);
        }
    }

    /**
     * Tries the Wi‑Fi settings screen, then the network picker action, then the general settings,
     * and shows a toast only when all three fail to start.
     */
    private void openWifiSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
                startActivity(intent);
            } catch (Exception e1) {
                try {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                } catch (Exception e2) {
                    ToastUtils.show("请通过系统设置连接WiFi");
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 1001 refreshes the panel and starts a scan whatever the user chose, so a denial
        // still lands in the location panel through refreshWifiState.
        if (requestCode == 1001) {
            if (wifiManager != null) {
                refreshWifiState();
                wifiManager.startScan();
            }
        } else {
            // Request 111 asks for read then write storage, so grantResults[0] is the read
            // permission. A task that throws is printed and the rest still run before the list is
            // cleared.
            if (requestCode == 111 && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                for (Callable<Void> task : pendingPermissionTasks) {
                    try {
                        task.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                pendingPermissionTasks.clear();
            }
        }
    }

    /**
     * Chooses one of three layouts: location missing shows the location panel, Wi‑Fi off shows the
     * open-Wi‑Fi panel, and Wi‑Fi on shows the list. A connected header is left alone here;
     * updateConnectState fills it.
     */
    private void refreshWifiState() {
        if (LocationUtil.isLocationEnabled(activity)
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            openGpsLayout.setVisibility(View.GONE);
            if (isWifiOn(wifiManager)) {
                openWifiLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                if (!NetworkUtils.isWifiConnected()) {
                    stateIcon.setImageResource(R.mipmap.market_wifi_unconn);
                    wifiNameText.setText("WiFi未连接");
                    wifiStateDesc.setText("请选择附近WiFi连接");
                }
            } else {
                openWifiLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                stateIcon.setImageResource(R.mipmap.market_wifi_unconn);
                wifiNameText.setText("WiFi开关未开启");
                wifiStateDesc.setText("连接WiFi获得更多的服务");
            }
        } else {
            showLocationDenied();
        }
    }

    /**
     * Hides both the list and the Wi‑Fi panel so only the location prompt and its header text
     * remain.
     */
    private void showLocationDenied() {
        openGpsLayout.setVisibility(View.VISIBLE);
        openWifiLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        stateIcon.setImageResource(R.mipmap.market_wifi_unconn);
        wifiNameText.setText("定位权限未开启");
        wifiStateDesc.setText("连接WiFi获得更多的服务");
    }

    /**
     * Decides by comparing the entry's status text with string resources, so those resources
     * define both what is shown and which branch runs. Any connected entry sets the header; a
     * non-connected entry changes it only when it is the selected active entry of a running
     * attempt.
     */
    public void updateConnectState(AccessPoint accessPoint) {
        // Skips late calls after the activity is gone or before the header views are bound.
        if (isActivityGone() || wifiNameText == null || wifiStateDesc == null || stateIcon == null) {
            return;
        }
        if (activity.getString(R.string.network_wifi_status_connected).equals(accessPoint.getStatusString())) {
            stateIcon.setImageResource(R.mipmap.market_wifi_conn);
            wifiStateDesc.setText(accessPoint.ssid);
            wifiNameText.setText("已连接");
            if (disconnectText != null) {
                disconnectText.setVisibility(View.VISIBLE);
            }
            if (connecting && selectedPoint != null) {
                selectedPoint.ssid.equals(accessPoint.ssid);
            }
        } else {
            if (connecting
                    && selectedPoint != null
                    && selectedPoint.ssid.equals(accessPoint.ssid)
                    && selectedPoint.active) {
                stateIcon.setImageResource(R.mipmap.market_wifi_unconn);
                wifiStateDesc.setText(selectedPoint.ssid);
                wifiNameText.setText("正在连接...");
            }
        }
        // Progress steps move only for the selected entry, matched by ssid, while a connect is
        // running and the matching dialog has a view.
        if (selectedPoint != null && selectedPoint.ssid.equals(accessPoint.ssid)) {
            if (connecting && normalFlow && connectProgressDialog != null
                    && connectProgressDialog.isViewCreated()) {
                // Authenticating marks steps 1 then 2 after 300 ms, obtaining an address marks
                // step 3, and connected with or without internet cancels the timeout and marks 4
                // then 5 after 300 ms. Each delayed step rechecks isActivityGone.
                if (getString(R.string.network_wifi_status_authenticating)
                        .equals(accessPoint.getStatusString())) {
                    updateStep(new WiFiStateBean(1, "正在建立连接", 1));
                    TaskScheduler.postDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            if (isActivityGone()) {
                                return;
                            }
                            updateStep(new WiFiStateBean(2, "正在分配接入", 1));
                        }
                    }, 300);
                } else if (getString(R.string.network_wifi_status_obtaining_ip_address)
                        .equals(accessPoint.getStatusString())) {
                    updateStep(new WiFiStateBean(3, "验证密码", 1));
                } else if (getString(R.string.network_wifi_status_connected)
                        .equals(accessPoint.getStatusString())
                        || getString(R.string.network_wifi_status_connected_no_internet)
                        .equals(accessPoint.getStatusString())) {
                    // Cancelled first so the 15-second timer cannot later call
                    // handleConnectFailure on a network that has already joined.
                    cancelConnectTimeout();
                    updateStep(new WiFiStateBean(4, "正在获取ip地址", 1));
                    TaskScheduler.postDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            if (isActivityGone()) {
                                return;
                            }
                            updateStep(new WiFiStateBean(5, "已经成功接入", 1));
                        }
                    }, 300);
                }
            } else if (connecting && cloudProgressDialog != null
                    && cloudProgressDialog.isViewCreated() && selectedPoint.active) {
                getString(R.string.network_wifi_status_authenticating)
                        .equals(accessPoint.getStatusString());
            }
        }
    }

    //更新步骤
    private void updateStep(WiFiStateBean stepBean) {
        // Marks every id before the step as 1, copies state and content onto the matching id and
        // stops. Example with connectStates and step (3, "验证密码", 2): ids 1 and 2 become 1, id 3
        // becomes 2 with the new text, and since the state is 2, ids 4 and 5 become 2 too. With
        // state 1 instead, ids 4 and 5 keep their value.
        if (normalFlow) {
            if (connectStates == null || connectStates.isEmpty()) {
                return;
            }
            // An id missing from the list, such as 14 while normalFlow is true, sets every entry
            // to 1 and updates none.
            for (WiFiStateBean stateBean : connectStates) {
                if (stateBean.getId() < stepBean.getId()) {
                    stateBean.setState(1);
                } else if (stateBean.getId() == stepBean.getId()) {
                    stateBean.setState(stepBean.getState());
                    stateBean.setContent(stepBean.getContent());
                    if (stepBean.getState() == 2) {
                        for (WiFiStateBean bean : connectStates) {
                            if (bean.getId() > stepBean.getId()) {
                                bean.setState(2);
                            }
                        }
                    }
                    break;
                }
            }
            // The dialog receives the same list object that was just changed.
            if (connectProgressDialog != null) {
                connectProgressDialog.updateWifiStates(connectStates);
            }
        } else {
            if (cloudStates == null || cloudStates.isEmpty()) {
                return;
            }
            for (WiFiStateBean stateBean : cloudStates) {
                if (stateBean.getId() < stepBean.getId()) {
                    stateBean.setState(1);
                } else if (stateBean.getId() == stepBean.getId()) {
                    stateBean.setState(stepBean.getState());
                    stateBean.setContent(stepBean.getContent());
                    if (stepBean.getState() == 2) {
                        for (WiFiStateBean bean : cloudStates) {
                            if (bean.getId() > stepBean.getId()) {
                                bean.setState(2);
                            }
                        }
                    }
                    break;
                }
            }
            if (cloudProgressDialog != null) {
                cloudProgressDialog.updateWifiStates(cloudStates);
            }
        }
    }

    /**
     * The timeout starts before anything that can throw, so a failed add still ends through the
     * timer. addNetwork returns -1 on failure; enableNetwork with true also disables the other
     * saved networks while joining.
     */
    private void connectTo(AccessPoint selectedPoint) {
        connecting = true;
        startConnectTimeout();
        try {
            if (selectedPoint != null && wifiManager != null) {
                selectedPoint.prepareConfig();
                int result = wifiManager.addNetwork(selectedPoint.config);
                wifiManager.enableNetwork(result, true);
                // On -1 the header is refreshed from the selectedPoint field, not the parameter,
                // which are the same entry in every caller shown here.
                if (result == -1) {
                    updateConnectState(this.selectedPoint);
                }
                // Rebuilding both step lists discards progress from an earlier attempt; only the
                // password flow shows its dialog here, the other flow shows the cloud dialog from
                // startConnectFlow.
                initStates();
                if (normalFlow) {
                    showConnectDialog(connectStates);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows nothing when the activity is gone, nothing is selected or GuideUtils disables dialogs.
     * The listener is reattached on each call: action 1 forces the password input, any other
     * result closes the dialog.
     */
    private void showConnectDialog(List<WiFiStateBean> wiFiStateBeanList) {
        if (isActivityGone()) {
            return;
        }
        if (selectedPoint == null) {
            return;
        }
        if (!GuideUtils.isDialogEnabled()) {
            return;
        }
        if (connectProgressDialog == null) {
            connectProgressDialog = WifiConnStateDialog.newInstance();
            connectProgressDialog.showDialog(getChildFragmentManager(), tag, wiFiStateBeanList,
                    selectedPoint.ssid, false);
        } else if (!connectProgressDialog.isViewCreated()) {
            connectProgressDialog.showDialog(getChildFragmentManager(), tag, wiFiStateBeanList,
                    selectedPoint.ssid, false);
        }
        connectProgressDialog.setOnActionListener(new IntCallback() {
            @Override
            public void onResult(int result) {
                if (result == 1) {
                    showPasswordDialog = true;
                    showPasswordInput();
                } else {
                    connectProgressDialog.dismissDialog();
                }
            }
        });
    }

    /**
     * Every step starts at state 0; the ids must stay in ascending order and match the ids that
     * updateStep is called with.
     */
    private void initStates() {
        connectStates = new ArrayList<>();
        connectStates.add(new WiFiStateBean(1, "正在建立连接", 0));
        connectStates.add(new WiFiStateBean(2, "正在分配接入", 0));
        connectStates.add(new WiFiStateBean(3, "正在验证密码", 0));
        connectStates.add(new WiFiStateBean(4, "正在获取ip地址", 0));
        connectStates.add(new WiFiStateBean(5, "成功接入", 0));

        cloudStates = new ArrayList<>();
        cloudStates.add(new WiFiStateBean(11, "正在检查连接wifi的环境", 0));
        cloudStates.add(new WiFiStateBean(12, "正在检查本机网络状态", 0));
        cloudStates.add(new WiFiStateBean(13, "正在从云端获取解决方案", 0));
        cloudStates.add(new WiFiStateBean(14, "成功获取云端数据，正在连接", 0));
    }

    /**
     * A connected entry opens its detail page. Otherwise it becomes selectedPoint; an active entry
     * goes to the reconnect dialog and any other to showPasswordInput, which may connect at once
     * for saved or open networks.
     */
    public void onAccessPointClick(AccessPoint accessPoint) {
        if (activity.getString(R.string.network_wifi_status_connected).equals(accessPoint.getStatusString())) {
            openDetail(accessPoint);
            return;
        }
        this.selectedPoint = accessPoint;
        if (this.selectedPoint.active) {
            showConnectFailDialog();
        } else {
            showPasswordInput();
        }
    }

    /**
     * Starts the detail screen from the activity with the whole entry under the "AccessPoint"
     * extra.
     */
    public void openDetail(AccessPoint point) {
        Intent intent = new Intent(activity, WiFiDetailActivity.class);
        intent.putExtra("AccessPoint", point);
        activity.startActivity(intent);
    }

    /**
     * Copies the config of every list entry with the same SSID onto the argument, the last match
     * winning, then removes that saved network by id. Nothing is removed when no config is found
     * or the list is empty.
     */
    public void forgetNetwork(AccessPoint accessPoint) {
        if (accessPoints == null || accessPoints.isEmpty() || accessPoint == null) {
            return;
        }
        for (AccessPoint ap : accessPoints) {
            if (ap.ssid.equals(accessPoint.ssid)) {
                accessPoint.setConfig(ap.config);
            }
        }
        if (accessPoint.config != null) {
            wifiManager.removeNetwork(accessPoint.config.networkId);
        }
    }

    /**
     * Gated by GuideUtils.isFeatureEnabled. The dialog receives the entry's channel, which
     * showFreeFailDialog uses as a failure count. Result 0 starts the reward task and 1 opens the
     * password input.
     */
    private void showConnectFailDialog() {
        if (!GuideUtils.isFeatureEnabled()) {
            return;
        }
        if (reconnectDialog == null) {
            reconnectDialog = ReconnectDialog.newInstance();
            reconnectDialog.showDialog(getChildFragmentManager(), tag, selectedPoint.channel, selectedPoint.scanned);
        } else if (!reconnectDialog.isShowing()) {
            reconnectDialog.showDialog(getChildFragmentManager(), tag, selectedPoint.channel, selectedPoint.scanned);
        }
        reconnectDialog.setOnActionListener(new IntCallback() {
            @Override
            public void onResult(int result) {
                if (result == 0) {
                    startRewardTask();
                } else if (result == 1) {
                    showPasswordInput();
                }
            }
        });
    }

    /**
     * Closes the cloud progress dialog first. If a fail dialog is already up, it returns before
     * counting, clearing connecting or cancelling the timer.
     */
    private void showFreeFailDialog(boolean more) {
        if (cloudProgressDialog != null) {
            cloudProgressDialog.dismissDialog();
        }
        if (freeFailDialog != null && freeFailDialog.isShowing()) {
            return;
        }
        //连接失败次数++
        if (selectedPoint != null) {
            // channel counts failures; onFreeFinished reads it before this increment. Starting
            // from 0, the first three failures pass more as false and the fourth passes true,
            // because channel is then 3.
            selectedPoint.channel++;
        }
        this.connecting = false;
        cancelConnectTimeout();
        if (freeFailDialog == null) {
            freeFailDialog = FreeFailDialog.newInstance();
            freeFailDialog.showDialog(getChildFragmentManager(), tag, more);
        } else if (!freeFailDialog.isShowing()) {
            freeFailDialog.showDialog(getChildFragmentManager(), tag, more);
        }
        freeFailDialog.setOnActionListener(new IntCallback() {
            @Override
            public void onResult(int result) {
                if (result == 0) {
                    startRewardTask();
                }
            }
        });
        LogUtils.i(tag, "---showFreeFailDialog---");
    }

    /**
     * No listener is set; the result returns through EventBus, where onContinueEvent accepts only
     * this position with type 5000, the same number passed here.
     */
    private void startRewardTask() {
        RewardVideoPresenter rewardVideoPresenter = RewardVideoPresenter.getInstance(activity);
        rewardVideoPresenter.setTaskInfo(GoldEvent.POSITION_WIFI_LIST, "", "");
        rewardVideoPresenter.setListener(null);
        rewardVideoPresenter.showRewardVideoCallback(5000, activity);
    }

    @Override
    public void onRefresh() {
        LogUtils.i(tag, "---onRefresh()---");
        if (LocationUtil.isLocationEnabled(activity)
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            refreshAccessPoints();
        } else {
            showLocationDenied();
            refreshLayout.setRefreshing(false);
        }
        EventBus.getDefault().post(new TabConfigEvent());
    }

    //-----刷新网络列表
    private void refreshAccessPoints() {
        // Builds the list on the scheduler from SchedulerHolder and delivers it on
        // MainThreadScheduler. The list is stored in accessPoints before the adapter gets it, so
        // loadAccessPoints and forgetNetwork see the same one.
        Single.<List<AccessPoint>>create(emitter -> scanAccessPoints(emitter))
                .subscribeOn(SchedulerHolder.getSingleScheduler())
                .observeOn(MainThreadScheduler.getInstance())
                .subscribe(new SingleObserver<List<AccessPoint>>() {
                    @Override
                    public void onSuccess(List<AccessPoint> accessPoints) {
                        // An empty list while location is off or not granted switches to the
                        // location panel; the empty list is still stored and shown.
                        if ((accessPoints == null || accessPoints.isEmpty())
                                && (!LocationUtil.isLocationEnabled(activity)
                                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                            showLocationDenied();
                        }
                        WifiListMarketFragment.this.accessPoints = accessPoints;
                        if (adapter != null) {
                            adapter.setAccessPoints(WifiListMarketFragment.this.accessPoints);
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

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    /**
     * 扫描接入点
     */
    private void scanAccessPoints(final SingleEmitter callback) throws Exception {
        // Skips hidden networks with an empty SSID and any entry equal to one already collected,
        // so the first scan result for an entry is kept. Saved configs match when the quoted SSID
        // equals WifiConfiguration.SSID, which holds the name in quotes; the last match wins.
        List<ScanResult> results;
        List<AccessPoint> accessPointList = new ArrayList<>();
        results = wifiManager.getScanResults();
        // Reads the saved configuration of the current connection, which updateNetworkState uses to mark
        // the connected entry.
        if (connectionInfo != null && connectionInfo.getNetworkId() != -1) {
            lastWifiConfig = findConfiguration(connectionInfo.getNetworkId());
        }
        if (results != null) {
            for (ScanResult result : results) {
                if (TextUtils.isEmpty(result.SSID)) {
                    continue;
                }
                AccessPoint accessPoint = new AccessPoint(activity.getApplicationContext(), result);
                if (accessPointList.contains(accessPoint)) {
                    continue;
                }
                List<WifiConfiguration> configuredNetworks = null;
                // Without coarse location the saved networks are not read, so no entry gets a
                // config and each looks unsaved.
                if (ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    {
                        configuredNetworks = wifiManager.getConfiguredNetworks();
                    }
                }
                if (configuredNetworks != null) {
                    for (WifiConfiguration network : configuredNetworks) {
                        if (accessPoint.getQuotedSsid().equals(network.SSID)) {
                            accessPoint.setConfig(network);
                        }
                    }
                }
                if (connectionInfo != null && networkInfo != null) {
                    accessPoint.updateNetworkState(lastWifiConfig, connectionInfo, networkInfo);
                }
                accessPointList.add(accessPoint);
            }
        }
        // Sorting uses AccessPoint's own ordering before the list is emitted.
        Collections.sort(accessPointList);
        callback.onSuccess(accessPointList);
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException; catching it
     * lets onStop, state 3 and registerWifiReceiver all call this without tracking whether it is
     * registered.
     */
    private void unregisterWifiReceiver() {
        try {
            if (activity != null) {
                activity.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Math.random is below 1, so the result runs from min to max minus one: randomInt(300, 800)
     * gives 300 to 799.
     */
    private int randomInt(int min, int max) {
        return min + (int) (Math.random() * (max - min));
    }

    /**
     * Re-marks the existing list without a new scan. When no list exists yet, loadAccessPoints
     * returns before emitting, so nothing reaches the adapter.
     */
    public void refreshWifiInfo(NetworkInfo showingNetworkInfo) {
        Single.<List<AccessPoint>>create(emitter -> loadAccessPoints(showingNetworkInfo, emitter))
                .subscribeOn(SchedulerHolder.getSingleScheduler())
                .observeOn(MainThreadScheduler.getInstance())
                .subscribe(new SingleObserver<List<AccessPoint>>() {
                    @Override
                    public void onSuccess(List<AccessPoint> accessPoints) {
                        adapter.setAccessPoints(accessPoints);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    /**
     * Keeps only the newest task. From Android M on it runs the task at once if both storage
     * permissions are granted, otherwise shows PermissionDialog, whose callback requests them and
     * leaves the task to request 111. Below M it runs at once, and a task's exception reaches the
     * caller.
     */
    public void runWithStoragePermission(
            Callable<Void> task) throws Exception {
        pendingPermissionTasks.clear();
        pendingPermissionTasks.add(task);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                task.call();
            } else {
                PermissionDialog
                        .newInstance(Manifest.permission.READ_EXTERNAL_STORAGE,
                                () -> requestStoragePermission())
                        .show(getChildFragmentManager(), PermissionDialog.class.getName());
            }
        } else {
            task.call();
        }
    }

    /**
     * Request code 111 is the one onRequestPermissionsResult matches to run the pending task.
     */
    private void requestStoragePermission() {
        requestPermissions(
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                },
                111
        );
    }

    /**
     * The type keys are what the grid click handler dispatches on; the titles and icons are only
     * displayed.
     */
    private void initFunItems() {
        List<StrBean> items = new ArrayList<>();
        items.add(new StrBean("wfjc", "WiFi检查", R.mipmap.market_icon_wfjc));
        items.add(new StrBean("wlyh", "网络优化", R.mipmap.market_icon_wlyh));
        items.add(new StrBean("bdcs", "病毒查杀", R.mipmap.market_icon_bdcs));
        items.add(new StrBean("mfll", "免费流量", R.mipmap.market_icon_mfll));
        showFunItems(items);
    }

    /**
     * An empty or null list hides the grid. More than four items are cut to the first four with
     * subList. The adapter is built once and later only given new data.
     */
    private void showFunItems(List<StrBean> items) {
        funItems = items;
        if (funItems == null || funItems.isEmpty()) {
            if (funGridView != null) {
                funGridView.setVisibility(View.GONE);
            }
            return;
        }
        if (funItems.size() > 4) {
            funItems = funItems.subList(0, 4);
        }
        if (funAdapter == null) {
            funAdapter = new CommonAdapter<StrBean>(activity, R.layout.item_wifi_fun, funItems) {
                @Override
                public void convert(ViewHolder holder, StrBean strBean, int position) {
                    ImageView iconIv = holder.getView(R.id.iconIv);
                    TextView nameTv = holder.getView(R.id.nameTv);
                    iconIv.setImageResource(strBean.getIconRes());
                    nameTv.setText(strBean.getTitle());
                }
            };
            funGridView.setAdapter(funAdapter);
        } else {
            funAdapter.updateData(funItems);
        }
        // The listener reads funItems when clicked, so it always indexes the list currently shown.
        funGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StrBean item = funItems.get(position);
                //检查网络类型
                NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
                // Each key opens InnerSplashActivity with its own EXTRA_POSITION value; "xhqd"
                // does so only while the device is on Wi‑Fi.
                if ("xhqd".equals(item.getType())) {
                    if (networkType != NetworkUtils.NetworkType.NETWORK_WIFI) {
                        return;
                    }
                    Intent speedIntent = new Intent(activity, InnerSplashActivity.class);
                    speedIntent.putExtra(InnerSplashActivity.EXTRA_POSITION, 8);
                    activity.startActivity(speedIntent);

                } else if ("wlcs".equals(item.getType())) {
                    Intent speedIntent = new Intent(activity, InnerSplashActivity.class);
                    speedIntent.putExtra(InnerSplashActivity.EXTRA_POSITION, 7);
                    activity.startActivity(speedIntent);

                } else if ("fcw".equals(item.getType())) {
                    Intent speedIntent = new Intent(activity, InnerSplashActivity.class);
                    speedIntent.putExtra(InnerSplashActivity.EXTRA_POSITION, 11);
                    activity.startActivity(speedIntent);

                } else if ("sjjw".equals(item.getType())) {
                    Intent speedIntent = new Intent(activity, InnerSplashActivity.class);
                    speedIntent.putExtra(InnerSplashActivity.EXTRA_POSITION, 6);
                    activity.startActivity(speedIntent);

                } else if ("aqjc".equals(item.getType()) || "wfjc".equals(item.getType())) {
                    Intent speedIntent = new Intent(activity, InnerSplashActivity.class);
                    speedIntent.putExtra(InnerSplashActivity.EXTRA_POSITION, 5);
                    activity.startActivity(speedIntent);

                } else if ("wlzd".equals(item.getType())) {
                    Intent speedIntent = new Intent(activity, InnerSplashActivity.class);
                    speedIntent.putExtra(InnerSplashActivity.EXTRA_POSITION, 9);
                    activity.startActivity(speedIntent);

                } else if ("bdcs".equals(item.getType())) {
                    try {
                        runWithStoragePermission(() -> {
                            startActivity(
                                    new Intent(activity, AntivirusActivity.class));
                            return null;
                        });
                    } catch (Exception e) {

                    }

                } else if ("wlyh".equals(item.getType())) {
                    Intent speedIntent = new Intent(activity, InnerSplashActivity.class);
                    speedIntent.putExtra(InnerSplashActivity.EXTRA_POSITION, 12);
                    activity.startActivity(speedIntent);
                    activity.overridePendingTransition(R.anim.anim_fade_in,
                            R.anim.anim_fade_out);
                } else if ("mfll".equals(item.getType())) {

                    Intent intent = new Intent(activity, X5WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Url",
                            "https://h5.ad1024.com/hunandx/1/1_8/?hid=244");
                    bundle.putString("Title", "免费流量");
                    bundle.putString("Task", "H5AD");
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            }
        });

    }

    /**
     * Without a selected entry it shows a toast and goes through handleConnectFailure, which calls
     * onFreeFinished when normalFlow is false, as onContinueEvent leaves it.
     */
    private void startConnectFlow() {
        if (selectedPoint == null) {
            ToastUtils.show("当前WiFi信息已失效！");
            handleConnectFailure();
            return;
        }
        initStates();
        showCloudProgress(cloudStates);
        // The steps start 500 ms after the dialog is asked to show, so its view can exist when
        // runCloudSteps checks isViewCreated.
        TaskScheduler.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                runCloudSteps();
            }
        }, 500);
    }

    /**
     * Stops when the cloud dialog has no view, for example when GuideUtils disabled it, and runs
     * only for an active entry. Delays chain as 300 to 799 ms to step 11, another 300 to 799 to
     * step 12, 1000 to 1499 to step 13, then 2000 to 3999 to onFreeFinished: 3600 to 7096 ms in
     * all, plus 500 ms before.
     */
    private void runCloudSteps() {
        if (isActivityGone()) {
            return;
        }
        if (cloudProgressDialog == null || !cloudProgressDialog.isViewCreated()) {
            return;
        }
        if (selectedPoint.active) {
            TaskScheduler.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    // This first delayed step, unlike the later ones, does not check
                    // isActivityGone.
                    updateStep(new WiFiStateBean(11, "正在检查连接wifi的环境", 1));
                    TaskScheduler.postDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            if (isActivityGone()) {
                                return;
                            }
                            updateStep(new WiFiStateBean(12, "正在检查本机网络状态", 1));
                            TaskScheduler.postDelayed(new DelayedTask() {
                                @Override
                                public void run() {
                                    if (isActivityGone()) {
                                        return;
                                    }
                                    updateStep(new WiFiStateBean(13, "正在从云端获取解决方案", 1));
                                    TaskScheduler.postDelayed(new DelayedTask() {
                                        @Override
                                        public void run() {
                                            if (isActivityGone()) {
                                                return;
                                            }
                                            onFreeFinished();
                                        }
                                    }, randomInt(2000, 4000));
                                }
                            }, randomInt(1000, 1500));
                        }
                    }, randomInt(300, 800));
                }
            }, randomInt(300, 800));
        }
    }

    /**
     * Marks step 14 with state 2, then shows the fail dialog with more set once the entry's
     * channel is above 2. The timeout also arrives here through handleConnectFailure when
     * normalFlow is false.
     */
    private void onFreeFinished() {
        LogUtils.i(tag, "---showFreeFinish---");
        updateStep(new WiFiStateBean(14, "成功获取云端数据，连接失败", 2));
        if (selectedPoint != null && selectedPoint.channel > 2) {
            showFreeFailDialog(true);
        } else {
            showFreeFailDialog(false);
        }
    }

    /**
     * Same show-once pattern as showConnectDialog, with the flag true; action 1 from this dialog
     * starts the reward task.
     */
    private void showCloudProgress(List<WiFiStateBean> stateBeanList) {
        if (isActivityGone()) {
            return;
        }
        if (selectedPoint == null) {
            return;
        }
        if (!GuideUtils.isDialogEnabled()) {
            return;
        }
        if (cloudProgressDialog == null) {
            cloudProgressDialog = WifiConnStateDialog.newInstance();
            cloudProgressDialog.showDialog(getChildFragmentManager(), tag, stateBeanList,
                    selectedPoint.ssid, true);
        } else if (!cloudProgressDialog.isViewCreated()) {
            cloudProgressDialog.showDialog(getChildFragmentManager(), tag, stateBeanList,
                    selectedPoint.ssid, true);
        }
        cloudProgressDialog.setOnActionListener(new IntCallback() {
            @Override
            public void onResult(int result) {
                if (result == 1) {
                    startRewardTask();
                }
            }
        });
    }

    /**
     * One timer per attempt: 15 seconds with one-second ticks that do nothing. At the end it
     * reports failure only if still connecting, then cancels itself, which clears timerStarted so
     * the next connectTo can start a new one.
     */
    private void startConnectTimeout() {
        if (timerStarted) {
            return;
        }
        cancelConnectTimeout();
        timerStarted = true;
        LogUtils.d(tag, "conn startTimeOut");
        connectTimer = new CountDownTimer(15000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (connecting) {
                    handleConnectFailure();
                }
                cancelConnectTimeout();
            }
        };
        connectTimer.start();
    }

    /**
     * Also called when no timer exists; then it only clears the flag.
     */
    private void cancelConnectTimeout() {
        LogUtils.d(tag, "conn cancelTimerOut");
        timerStarted = false;
        if (connectTimer != null) {
            connectTimer.cancel();
            connectTimer = null;
        }
    }

    /**
     * Clears the config of an entry built from lastWifiConfig, then removes the selected network's
     * saved config through forgetNetwork. In the password flow it marks step 3 as 2, which also
     * sets steps 4 and 5 to 2. The timer keeps running, but its onFinish sees connecting false.
     */
    public void handleConnectFailure() {
        if (lastWifiConfig != null) {
            AccessPoint accessPoint = new AccessPoint(lastWifiConfig);
            accessPoint.clearConfig(true);
        }
        forgetNetwork(selectedPoint);
        if (normalFlow) {
            connecting = false;
            updateStep(new WiFiStateBean(3, "验证密码", 2));
        } else {
            onFreeFinished();
        }
    }

    /**
     * Returns null when there is no ConnectivityManager or no active network.
     */
    public NetworkInfo getActiveNetworkInfo() {
        NetworkInfo info = null;
        ConnectivityManager connectivityManager =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            info = connectivityManager.getActiveNetworkInfo();
        }
        return info;
    }

    public Network getNetwork() {
        return network;
    }

    /**
     * 注册WiFi接收器
     */
    private void registerWifiReceiver() {
        // Registered in onStart and when the page listener reports state 1. Unregistered in onStop
        // and on state 3. The receiver it replaces is unregistered first.
        unregisterWifiReceiver();
        receiver = new WifiStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        activity.registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with onCreateView: stops its periodic scan and network callback.
        if (scanDisposable != null && !scanDisposable.isDisposed()) {
            scanDisposable.dispose();
        }
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            manager.unregisterNetworkCallback(networkCallback);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scanDisposable != null && !scanDisposable.isDisposed()) {
            scanDisposable.dispose();
        }
        EventBus.getDefault().unregister(this);
        cancelConnectTimeout();
        if (wifiHelper != null) {
            wifiHelper.release();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration needs at least one @Subscribe method; onContinueEvent is it, and EventBus
        // delivers it on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // With registration in onStart and removal in onStop, broadcasts update the page only
        // while it is started.
        registerWifiReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterWifiReceiver();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event == null) {
            return;
        }
        if (event.getPosition() != GoldEvent.POSITION_WIFI_LIST) {
            return;
        }
        if (event.getType() != 5000) {
            return;
        }
        normalFlow = false;
        if (selectedPoint == null) {
            handleConnectFailure();
            return;
        }
        if (!selectedPoint.isSaved() && selectedPoint.secured) {
            selectedPoint.setPassword("jl12345678");
        } else {
            updateConnectState(selectedPoint);
        }
        connectTo(selectedPoint);
        startConnectFlow();
    }

    @Override
    public void initStatusBar() {
        // White status and navigation bars, with the content fitted below the system bars.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fullScreen(false);
        immersionBar.keyboardEnable(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.barColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from request 1002 with location on refreshes the panel, asks for the
        // permission if needed and clears firstScan so the next scan broadcast also refreshes
        // connection state.
        if (requestCode == 1002) {
            if (LocationUtil.isLocationEnabled(activity)) {
                refreshWifiState();
                requestLocationPermission();
                firstScan = false;
            } else {
                ToastUtils.show("定位功能不开启，无法获取WiFi信息！");
            }
        }
    }

    @Override
    public void onNetworkStateChanged(int state) {
        // State 1 registers the receiver and reloads the list after 500 ms; state 3 unregisters it
        // and refreshes the panel after 500 ms; other states are ignored.
        switch (state) {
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
                        refreshWifiState();
                    }
                }, 500);
                break;
        }
    }

    /**
     * Inner class so it can call the fragment's refresh methods; it maps each action to a code,
     * then handles the code, with any exception printed by the outer catch.
     */
    public class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isActivityGone()) {
                return;
            }
            try {
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                int code;
                switch (action) {
                    case ConnectivityManager.CONNECTIVITY_ACTION:
                        code = 0;
                        break;
                    case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                        code = 2;
                        break;
                    case WifiManager.SUPPLICANT_STATE_CHANGED_ACTION:
                        code = 3;
                        break;
                    case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                        code = 1;
                        break;
                    default:
                        code = -1;
                        break;
                }
                switch (code) {
                    case 0:
                        // Connectivity changes wait 500 ms before reloading the list and panel,
                        // and recheck isActivityGone when the delay ends.
                        TaskScheduler.postDelayed(new DelayedTask() {
                            @Override
                            public void run() {
                                if (isActivityGone()) {
                                    return;
                                }
                                refreshAccessPoints();
                                refreshWifiState();
                            }
                        }, 500);
                        break;
                    // A scan-results intent normally carries no network info, so refreshWifiInfo
                    // gets null here and keeps the stored networkInfo.
                    case 1:
                        LogUtils.d(tag, "网络列表变化了");
                        refreshAccessPoints();
                        if (!firstScan) {
                            firstScan = true;
                            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                            refreshWifiInfo(info);
                        }
                        break;
                    // Both refreshes start before the state is read; if the network info extra is
                    // absent, getState throws and the outer catch prints it.
                    case 2:
                        refreshAccessPoints();
                        //提取当前网络信息
                        NetworkInfo showNetworkInfo =
                                intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                        //刷新连接状态
                        refreshWifiInfo(showNetworkInfo);
                        if (NetworkInfo.State.DISCONNECTED == showNetworkInfo.getState()) {
                            LogUtils.d(tag, "wifi没连接上,已断开");
                            if (disconnectText != null) {
                                disconnectText.setVisibility(View.INVISIBLE);
                            }
                        } else if (NetworkInfo.State.CONNECTED == showNetworkInfo.getState()) {
                            // 获取当前wifi名称
                            WifiInfo info =
                                    intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                            LogUtils.d(tag,
                                    WifiUtils.getCurrentSsid(context) + "：wifi连接上了");
                        }
                        break;
                    // Only an authentication error on the way to DISCONNECTED counts as a wrong
                    // password: the saved password is cleared and handleConnectFailure runs. Other
                    // supplicant states are logged only, and the inner catch drops any exception.
                    case 3:
                        try {
                            //连接状态
                            NetworkInfo.DetailedState detailedState =
                                    WifiInfo.getDetailedStateOf(
                                            (SupplicantState) intent.getParcelableExtra(
                                                    WifiManager.EXTRA_NEW_STATE));
                            //获取SSID是否存在密码错误，SSID错误等信息
                            int errorCode = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                            LogUtils.d(tag,
                                    "当前网络连接状态码：" + errorCode + "；连接状态 --->>> " + detailedState);
                            if (errorCode == WifiManager.ERROR_AUTHENTICATING) {
                                String ssid = wifiManager.getConnectionInfo().getSSID();
                                LogUtils.d(tag,
                                        ssid + "：密码错误，连接状态 --->>>" + detailedState);
                                if (detailedState == NetworkInfo.DetailedState.DISCONNECTED) {
                                    WifiUtils.clearPassword(ssid, activity);
                                    handleConnectFailure();
                                } else if (detailedState == NetworkInfo.DetailedState.SCANNING) {

                                }
                            }
                        } catch (Exception e) {
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs 500 ms after onVisible. When connected, it refreshes networkInfo and connectionInfo for
     * the next list build; otherwise it resets the header to not connected.
     */
    private void refreshConnectionInfo() {
        if (isActivityGone() || wifiStateDesc == null || wifiNameText == null
                || stateIcon == null) {
            return;
        }
        if (NetworkUtils.isWifiConnected()) {
            networkInfo = getActiveNetworkInfo();
            connectionInfo = wifiManager.getConnectionInfo();
        } else {
            wifiNameText.setText("WiFi未连接");
            wifiStateDesc.setText("请选择附近WiFi连接");
            stateIcon.setImageResource(R.mipmap.market_wifi_unconn);
        }
    }

    /**
     * 读取网络连接信息
     */
    private void loadAccessPoints(NetworkInfo showingNetworkInfo, final SingleEmitter callback) throws Exception {
        // A null argument keeps the previous networkInfo. lastWifiConfig is replaced only while
        // connected, a network id of -1 meaning none, so after a disconnect it keeps the last
        // connected network's config.
        if (showingNetworkInfo != null) {
            networkInfo = showingNetworkInfo;
        }
        connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo != null && connectionInfo.getNetworkId() != -1) {
            lastWifiConfig = findConfiguration(connectionInfo.getNetworkId());
        }
        if (lastWifiConfig != null) {
            LogUtils.i(tag,
                    "updateNetworkInfo lastWifiConfiguration.networkId==" + lastWifiConfig.networkId);
        }
        if (accessPoints == null || accessPoints.isEmpty()) {
            return;
        }
        boolean sort = false;
        //更新当前连接的WiFi为 已连接
        for (AccessPoint accessPoint : accessPoints) {
            // updateNetworkState reports whether an entry changed, and the list is re-sorted only then.
            // The accessPoints field itself is sorted and handed to the callback, not a copy.
            if (accessPoint.updateNetworkState(lastWifiConfig, connectionInfo, networkInfo)) {
                sort = true;
            }
        }
        if (sort) {
            Collections.sort(accessPoints);
        }
        callback.onSuccess(accessPoints);
    }

    /**
     * Returns null without coarse location, since saved networks are not read then. The
     * connectionInfo check means nothing matches until connectionInfo has been read once.
     */
    private WifiConfiguration findConfiguration(int networkId) {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks != null) {
            for (WifiConfiguration wfConfig : configuredNetworks) {
                if (connectionInfo != null && networkId == wfConfig.networkId) {
                    return wfConfig;
                }
            }
        }
        return null;
    }

    /**
     * Builds a fresh dialog and view on every call. A saved or open entry that is not active
     * connects at once without the dialog, unless showPasswordDialog forces it; example: an open
     * network tapped from the list goes straight to connectTo.
     */
    private void showPasswordInput() {
        if (selectedPoint == null) {
            return;
        }
        final WifiPasswordDialog passwordDialog = new WifiPasswordDialog(activity, false);
        passwordDialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_wifi_input_password, null);
        TextView titleTv = view.findViewById(R.id.titleTv);
        final EditText pwdEt = view.findViewById(R.id.pwEditText);
        final ImageView ivEyes = view.findViewById(R.id.pwSeeIv);
        TextView cancelBtn = view.findViewById(R.id.cancel_tv);
        TextView submitBtn = view.findViewById(R.id.sureTv);
        titleTv.setText(selectedPoint.ssid);

        ivEyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares against the shared HideReturns instance to tell shown from hidden,
                // swaps the method and the eye state, and puts the cursor back at the end of the
                // text.
                if (pwdEt.getTransformationMethod()
                        == HideReturnsTransformationMethod.getInstance()) {
                    pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivEyes.setSelected(false);
                } else {
                    pwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivEyes.setSelected(true);
                }
                Spannable spannable = pwdEt.getText();
                if (!TextUtils.isEmpty(spannable)) {
                    Selection.setSelection(spannable, spannable.length());
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordDialog != null && passwordDialog.isShowing()) {
                    passwordDialog.dismiss();
                }
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field only shows a toast. A filled one stores the password, sets
                // normalFlow so updateStep uses the connect steps, and connects before closing the
                // dialog.
                if (!TextUtils.isEmpty(pwdEt.getText())) {
                    final String password = pwdEt.getText().toString();
                    selectedPoint.setPassword(password);
                    normalFlow = true;
                    connectTo(selectedPoint);
                    if (passwordDialog != null && passwordDialog.isShowing()) {
                        passwordDialog.dismiss();
                    }
                } else {
                    ToastUtils.show("请输入密码！");
                }
            }
        });
        if (selectedPoint.isSaved() || !selectedPoint.secured) {
            if (!selectedPoint.active && !showPasswordDialog) {
                updateConnectState(selectedPoint);
                connectTo(selectedPoint);
                return;
            }
        }
        showPasswordDialog = false;
        passwordDialog.setDialogView(view);
        passwordDialog.show();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        TaskScheduler.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isActivityGone()) {
                    return;
                }
                refreshConnectionInfo();
            }
        }, 500);
        TaskScheduler.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                showSpeedGuide();
            }
        }, 300);
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
    }

    /**
     * Shows nothing while another guide is up, the page is hidden or the stored old-user flag is
     * set. The remote switch is split on "_" and must contain "1"; a switch of "_" splits into no
     * ids. If "1" is missing or this guide was already shown, it moves on to the security guide
     * when WifiUtils.shouldShowGuide allows.
     */
    public void showSpeedGuide() {
        LogUtils.i(tag, "---showGuide1()，market---");
        if (guideShowing || isActivityGone() || !userVisible) {
            return;
        }
        Boolean isOldUser = Hawk.get("KEY_IS_OLD_USER", false);
        if (isOldUser) {
            return;
        }
        final String guid_switch = AppConfig.switchConfig.getUser_guid_switch();
        if (TextUtils.isEmpty(guid_switch)) {
            return;
        }
        String[] ids = guid_switch.split("_");
        if (ids.length == 0) {
            return;
        }
        boolean show = false;
        for (String id : ids) {
            if ("1".equals(id)) {
                show = true;
                break;
            }
        }
        Boolean alreadyShow = Hawk.get("KEY_WIFI_GUIDE_MARKET_1", false);
        if (!show || alreadyShow) {
            if (WifiUtils.shouldShowGuide(activity)) {
                showSecurityGuide();
            }
            return;
        }
        GuideDialog routeDialog = new GuideDialog(activity, false);
        routeDialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(activity, R.layout.dialog_guide_1, null);
        TextView titleTv = view.findViewById(R.id.title);
        TextView msgTv = view.findViewById(R.id.tv_msg);
        ImageView gifIv = view.findViewById(R.id.submitBtn);
        ImageView closeIv = view.findViewById(R.id.closeIv);
        titleTv.setText("网络加速");
        msgTv.setText("当前网络可提速" + RandomUtils.randomInt(20, 36) + "%");
        Glide.with(activity).asGif()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .load(R.mipmap.home_guide_0)
                .into(gifIv);
        gifIv.setOnClickListener((clicked) -> onSpeedGuideSubmit(gifIv, routeDialog, clicked));
        closeIv.setOnClickListener((clicked) -> onSpeedGuideClose(routeDialog, clicked));
        // A freshly built dialog is never showing, so this always sets guideShowing and shows it.
        if (!routeDialog.isShowing()) {
            guideShowing = true;
            routeDialog.setDialogView(view);
            routeDialog.show();
        }
    }

    //提交引导
    private void onSpeedGuideSubmit(ImageView imageView, GuideDialog dialog, View v) {
        guideShowing = false;
        //显示引导过了，以后不再显示
        Hawk.put("KEY_WIFI_GUIDE_MARKET_1", true);
        Intent intent = new Intent(activity, SpeedUpActivity.class);
        intent.putExtra("IsWiFiGuide", true);
        startActivity(intent);
        imageView.clearAnimation();
        dialog.dismiss();
    }

    //关闭引导
    private void onSpeedGuideClose(GuideDialog dialog, View v) {
        // guideShowing is cleared before showSecurityGuide runs, so its check lets the second
        // guide appear straight after this one.
        guideShowing = false;
        //显示引导过了，以后不再显示
        Hawk.put("KEY_WIFI_GUIDE_MARKET_1", true);
        if (WifiUtils.shouldShowGuide(activity)) {
            showSecurityGuide();
        }
        dialog.dismiss();
    }

    /**
     * 显示安全引导
     */
    public void showSecurityGuide() {
        LogUtils.i(tag, "---showGuide2()，market---");
        if (guideShowing || isActivityGone() || !userVisible) {
            return;
        }
        final String guid_switch = AppConfig.switchConfig.getUser_guid_switch();
        if (TextUtils.isEmpty(guid_switch)) {
            return;
        }
        String[] ids = guid_switch.split("_");
        if (ids.length == 0) {
            return;
        }
        boolean show = false;
        for (String id : ids) {
            if ("2".equals(id)) {
                show = true;
                break;
            }
        }
        Boolean alreadyShow = Hawk.get("KEY_WIFI_GUIDE_MARKET_2", false);
        if (!show || alreadyShow) {
            return;
        }
        GuideDialog routeDialog = new GuideDialog(activity, false);
        routeDialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(activity, R.layout.dialog_guide_1, null);
        TextView titleTv = view.findViewById(R.id.title);
        TextView msgTv = view.findViewById(R.id.tv_msg);
        ImageView gifIv = view.findViewById(R.id.submitBtn);
        ImageView closeIv = view.findViewById(R.id.closeIv);
        titleTv.setText("已检测到风险");
        msgTv.setText("当前网络有潜在风险");
        Glide.with(activity).asGif()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .load(R.mipmap.home_guide_1)
                .into(gifIv);
        gifIv.setOnClickListener((clicked) -> onSecurityGuideSubmit(gifIv, routeDialog, clicked));
        closeIv.setOnClickListener((clicked) -> onSecurityGuideClose(routeDialog, clicked));
        if (!routeDialog.isShowing()) {
            guideShowing = true;
            routeDialog.setDialogView(view);
            routeDialog.show();
        }
    }

    //提交引导
    private void onSecurityGuideSubmit(ImageView imageView, GuideDialog dialog, View v) {
        guideShowing = false;
        //显示引导过了，以后不再显示
        Hawk.put("KEY_WIFI_GUIDE_MARKET_2", true);
        //跳转扫描
        Intent intent = new Intent(activity, DetectActivity.class);
        intent.putExtra("IsWiFiGuide", true);
        startActivity(intent);
        imageView.clearAnimation();
        dialog.dismiss();
    }

    //关闭引导
    private void onSecurityGuideClose(GuideDialog dialog, View v) {
        guideShowing = false;
        //显示引导过了，以后不再显示
        Hawk.put("KEY_WIFI_GUIDE_MARKET_2", true);
        dialog.dismiss();
    }
}
