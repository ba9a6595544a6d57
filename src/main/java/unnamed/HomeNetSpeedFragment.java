package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.FloatWindowEvent;
import com.garrilix.wifi.bean.FlowExchangeBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GuideFinishEvent;
import com.garrilix.wifi.bean.HelpEvent;
import com.garrilix.wifi.bean.HomeMainAppTaskInfo;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.HomeRewardVideoTaskEvent;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.bean.RewardVideoBean;
import com.garrilix.wifi.bean.ShowCountDownDialogEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.bean.WiFiStateBean;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.main.activity.InnerSplashActivity;
import com.garrilix.wifi.s.activity.DetectActivity;
import com.garrilix.wifi.utils.ConfigUtils;
import com.garrilix.wifi.utils.DateUtils;
import com.garrilix.wifi.utils.DeviceUtil;
import com.garrilix.wifi.utils.DeviceUtils;
import com.garrilix.wifi.utils.LocationUtil;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.PermissionUtil;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.v.sample.SpeedUpActivity;
import com.garrilix.wifi.v.sample.WiFiDetailActivity;
import com.garrilix.wifi.v.sample.bean.AccessPoint;
import com.garrilix.wifi.v.sample.bean.SignalLevel;
import com.garrilix.wifi.view.WifiPasswordDialog;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeNetSpeedFragment extends BaseFragment implements
        ItemCallback<Long>,
        AdErrorCallback, WifiActionCallback, HomeFragmentCallback {

    private Activity activity;
    private WifiListProvider wifiListProvider;

    private HomePresenter presenter;

    private CountDownDialog tvCountDownDialog;
    private WifiConnStateDialog connStateDialog;
    private FreeFailDialog freeFailDialog;
    private HelpDialogFragment helpDialog;
    private FloatPermissionDialog floatPermissionDialog;
    private GoldDialogFragment goldDialog;
    private UserSignInDialog signDialog;
    private ReconnectDialog wifiDetailDialog;

    private HomeMainSignBean mSignInfo;
    private HomeMainAppTaskInfo mAppTaskInfo;
    private String mFlowRewardGold;

    private boolean mOnSaveState;
    private boolean mConnecting;
    private boolean mPw;

    private AccessPoint mAccessPoint;

    private String mAdKey;
    private String type;
    private String mAction;

    private WifiManager mWifiManager;
    private CountDownTimer connectTimer;
    private boolean timerRunning;

    private List<WiFiStateBean> connStates;
    private List<WiFiStateBean> envStates;

    private boolean pwRetry;

    private String TAG = "HomeNetSpeedFragment";

    /**
     * 当前显示的弹窗
     */
    private BaseDialogFragment currentDialog = null;
    /**
     * 弹窗队列
     */
    private Queue<BaseDialogFragment> baseDialogFragmentFifo = new LinkedList<>();


    /**
     * Returns a value from start inclusive to end exclusive, so randomBetween(300, 800) gives 300
     * to 799. Equal bounds return start.
     */
    private int randomBetween(int start, int end) {
        return start + (int) (Math.random() * (end - start));
    }


    private void checkPermissionSetting() {
        if (activity == null) {
            return;
        }
        // canDrawOverlays exists only from API 23, so below that no flag is set. Special devices
        // on 8.1.0 get a toast instead of the global flag. Exceptions from the device lookups are
        // ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtil.canDrawOverlays(activity)) {
            try {
                if (DeviceUtil.isSpecialDevice()) {
                    if ("8.1.0".equals(DeviceUtils.getSystemVersion())) {
                        ToastUtils.showRes(R.string.permission_result);
                    } else {
                        AppApplication.skipSplash = true;
                    }
                } else {
                    AppApplication.skipSplash = true;
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * 检查位置信息
     */
    private void checkLocationSettings() {
        // If location is off, this opens the location settings, falling back to the general
        // settings screen, with request code 1002 for onActivityResult. If neither screen opens,
        // the permission is requested directly.
        if (!LocationUtil.isLocationEnabled(activity)) {
            try {
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1002);
            } catch (Exception e) {
                try {
                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1002);
                } catch (Exception e2) {
                    requestLocationPermission();
                }
            }
        } else {
            requestLocationPermission();
        }
    }

    /**
     * 申请位置权限
     */
    private void requestLocationPermission() {
        // Request code 1001 is handled in onRequestPermissionsResult, which refreshes the Wi-Fi
        // list whatever was granted.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    1001);
        }
    }

    private void refreshGold(int gold) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && isAdded() && !isDetached()
                && ConfigUtils.canShowGoldReward()) {
            ShowGoldDialogFragment goldRewardDialogHelper = ShowGoldDialogFragment.newInstance();
            goldRewardDialogHelper.setGold(gold + "", RefreshHomeEvent.POSITION_HOME_OTHER, false);
            enqueueDialog(goldRewardDialogHelper);
        }
    }

    /**
     * 显示倒计时
     */
    private void showCountDownDialog(long time, String id) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && isAdded()) {
            if (ConfigUtils.canShowPopup()) {
                if (tvCountDownDialog == null) {
                    // Dialog instances are reused and only shown again when not already visible.
                    // The callback is set on every call.
                    tvCountDownDialog = CountDownDialog.newInstance();
                    tvCountDownDialog.showDialog(getChildFragmentManager(), "CountDownFragment", time, id);
                } else {
                    if (!tvCountDownDialog.isShowing()) {
                        tvCountDownDialog.showDialog(getChildFragmentManager(), "CountDownFragment", time, id);
                    }
                }
                tvCountDownDialog.setCallback(this);
            }
        }
    }

    private void showFlowReward() {
        if (presenter != null) {
            // Cleared only after handing over, so a later video close does not pay it again.
            // Without a presenter the reward stays pending.
            presenter.rewardFlowGold(mFlowRewardGold);
            mFlowRewardGold = null;
        }
    }

    /**
     * Requires mAccessPoint, since the dialog reads its channel and scanned fields. The listener
     * is set again on every call.
     */
    private void showConnectedDetailDialog() {
        if (ConfigUtils.canShowPopup()) {
            if (wifiDetailDialog == null) {
                wifiDetailDialog = ReconnectDialog.newInstance();
                wifiDetailDialog.showDialog(getChildFragmentManager(), TAG
                        , mAccessPoint.channel, mAccessPoint.scanned);
            } else {
                if (!wifiDetailDialog.isShowing()) {
                    wifiDetailDialog.showDialog(getChildFragmentManager(), TAG
                            , mAccessPoint.channel, mAccessPoint.scanned);
                }
            }
            wifiDetailDialog.setOnActionListener(new IntCallback() {
                @Override
                public void onResult(int index) {
                    if (index == 0) {
                        showFreeLockVideoAd();
                    } else if (index == 1) {
                        showPasswordDialog();
                    }
                }
            });
        }
    }

    /**
     * 免费wifi失败弹窗
     */
    private void showFreeFailDialog(boolean isClose) {
        // The env check dialog is closed first so the fail dialog does not show over it.
        if (envCheckDialog != null) {
            envCheckDialog.dismissDialog();
        }
        // Repeated calls while the fail dialog is visible return here, so they neither count a
        // failure nor restart anything.
        if (freeFailDialog != null && freeFailDialog.isShowing()) {
            return;
        }
        // Counts failed free attempts on the access point. showFreeFinish reads channel before
        // this increment, so isClose is true when the value was above 2 at that point.
        if (mAccessPoint != null) {
            mAccessPoint.channel++;
        }
        mConnecting = false;
        cancelConnectTimeout();
        if (freeFailDialog == null) {
            freeFailDialog = FreeFailDialog.newInstance();
            freeFailDialog.showDialog(getChildFragmentManager(), TAG, isClose);
        } else {
            if (!freeFailDialog.isShowing()) {
                freeFailDialog.showDialog(getChildFragmentManager(), TAG, isClose);
            }
        }
        freeFailDialog.setOnActionListener(new IntCallback() {
            @Override
            public void onResult(int index) {
                if (index == 0) {
                    showFreeLockVideoAd();
                }
            }
        });
        LogUtils.d(TAG, "---showFreeFailDialog---");
    }

    private void showFreeFinish() {
        LogUtils.d(TAG, "---showFreeFinish---");
        updateConnectState(new WiFiStateBean(14, "成功获取云端数据，连接失败", 2));
        if (mAccessPoint != null && mAccessPoint.channel > 2) {
            showFreeFailDialog(true);
        } else {
            showFreeFailDialog(false);
        }

    }

    private void showFreeLockVideoAd() {
        LogUtils.i(TAG, "--showFreeLockVideoAd--调用激励视频");
        if (!ConfigUtils.canShowRewardVideo()) {
            return;
        }
        RewardVideoPresenter launcher = RewardVideoPresenter.getInstance(activity);
        launcher.setTaskInfo(GoldEvent.POSITION_WIFI_FREE_LOCK, "", "");
        launcher.setListener(null);
        // The 5000 here comes back as the event type that onContinueEvent checks.
        launcher.showRewardVideoCallback(5000, activity);
    }

    /**
     * Starts the free-unlock animation. A missing access point is treated as a failed connection.
     * The 500 ms delay lets the env dialog appear before its steps begin.
     */
    private void startConnectFlow() {
        if (mAccessPoint == null) {
            ToastUtils.showText("当前WiFi信息已失效！");
            onConnectFailed();
            return;
        }
        initStateLists();
        showEnvCheckDialog(envStates);
        TaskScheduler.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                runConnectSteps();
            }
        }, 500);
    }

    /**
     * Plays the environment check: steps 11, 12 and 13 are marked in turn, then showFreeFinish
     * reports that the connection failed. It only runs while the env dialog is showing and the
     * access point is active. The four random delays add up to 3600 to 7096 ms, on top of the 500
     * ms from startConnectFlow.
     */
    private void runConnectSteps() {
        if (isActivityGone()) {
            return;
        }
        if (envCheckDialog != null && envCheckDialog.isViewCreated() && mAccessPoint.active) {
            TaskScheduler.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    updateConnectState(new WiFiStateBean(11, "正在检查连接wifi的环境", 1));
                    TaskScheduler.postDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            // Each later step checks the host again, since the fragment can be
                            // gone by the time a delayed task runs.
                            if (isActivityGone()) {
                                return;
                            }
                            updateConnectState(new WiFiStateBean(12, "正在检查本机网络状态", 1));
                            TaskScheduler.postDelayed(new DelayedTask() {
                                @Override
                                public void run() {
                                    if (isActivityGone()) {
                                        return;
                                    }
                                    updateConnectState(new WiFiStateBean(13, "正在从云端获取解决方案", 1));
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
     * 环境检查动画
     */
    private WifiConnStateDialog envCheckDialog;

    private void showEnvCheckDialog(List<WiFiStateBean> envStates) {
        if (isActivityGone()) {
            return;
        }
        if (mAccessPoint == null) {
            return;
        }

        if (ConfigUtils.canShowStateDialog()) {
            if (envCheckDialog == null) {
                envCheckDialog = WifiConnStateDialog.newInstance();
                envCheckDialog.showDialog(getChildFragmentManager(), TAG, envStates, mAccessPoint.ssid, true);
            } else {
                if (!envCheckDialog.isViewCreated()) {
                    envCheckDialog.showDialog(getChildFragmentManager(), TAG, envStates, mAccessPoint.ssid, true);
                }
            }

            envCheckDialog.setOnActionListener(new IntCallback() {
                @Override
                public void onResult(int index) {
                    if (index == 1) {
                        showFreeLockVideoAd();
                    }
                }
            });
        }
    }

    private void showGoldDialog(String type, String subType, String packageName) {
        Log.e(TAG, "showGoldDialog isVisible = " + userVisible);
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && isAdded()) {
            if (ConfigUtils.canShowStateDialog()) {
                // Clearing currentDialog lets the queue show this gold dialog at once, even if
                // another queued dialog is still on screen.
                currentDialog = null;
                GoldDialogFragment dialogFragment = GoldDialogFragment.newInstance();
                dialogFragment.setParams(type, mAction, GoldEvent.POSITION_HOME,
                        subType, packageName, RefreshHomeEvent.POSITION_HOME_MAIN);
                enqueueDialog(dialogFragment);
            }
        } else {
            Log.e(TAG, "showGoldDialog return ");
        }
    }

    private void showHelpDialog() {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && isAdded()) {
            if (ConfigUtils.canShowHelp()) {
                if (helpDialog == null) {
                    helpDialog = HelpDialogFragment.newInstance();
                    helpDialog.show(getChildFragmentManager(), "HelpDialog");
                } else {
                    if (!helpDialog.isShowing()) {
                        helpDialog.show(getChildFragmentManager(), "HelpDialog");
                    }
                }
            }
        }
    }

    /**
     * Builds the password prompt for mAccessPoint. It may instead connect straight away per the
     * rule below, in which case no prompt appears.
     */
    private void showPasswordDialog() {
        if (mAccessPoint == null) return;

        View view;
        final WifiPasswordDialog passwordDialog = new WifiPasswordDialog(activity, false);
        passwordDialog.setCanceledOnTouchOutside(false);
        view = LayoutInflater.from(activity).inflate(R.layout.dialog_wifi_input_password, null);
        TextView titleTv = view.findViewById(R.id.titleTv);

        final EditText pwEditText = view.findViewById(R.id.pwEditText);
        final ImageView pwSeeIv = view.findViewById(R.id.pwSeeIv);
        final TextView cancelTv = view.findViewById(R.id.cancel_tv);
        final TextView sureTv = view.findViewById(R.id.sureTv);

        titleTv.setText(mAccessPoint.ssid);

        pwSeeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The eye icon switches between plain and hidden text, and its selected state
                // follows the visibility.
                if (pwEditText.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    pwEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwSeeIv.setSelected(false);
                } else {
                    pwEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pwSeeIv.setSelected(true);
                }
                // Switching the transformation moves the cursor, so it is put back at the end of
                // the text.
                Spannable passwordText = pwEditText.getText();
                if (!TextUtils.isEmpty(passwordText)) {
                    Selection.setSelection(passwordText, passwordText.length());
                }

            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (passwordDialog != null && passwordDialog.isShowing()) {
                    passwordDialog.dismiss();
                }
            }
        });
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty password keeps the prompt open. A non-empty one sets mPw before
                // connecting, so progress goes to connStates.
                if (!TextUtils.isEmpty(pwEditText.getText())) {
                    String password = pwEditText.getText().toString();
                    mAccessPoint.setPassword(password);
                    mPw = true;
                    connectToAccessPoint(mAccessPoint);
                    if (passwordDialog != null && passwordDialog.isShowing()) {
                        passwordDialog.dismiss();
                    }
                } else {
                    ToastUtils.showText("请输入密码！");
                }
            }
        });
        // saved or open networks connect directly unless a retry was requested
        if (mAccessPoint.isSaved() || !mAccessPoint.secured) {
            if (!mAccessPoint.active && !pwRetry) {
                updateConnectProgress(mAccessPoint);
                connectToAccessPoint(mAccessPoint);
                return;
            }
        }
        // pwRetry is one-shot and is only consumed when the prompt is actually shown.
        pwRetry = false;
        passwordDialog.setDialogView(view);
        passwordDialog.show();
    }

    private void showSdkAppInstallDialog(String type, String subType, String taskId, String packageName) {
        LogUtils.i(TAG, "showPlayAppGoldDialog isVisible = " + userVisible);
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && isAdded()) {
            // Unlike the queued gold dialog, this one needs the fragment to be visible.
            if (userVisible && ConfigUtils.canShowAppInstallGold()) {
                if (goldDialog == null) {
                    goldDialog = GoldDialogFragment.newInstance();
                    goldDialog.showWithSid(getChildFragmentManager(), TAG,
                            type, subType, mAction, GoldEvent.POSITION_HOME,
                            taskId, packageName, RefreshHomeEvent.POSITION_HOME_MAIN);
                } else {
                    if (!goldDialog.isShowing()) {
                        goldDialog.showWithSid(getChildFragmentManager(), TAG, type, subType, mAction, GoldEvent.POSITION_HOME,
                                taskId, packageName, RefreshHomeEvent.POSITION_HOME_MAIN);
                    }
                }
                // Closing the app install dialog reloads the home data.
                goldDialog.setDismissListener(new DismissListener() {
                    @Override
                    public void onDismiss() {
                        loadHomeData(2);
                    }
                });
            }
        }
    }


    /**
     * 显示修改悬浮窗弹框
     */
    private void showFloatPermissionDialog(boolean isAlways) {
        // Unless isAlways, this is skipped once DateUtils reports today as marked. Special devices
        // on system version 8.1.0 are skipped, as in checkPermissionSetting.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && isAdded() && !mOnSaveState) {
            if (!PermissionUtil.canDrawOverlays(activity)
                    && (!DateUtils.isMarkedToday(11) || isAlways)) {
                if (DeviceUtil.isSpecialDevice()) {
                    if ("8.1.0".equals(DeviceUtils.getSystemVersion())) {
                        return;
                    }
                }
                if (ConfigUtils.canShowFloatPermission()) {
                    if (floatPermissionDialog == null) {
                        floatPermissionDialog = FloatPermissionDialog.newInstance();
                        floatPermissionDialog.show(getChildFragmentManager(), "RequestFloatPermissionDialog");
                    } else {
                        if (!floatPermissionDialog.isShowing()) {
                            floatPermissionDialog.show(getChildFragmentManager(), "RequestFloatPermissionDialog");
                        }
                    }
                    floatPermissionDialog.setDismissListener(new DismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
                    floatPermissionDialog.setOnConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HomeNetSpeedFragment.this.checkPermissionSetting();
                        }
                    });
                }
            }

        }
    }

    private void showVideoAd() {
        LogUtils.i(TAG, "--showVideoAd--调用激励视频");
        if (!ConfigUtils.canShowRewardVideo()) {
            return;
        }
        RewardVideoPresenter launcher = RewardVideoPresenter.getInstance(activity);
        launcher.setTaskInfo(GoldEvent.POSITION_HOME_FLOW, "", "");
        launcher.setListener(null);
        // Same 5000 that onContinueEvent(TaskContinueEvent) checks before paying out.
        launcher.showRewardVideoCallback(5000, activity);
    }

    private void showConnectStateDialog(List<WiFiStateBean> connStates) {
        if (isActivityGone()) {
            return;
        }
        if (mAccessPoint == null) {
            return;
        }
        if (ConfigUtils.canShowStateDialog()) {
            if (connStateDialog == null) {
                connStateDialog = WifiConnStateDialog.newInstance();
                connStateDialog.showDialog(getChildFragmentManager(), TAG, connStates, mAccessPoint.ssid, false);
            } else {
                if (!connStateDialog.isViewCreated()) {
                    connStateDialog.showDialog(getChildFragmentManager(), TAG, connStates, mAccessPoint.ssid, false);
                }
            }

            // Index 1 retries with the prompt forced even for saved or open networks. Any other
            // index just closes the step dialog.
            connStateDialog.setOnActionListener(new IntCallback() {
                @Override
                public void onResult(int index) {
                    if (index == 1) {
                        pwRetry = true;
                        showPasswordDialog();
                    } else {
                        connStateDialog.dismissDialog();
                    }
                }
            });
        }
    }

    private void rewardSignTask() {
        if (mSignInfo != null) {
            if (presenter != null) {
                // Same rule: the pending sign-in is kept while there is no presenter.
                presenter.rewardSignIn(mSignInfo);
                mSignInfo = null;
            }
        }
    }

    /**
     * mConnecting and the watchdog are set before any check. Even a null access point or a missing
     * WifiManager therefore ends in onConnectFailed after 15 s.
     */
    private void connectToAccessPoint(AccessPoint accessPoint) {
        mConnecting = true;
        if (wifiListProvider != null) {
            wifiListProvider.onConnectStarted();
        }
        startConnectTimeout();
        if (accessPoint != null) {
            try {
                if (mWifiManager != null) {
                    accessPoint.prepareConfig();
                    // addNetwork returns -1 when the configuration is rejected. The progress view
                    // is then refreshed from the access point's current status.
                    int networkId = mWifiManager.addNetwork(accessPoint.config);
                    mWifiManager.enableNetwork(networkId, true);
                    if (networkId == -1) {
                        updateConnectProgress(mAccessPoint);
                    }
                    // Each attempt starts from fresh step lists. The step dialog only appears when
                    // the user typed a password.
                    initStateLists();
                    if (mPw) {
                        showConnectStateDialog(connStates);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True while instance state is saved or the fragment is not attached to a live activity.
     */
    private boolean isNotActive() {
        if (!mOnSaveState) {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && isAdded() && !isDetached()) {
                return false;
            }
        }
        return true;
    }

    private void initStateLists() {
        connStates = new ArrayList<>();
        connStates.add(new WiFiStateBean(1, "正在建立连接", 0));
        connStates.add(new WiFiStateBean(2, "正在分配接入", 0));
        connStates.add(new WiFiStateBean(3, "正在验证密码", 0));
        connStates.add(new WiFiStateBean(4, "正在获取ip地址", 0));
        connStates.add(new WiFiStateBean(5, "成功接入", 0));
        envStates = new ArrayList<>();
        envStates.add(new WiFiStateBean(11, "正在检查连接wifi的环境", 0));
        envStates.add(new WiFiStateBean(12, "正在检查本机网络状态", 0));
        envStates.add(new WiFiStateBean(13, "正在从云端获取解决方案", 0));
        envStates.add(new WiFiStateBean(14, "成功获取云端数据，正在连接", 0));
    }

    public static HomeNetSpeedFragment newInstance() {
        return new HomeNetSpeedFragment();
    }

    /**
     * wifi点击
     */
    public void handleAccessPointClick(AccessPoint ap) {
        // A connected network opens its detail page. Otherwise it becomes mAccessPoint: an active
        // one gets the reconnect dialog and any other goes through the password flow.
        if (activity.getString(R.string.network_wifi_status_connected).equals(ap.getStatusString())) {
            openWifiDetail(ap);
        } else {
            mAccessPoint = ap;
            if (ap.active) {
                showConnectedDetailDialog();
            } else {
                showPasswordDialog();
            }
        }
    }

    public void openWifiDetail(AccessPoint ap) {
        Intent intent = new Intent(activity, WiFiDetailActivity.class);
        intent.putExtra("AccessPoint", ap);

        activity.startActivity(intent);
    }

    @Override
    public void onFetchGoldSuccess(int number, String msg) {
        refreshGold(number);
        // An empty flow gold value counts as none pending for the isEmpty checks in the payout
        // handlers.
        mFlowRewardGold = "";
        LogUtils.i(TAG, "msg = " + msg + " gold = " + number);
    }

    @Override
    public void onFlowExchange(FlowExchangeBean bean) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded()) {
            return;
        }
        // Type 1 claims the collected flow gold after a video; type 4 is a message from the server.
        if (bean.getType() == 1) {
            onFlowReward(String.valueOf((int) bean.getFlow()));
        } else if (bean.getType() == 4) {
            ToastUtils.showText(bean.getMsg());
        }
    }

    @Override
    public void handlePreStatus() {
        requestLocationPermission();
    }

    @Override
    public void onTabSelected(int pos) {
        EventBus.getDefault().post(new SignalLevel(pos));
    }

    /**
     * 设置状态栏
     */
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

    @Override
    public void showSignTask(HomeSignTask task) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded()) {
            return;
        }
        if (ConfigUtils.canShowSignIn()) {
            // dialogShowing 3 marks the sign-in dialog and is reset to 0 on dismiss.
            HomeActivity.dialogShowing = 3;
            if (signDialog == null) {
                signDialog = UserSignInDialog.newInstance();
                signDialog.showDialog(getChildFragmentManager(),
                        "UserSignInDialogFragment", task);
            } else {
                if (!signDialog.isShowing()) {
                    signDialog.showDialog(getChildFragmentManager(),
                            "UserSignInDialogFragment", task);
                }
            }
            signDialog.setOnSignSuccess(new UserSignInDialog.OnSignSuccess() {
                @Override
                public void onSuccess(HomeMainSignBean bean) {
                    onSignResult(bean);
                }
            });
            signDialog.setDismissListener(new DismissListener() {
                @Override
                public void onDismiss() {
                    HomeActivity.dialogShowing = 0;
                }
            });
        }
    }

    @Override
    public void onSignResult(HomeMainSignBean signInfo) {
        mSignInfo = signInfo;
        showVideoAd();
    }

    @Override
    public void onWifiTabSelected(int size, WifiListProvider wifiListProvider) {
        this.wifiListProvider = wifiListProvider;
        checkLocationSettings();
    }

    @Override
    public void onGuideClick(String title) {
        if (TextUtils.equals("网络加速", title)) {
            Intent intent = new Intent(activity, SpeedUpActivity.class);
            intent.putExtra("IsWiFiGuide", true);
            startActivityForResult(intent, 10021);
        } else if (TextUtils.equals("安全检测", title)) {
            Intent intent = new Intent(activity, DetectActivity.class);
            intent.putExtra("IsWiFiGuide", true);
            startActivity(intent);
            EventBus.getDefault().post(new GuideFinishEvent());
        }
    }

    @Override
    public void onGoldReward(int gold) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && isAdded() && !isDetached()
                && ConfigUtils.canShowTaskReward()) {
            ShowGoldDialogFragment goldRewardDialogHelper = ShowGoldDialogFragment.newInstance();
            // Queued, so it shows only after the dialog before it is closed.
            goldRewardDialogHelper.setGold(gold + "", RefreshHomeEvent.POSITION_HOME_OTHER, false);
            enqueueDialog(goldRewardDialogHelper);
            // The home refresh is posted 300 ms later, and onRefreshHomeEvent only reloads while
            // the fragment is visible.
            TaskScheduler.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new RefreshHomeEvent(true, RefreshHomeEvent.POSITION_HOME_MAIN));
                }
            }, 300);
        }
    }

    @Override
    public void onWifiConnectFailed() {
        onConnectFailed();
    }

    @Override
    public void onFetchGoldFail(String errMsg) {
        LogUtils.i(TAG, "errMsg = " + errMsg);
    }

    @Override
    public void onAccessPointAction(AccessPoint accessPoint, int action, WifiListProvider wifiListProvider) {
        this.wifiListProvider = wifiListProvider;
        if (action == 0) {
            handleAccessPointClick(accessPoint);
        } else if (action == 1) {
            updateConnectProgress(accessPoint);
        } else if (action == 2) {
            openWifiDetail(accessPoint);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activity == null) {
            return;
        }
        // 10021 is the speed-up screen started from onGuideClick.
        if (requestCode == 10021) {
            if (presenter != null) {
                presenter.onSpeedUpResult();
            }
        } else if (requestCode == 1002) {
            if (!LocationUtil.isLocationEnabled(activity)) {
                ToastUtils.showText("定位功能不开启，无法获取WiFi信息！");
            } else {
                requestLocationPermission();
            }
        }
    }

    /**
     * Uses the same payout order as the 5000 branch of onContinueEvent(TaskContinueEvent).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event != null) {
            if (mSignInfo != null) {
                rewardSignTask();
            } else if (mAppTaskInfo != null) {
                useAppTaskReward();
            } else if (!TextUtils.isEmpty(mFlowRewardGold)) {
                showFlowReward();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events still arrive while the view is
        // destroyed.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // activity is first set here, so callbacks arriving before the view exists see null.
        activity = getActivity();
        View root = inflater.inflate(R.layout.home_main_fragment, container, false);
        FrameLayout rootView = root.findViewById(R.id.fragment_root);
        root.setBackgroundResource(0);
        // The application context keeps the system service from holding on to the activity.
        mWifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        presenter = new HomePresenter(activity, this, this);
        presenter.attachView(this);
        presenter.onCreate(savedInstanceState);
        View presenterView = presenter.getView();
        if (presenterView != null) {
            rootView.addView(presenterView);
        }
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        cancelConnectTimeout();
        if (presenter != null) {
            presenter.onDestroyPresenter();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldEventEvent(GoldEvent eventEvent) {
        if (eventEvent != null) {
            if (eventEvent.isShow() && (eventEvent.getPosition() == GoldEvent.POSITION_HOME
                    || eventEvent.getPosition() == GoldEvent.POSITION_CHARGE_BOX
                    || eventEvent.getPosition() == GoldEvent.POSITION_HOME_HEADER_TASK_RIGHT_TOP)) {
                // Once type is "index_videoInstall", later gold events no longer overwrite it or
                // mAction.
                if (!"index_videoInstall".equals(type)) {
                    type = eventEvent.getType();
                    mAction = eventEvent.getAction();
                }

                // The "ad" check uses the event's type, while the "sdkAppInstall" check uses the
                // stored type.
                if ("ad".equals(eventEvent.getType())
                        && !TextUtils.isEmpty(mAdKey)) {
                    if (presenter != null) {
                        presenter.handleAdReward(mAdKey);
                    }
                } else if ("sdkAppInstall".equals(type)) {
                    showSdkAppInstallDialog("sdkAppInstall", eventEvent.getSdkType(),
                            eventEvent.getTaskId(),
                            eventEvent.getPkgName());
                } else {
                    showGoldDialog(eventEvent.getType(), eventEvent.getTaskId(), eventEvent.getPkgName());
                }
            }
            LogUtils.v(TAG, "onGoldEventEvent Position = " + eventEvent.getPosition());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHelpEvent(HelpEvent helpEvent) {
        if (isNotActive()) {
            return;
        }
        if (helpEvent.getType() == 2) {
            showHelpDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeRewardVideoTaskEvent(HomeRewardVideoTaskEvent eventEvent) {
        if (eventEvent != null
                && eventEvent.getPosition() == HomeRewardVideoTaskEvent.POSITION_FLOW_REWARD_TASK) {
            if (TextUtils.isEmpty(eventEvent.getTask())) {
                LogUtils.v(TAG, "Task rule id is null ");
                return;
            }
            HomeRewardVideoModel homeRewardVideoModel =
                    new HomeRewardVideoModel(new DataCallback<RewardVideoBean>() {
                        @Override
                        public void onSuccess(RewardVideoBean bean, int requestType) {
                            LogUtils.v(TAG, "HomeRewardVideoModel onLoadDataSuccess ");
                            loadHomeData(2);
                        }

                        @Override
                        public void onFailure(String msg, int requestType) {
                            LogUtils.v(TAG, "HomeRewardVideoModel onLoadDataFail ");
                        }
                    });
            // Type 1 claims the reward with the stored sid and reloads on success. Type 2 reloads
            // at once.
            if (activity != null && eventEvent.getType() == 1) {
                homeRewardVideoModel.requestReward(SpUtils.getString("sid", activity), eventEvent.getTask());
            }
            if (eventEvent.getType() == 2) {
                loadHomeData(2);
            }
            LogUtils.v(TAG, "onHomeRewardVideoTaskEvent ");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPausePresenter();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshHomeEvent(RefreshHomeEvent eventEvent) {
        if (eventEvent != null) {
            LogUtils.v(TAG, "RefreshHomeEvent isVisible = " + userVisible);
            if (eventEvent.isRefresh()
                    && eventEvent.getPosition() == RefreshHomeEvent.POSITION_HOME_MAIN
                    && this.userVisible) {
                loadHomeData(2);
                LogUtils.v(TAG, "RefreshHomeEvent");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestFloatPermissionEvent(FloatWindowEvent floatWindowEvent) {
        if (floatWindowEvent != null) {
            showFloatPermissionDialog(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            if (wifiListProvider != null) {
                wifiListProvider.refreshWifiList();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResumePresenter();
        }
        // The flag is cleared before draining, since enqueueDialog does nothing while it is set.
        mOnSaveState = false;
        enqueueDialog(null);
        LogUtils.i(TAG, "onResume");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Blocks dialog shows until onResume or onViewStateRestored.
        mOnSaveState = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowCountDownDialogEvent(ShowCountDownDialogEvent countDownDialogEvent) {
        if (countDownDialogEvent != null) {
            // No countdown is shown while state is saved, as a dialog cannot be committed then.
            if (countDownDialogEvent.isShow() && !mOnSaveState) {
                showCountDownDialog(countDownDialogEvent.getResidueTime(), countDownDialogEvent.getType());
                LogUtils.v(TAG, "onShowCountDownDialogEvent");
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStartPresenter();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStopPresenter();
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        mOnSaveState = false;
    }


    public void updateConnectProgress(AccessPoint accessPoint) {
        if (isActivityGone()) {
            return;
        }
        // Only progress for the network being connected counts, and status is matched by comparing
        // the shown status text with string resources. Authenticating marks steps 1 and 2, and
        // obtaining an IP marks step 3. Connected, with or without internet, stops the watchdog
        // and marks steps 4 and 5. Each second step follows 300 ms later.
        if (mAccessPoint != null && mAccessPoint.ssid.equals(accessPoint.ssid) && mConnecting) {
            if (mPw && connStateDialog != null && connStateDialog.isViewCreated()) {
                if (getString(R.string.network_wifi_status_authenticating).equals(accessPoint.getStatusString())) {
                    updateConnectState(new WiFiStateBean(1, "正在建立连接", 1));
                    TaskScheduler.postDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            if (isActivityGone()) {
                                return;
                            }
                            updateConnectState(new WiFiStateBean(2, "正在分配接入", 1));
                        }
                    }, 300);
                } else if (getString(R.string.network_wifi_status_obtaining_ip_address).equals(accessPoint.getStatusString())) {
                    updateConnectState(new WiFiStateBean(3, "验证密码", 1));
                } else if (getString(R.string.network_wifi_status_connected).equals(accessPoint.getStatusString())
                        || getString(R.string.network_wifi_status_connected_no_internet).equals(accessPoint.getStatusString())
                ) {
                    // The watchdog is stopped first so a late timeout cannot report failure once
                    // the link is up.
                    cancelConnectTimeout();
                    updateConnectState(new WiFiStateBean(4, "正在获取ip地址", 1));
                    TaskScheduler.postDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            if (isActivityGone()) {
                                return;
                            }
                            updateConnectState(new WiFiStateBean(5, "已经成功接入", 1));
                        }
                    }, 300);
                }
            } else if (envCheckDialog != null && envCheckDialog.isViewCreated() && mAccessPoint.active) {
                if (getString(R.string.network_wifi_status_authenticating).equals(accessPoint.getStatusString())) {

                }
            }
        }
    }

    /**
     * Copies the configuration of the saved network with the same SSID onto accessPoint, then
     * removes it from WifiManager. If several saved entries match, the last one wins. Nothing
     * happens without a provider, an access point, a saved list or a match.
     */
    public void removeSavedNetwork(AccessPoint accessPoint) {
        if (wifiListProvider == null || accessPoint == null) {
            return;
        }
        List<AccessPoint> savedNetworks = wifiListProvider.getSavedAccessPoints();
        if (savedNetworks == null || savedNetworks.isEmpty()) {
            return;
        }

        for (AccessPoint savedAP : savedNetworks) {
            if (savedAP.ssid.equals(accessPoint.ssid)) {
                accessPoint.setConfig(savedAP.config);
            }
        }

        if (accessPoint.config != null) {
            mWifiManager.removeNetwork(accessPoint.config.networkId);
        }
    }

    /**
     * Forgets the current network's configuration and the attempted one, then reports the failure.
     * The password flow marks step 3 failed, so steps 4 and 5 fail too. The free flow shows the
     * fail dialog.
     */
    public void onConnectFailed() {
        if (wifiListProvider != null && wifiListProvider.getCurrentNetwork() != null) {
            new AccessPoint(wifiListProvider.getCurrentNetwork()).clearConfig(true);
        }
        removeSavedNetwork(mAccessPoint);
        if (mPw) {
            // Clearing mConnecting keeps a still-running watchdog from failing the same attempt
            // again.
            mConnecting = false;
            updateConnectState(new WiFiStateBean(3, "验证密码", 2));
        } else {
            showFreeFinish();
        }
    }

    @Override
    public void onGoldResult(int gold) {
        refreshGold(gold);
    }

    @Override
    public void onRewardResult(String gold, boolean isNextWithdraw) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && isAdded() && !isDetached()
                && ConfigUtils.canShowRewardResult()) {
            ShowGoldDialogFragment goldRewardDialogHelper = ShowGoldDialogFragment.newInstance();
            goldRewardDialogHelper.setGold(gold, RefreshHomeEvent.POSITION_HOME_OTHER, isNextWithdraw);
            enqueueDialog(goldRewardDialogHelper);
            TaskScheduler.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new RefreshHomeEvent(true, RefreshHomeEvent.POSITION_HOME_MAIN));
                }
            }, 300);
        }
    }

    @Override
    public void onToolClicked() {
        Intent intent = new Intent(activity, InnerSplashActivity.class);
        intent.putExtra(InnerSplashActivity.EXTRA_POSITION, 5);
        startActivity(intent);
    }

    @Override
    public void onVisible() {
        if (presenter != null) {
            presenter.onVisiblePresenter();
        }
        LogUtils.i(TAG, "onVisible");
        if (!ConfigUtils.canRefreshOnVisible()) {
            return;
        }
        // Waits 300 ms, then reloads and preloads the next reward video.
        TaskScheduler.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                loadHomeData(2);
                RewardVideoPresenter launcher = RewardVideoPresenter.getInstance(activity);
                launcher.reloadInvalidVideo();
            }
        }, 300);
    }

    @Override
    public void onInvisible() {
        LogUtils.i(TAG, "onInvisible");
        if (presenter != null) {
            presenter.onInvisiblePresenter();
        }
    }

    @Override
    public void onFlowReward(String gold) {
        mFlowRewardGold = gold;
        showVideoAd();
    }


    public void loadHomeData(int requestType) {
        if (presenter == null) {
            return;
        }
        presenter.loadData(requestType);
    }

    @Override
    public void onError(int requestType, String msg) {

    }

    @Override
    public void onItemSelected(Long duration, int requestType) {
        if (requestType == 2 && duration > 0) {
            LogUtils.v(TAG, "requestType REQUEST_AUTO");
        } else {
            if (!HomeActivity.enabled) {
            }
        }
    }

    /**
     * Payout hub for finished reward videos and the free-unlock continuation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event == null) {
            return;
        }

        if (event.getPosition() == GoldEvent.POSITION_HOME_FLOW) {
            // 5000 is the value passed to showVideo. Pending rewards are paid in a fixed order
            // (sign-in, then app task, then flow gold), one per video.
            if (event.getType() == 5000) {
                LogUtils.i(TAG, "sign = " + mSignInfo + " mAppTaskInfo = " + mAppTaskInfo + " mFlowRewardGold = " + mFlowRewardGold);
                if (mSignInfo != null) {
                    rewardSignTask();
                    LogUtils.i(TAG, "sign");
                } else if (mAppTaskInfo != null) {
                    useAppTaskReward();
                    LogUtils.i(TAG, "useAppReward");
                } else if (!TextUtils.isEmpty(mFlowRewardGold)) {
                    showFlowReward();
                    LogUtils.i(TAG, "showFlowReward");
                }
            }
        } else if (event.getPosition() == GoldEvent.POSITION_WIFI_FREE_LOCK) {
            // Free unlock after its video. mPw false routes progress to envStates. An unsaved
            // secured network gets a fixed password; any other network refreshes its progress from
            // its current status. The connection starts before the animation.
            mPw = false;
            if (mAccessPoint == null) {
                onConnectFailed();
                return;
            }
            if (!mAccessPoint.isSaved() && mAccessPoint.secured) {
                mAccessPoint.setPassword("jl12345678");
            } else {
                updateConnectProgress(mAccessPoint);
            }
            connectToAccessPoint(mAccessPoint);
            startConnectFlow();
        }
    }

    /**
     * 队列桥接
     */
    private void enqueueDialog(BaseDialogFragment baseDialogFragment) {
        // Shows queued reward dialogs one at a time. A non-null argument is appended to the queue,
        // and null only tries to show the head. Nothing is shown while another dialog is current
        // or while instance state is saved, because committing a fragment after
        // onSaveInstanceState throws. onResume calls this with null to show what piled up in the
        // meantime.
        if (baseDialogFragment != null) {
            baseDialogFragmentFifo.offer(baseDialogFragment);
            LogUtils.d(TAG, "加入队列 size = " + baseDialogFragmentFifo.size());
        }
        LogUtils.d(TAG, "addDialogToFifoShow currentDialog = " + currentDialog + " isOnSaveStatus = " + mOnSaveState);
        //当前有弹窗在显示
        if (currentDialog != null
                || mOnSaveState) {
            return;
        }
        // Polling makes the head the current dialog, which blocks further shows until its dismiss
        // listener clears currentDialog.
        currentDialog = baseDialogFragmentFifo.poll();
        LogUtils.d(TAG, "读取队列 size = " + baseDialogFragmentFifo.size());
        if (currentDialog == null) {
            return;
        }
        // On dismissal the current slot is cleared and the next queued dialog is pulled, so the
        // queue drains in insertion order. This replaces any dismiss listener set on the dialog
        // before it was queued.
        currentDialog.setDismissListener(new DismissListener() {
            @Override
            public void onDismiss() {
                HomeActivity.dialogShowing = 0;
                currentDialog = null;
                enqueueDialog(null);
                LogUtils.d(TAG, "关闭弹窗监听");
                Log.d("GoldDialogFragment", "关闭弹窗监听");
            }
        });

        // Only these two types have a show branch. dialogShowing 4 marks a queued reward dialog on
        // screen and goes back to 0 on dismiss.
        if (currentDialog instanceof GoldDialogFragment) {
            LogUtils.d(TAG, "显示GoldDialogFragment弹窗");
            HomeActivity.dialogShowing = 4;
            ((GoldDialogFragment) currentDialog).show(getChildFragmentManager(), TAG);
        } else if (currentDialog instanceof ShowGoldDialogFragment) {
            LogUtils.d(TAG, "显示ShowGoldDialogFragment弹窗");
            HomeActivity.dialogShowing = 4;
            ((ShowGoldDialogFragment) currentDialog).show(getChildFragmentManager(), TAG);
        }
    }

    /**
     * Starts one 15 s watchdog per connect attempt. A call while it runs is ignored, so a retry
     * does not extend the deadline. Ticks are unused.
     */
    private void startConnectTimeout() {
        if (timerRunning) {
            return;
        }
        cancelConnectTimeout();
        timerRunning = true;
        LogUtils.i(TAG, "conn startTimeOut");
        connectTimer = new CountDownTimer(15 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Success paths stop the timer and failure paths clear mConnecting, so only an
                // attempt still pending after 15 s is failed here, and ended for its provider.
                if (mConnecting) {
                    if (wifiListProvider != null) {
                        wifiListProvider.onConnectEnded();
                    }
                    onConnectFailed();
                }
                cancelConnectTimeout();
            }
        };
        connectTimer.start();
    }

    /**
     * Updates the step list of the running flow: connStates after a typed password (mPw),
     * envStates otherwise. Every step with a smaller id becomes state 1, and the matching step
     * takes the new state and text. If that state is 2, every later step becomes 2 as well.
     * Example: id 3 with state 2 over ids 1 to 5 gives 1, 1, 2, 2, 2. An id missing from the list
     * marks all smaller steps 1 and changes nothing else.
     */
    private void updateConnectState(WiFiStateBean bean) {
        if (mPw) {
            // The lists stay null until initStateLists runs, so updates that arrive before any
            // connect attempt are dropped.
            if (connStates == null || connStates.isEmpty()) {
                return;
            }
            for (WiFiStateBean item : connStates) {
                if (item.getId() < bean.getId()) {
                    item.setState(1);
                } else if (item.getId() == bean.getId()) {
                    item.setState(bean.getState());
                    item.setContent(bean.getContent());
                    if (bean.getState() == 2) {
                        for (WiFiStateBean subItem : connStates) {
                            if (subItem.getId() > bean.getId()) {
                                subItem.setState(2);
                            }
                        }
                    }
                    break;
                }
            }
            if (connStateDialog != null) {
                connStateDialog.updateWifiStates(connStates);
            }
        } else {
            if (envStates == null || envStates.isEmpty()) {
                return;
            }
            for (WiFiStateBean item : envStates) {
                if (item.getId() < bean.getId()) {
                    item.setState(1);
                } else if (item.getId() == bean.getId()) {
                    item.setState(bean.getState());
                    item.setContent(bean.getContent());
                    if (bean.getState() == 2) {
                        for (WiFiStateBean subItem : envStates) {
                            if (subItem.getId() > bean.getId()) {
                                subItem.setState(2);
                            }
                        }
                    }
                    break;
                }
            }
            if (envCheckDialog != null) {
                envCheckDialog.updateWifiStates(envStates);
            }
        }
    }

    private void useAppTaskReward() {
        if (mAppTaskInfo != null) {
            if (presenter != null) {
                // Same rule for the pending app task.
                presenter.rewardAppTask(mAppTaskInfo);
                mAppTaskInfo = null;
            }
        }
    }

    /**
     * This also resets timerRunning so the next startConnectTimeout builds a fresh timer. It may
     * be called when no timer exists.
     */
    private void cancelConnectTimeout() {
        LogUtils.i(TAG, "conn cancelTimerOut");
        timerRunning = false;
        if (connectTimer != null) {
            connectTimer.cancel();
            connectTimer = null;
        }
    }
}
