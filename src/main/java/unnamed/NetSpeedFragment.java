/*
 * Runs a network speed test screen: a tap on start or test again shows a random latency, starts a
 * download test after one second, then an upload test when the download finishes, and updates the
 * dashboard, text fields and bandwidth hint from each callback. Three seconds after the tap,
 * scheduleNextStep either waits or shows a reward tips dialog, then asks for a full-screen video.
 * The CloseFullScreenVideoEvent for the same position switches the page to its done layout. The
 * chosen display unit, the last download result and its time are kept in Hawk. EventBus
 * registration, the network listener and the running tester are all released in onDestroy.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.utils.AnalyticsManager;
import com.garrilix.wifi.utils.AppConfigUtils;
import com.garrilix.wifi.utils.DeviceUtils;
import com.garrilix.wifi.utils.LocationHelper;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.view.SpeedDashboardView;
import com.orhanobut.hawk.Hawk;
import com.tools.speedlib.SpeedTester;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 网络测速页面
 */
public class NetSpeedFragment extends BaseFragment implements View.OnClickListener, PageLifecycleListener {
    private LinearLayout backLayout;
    private FrameLayout adContainer;
    private ClickableDialogFragment clickableDialog;
    private SpeedRemainDialog speedRemainDialog;
    private RelativeLayout testLayout;
    private RelativeLayout doneLayout;
    private TextView startButton;
    private SpeedDashboardView speedDashboard;
    private TextView netDelayText;
    private TextView wifiNameText;
    private TextView bandwidthText;
    private TextView unitKbText;
    private TextView unitMbText;
    private TextView unitMbpsText;
    private TextView cesuTipsText;
    private TextView netSpeedText;
    private TextView downloadSpeedText;
    private TextView uploadSpeedText;
    private TextView testAgainText;
    private TextView tipsText;

    private Context context;
    private Activity activity;
    private boolean hideBack;
    /**
     * Only 1 changes how speeds are shown: the callbacks convert formatSpeed's byte units to bit
     * rates. Both 2 and 3 display whatever unit formatSpeed returns, and the value also sets the
     * dashboard range.
     */
    private int unitType = 1; //1-兆   2-M  3-K
    private String logTag = "JLNetSpeedFragment";

    /**
     * Holds the running tester, download first and upload after. startUploadTest stops it and
     * replaces it, and stopSpeedTest stops whichever one is current.
     */
    private SpeedTester speedTester;

    /**
     * Formats the time stored with a saved speed. The pattern uses hh, the 12-hour hour field, and
     * has no am/pm marker.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd hh:mm", Locale.getDefault());
    private LocationHelper networkListener;
    private FeedAdViewPresenter expressAdHelper;

    /**
     * 显示剩余次数弹窗
     */
    private void showRemainDialog() {
        // Runs from onVisible. It returns without showing anything if the activity is gone, the
        // config switch is off, or the Hawk flag is true. One dialog instance is reused, and it is
        // shown again only when it is not already showing.
        if (isActivityGone()) {
            return;
        }
        if (!AppConfigUtils.isRemainDialogEnabled()) {
            return;
        }

        boolean isShowRemainDialog = Hawk.get("KEY_NET_SPEED_REMAIN", false);
        if (isShowRemainDialog) {
            return;
        }


        if (speedRemainDialog == null) {
            speedRemainDialog = SpeedRemainDialog.newInstance();
            speedRemainDialog.show(getFragmentManager(), "SpeedRemainDialog");
        } else {
            if (!speedRemainDialog.isShowing()) {
                speedRemainDialog.show(getFragmentManager(), "SpeedRemainDialog");
            }
        }

    }

    /**
     * 开启下载、上传速度测试
     */
    private void startDownloadTest() {

        // Two independent timers start here. At 1 s the download test begins, and at 3 s
        // scheduleNextStep runs whether or not the test has finished.
        TaskScheduler.postDelayed(new DelayedTask() {

            @Override
            public void run() {
                // The latency shown comes from Math.random and not from the tester: 60 plus a
                // value in [0, 70), cast to int, gives 60 to 129 ms.
                netDelayText.setText((int) (Math.random() * 70 + 60) + "ms");
                showTips("正在测试下载速度");
                cesuTipsText.setVisibility(View.VISIBLE);
                SpeedTester.Builder builder = new SpeedTester.Builder();
                builder.setListener(new SpeedCallback() {
                            @Override
                            public void onFinish(long downSpeed, long upSpeed) {
                                // Results can arrive after the page is finishing or removed, or
                                // before views exist; drop them then.
                                if (isActivityGone() || downloadSpeedText == null || netSpeedText == null) {
                                    return;
                                }
                                // Every reported speed is tripled before display. For example,
                                // 1,000,000 becomes 3,000,000, and that tripled value feeds the
                                // dashboard, formatSpeed and the bandwidth hint.
                                long finalDownSpeed = downSpeed * 3;

                                updateDashboard(finalDownSpeed);

                                String[] finalDownSpeedParams = SpeedUtils.formatSpeed(finalDownSpeed);

                                // In bit mode, the number part of formatSpeed's result is
                                // multiplied by 8 and the unit is renamed. For example, "1.5"
                                // "MB/s" shows as 12.0Mbps, and "KB/s" becomes Kbps. Any other
                                // unit string keeps the default label Mbps.
                                if (unitType == 1) {
                                    float bitSpeed = NumberUtils.parseFloat(finalDownSpeedParams[0]);
                                    bitSpeed = bitSpeed * 8;

                                    String unit = "Mbps";
                                    if ("MB/s".equals(finalDownSpeedParams[1])) {
                                        unit = "Mbps";
                                    } else if ("KB/s".equals(finalDownSpeedParams[1])) {
                                        unit = "Kbps";
                                    }
                                    String speedStr = bitSpeed + "";
                                    netSpeedText.setText(Html.fromHtml(getString(R.string.net_speed, speedStr,
                                            unit)));
                                    downloadSpeedText.setText(bitSpeed + unit);
                                    // Only the download's final result is saved. In the other
                                    // units the saved value is formatSpeed's own number and unit.
                                    saveSpeed(bitSpeed + "", unit);
                                } else {
                                    netSpeedText.setText(Html.fromHtml(getString(R.string.net_speed,
                                            finalDownSpeedParams[0], finalDownSpeedParams[1])));
                                    downloadSpeedText.setText(finalDownSpeedParams[0] + finalDownSpeedParams[1]);
                                    saveSpeed(finalDownSpeedParams[0], finalDownSpeedParams[1]);
                                }
                                // The upload test starts from here, so it only runs once a
                                // download onFinish gets past the guard above.
                                startUploadTest();

                                showBandwidthTip(finalDownSpeed);
                                LogUtils.d("SpeedManager", "finalDownSpeed = " + downSpeed + "finalUpSpeed = " + upSpeed);
                            }

                            @Override
                            public void onProgress(long downSpeed, long upSpeed) {
                                // Progress callbacks mirror onFinish but do not save the result or
                                // start the upload.
                                if (isActivityGone() || downloadSpeedText == null || netSpeedText == null) {
                                    return;
                                }
                                long finalDownSpeed = downSpeed * 3;

                                updateDashboard(finalDownSpeed);

                                String[] finalDownSpeedParams = SpeedUtils.formatSpeed(finalDownSpeed);

                                if (unitType == 1) {
                                    float bitSpeed = NumberUtils.parseFloat(finalDownSpeedParams[0]);
                                    bitSpeed = bitSpeed * 8;
                                    String unit = "Mbps";
                                    if ("MB/s".equals(finalDownSpeedParams[1])) {
                                        unit = "Mbps";
                                    } else if ("KB/s".equals(finalDownSpeedParams[1])) {
                                        unit = "Kbps";
                                    }
                                    String speedStr = bitSpeed + "";
                                    netSpeedText.setText(Html.fromHtml(getString(R.string.net_speed, speedStr,
                                            unit)));
                                    downloadSpeedText.setText(bitSpeed + unit);
                                } else {
                                    netSpeedText.setText(Html.fromHtml(getString(R.string.net_speed,
                                            finalDownSpeedParams[0], finalDownSpeedParams[1])));
                                    downloadSpeedText.setText(finalDownSpeedParams[0] + finalDownSpeedParams[1]);
                                }
                                showBandwidthTip(finalDownSpeed);
                                LogUtils.d("SpeedManager", "downSpeed = " + downSpeed + "upSpeed = " + upSpeed);
                            }
                        });
                builder.setTimeout(60);
                // The test URL can be overridden through the garrilix.speedtest system property.
                // The download samples for 5 s with a timeout of 60.
                builder.setUrl(System.getProperty("garrilix.speedtest", "https://cdn.speedtest.example/Uploads/cesu/test.zip"));
                builder.setDuration(5 * 1000);
                speedTester = builder.build();
                speedTester.start();
            }
        }, 1000);


        TaskScheduler.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                scheduleNextStep();
            }
        }, 3000);
    }

    /**
     * 开启上传测试
     */
    private void startUploadTest() {
        // Stops the download tester before its field is replaced by the upload tester, so only one
        // tester is running at a time.
        speedTester.stop();
        showTips("正在测试上传速度");
        SpeedTester.Builder builder = new SpeedTester.Builder();
        builder.setListener(new SpeedCallback() {
                    @Override
                    public void onFinish(long downSpeed, long upSpeed) {
                        // This guard reads activity directly instead of calling isActivityGone.
                        // onFinish also checks the two layouts, although it never uses them.
                        if (activity.isFinishing() || activity.isDestroyed() || uploadSpeedText == null || testLayout == null || doneLayout == null) {
                            return;
                        }
                        // The upload path uses upSpeed, tripled just as the download's downSpeed
                        // is. Nothing is saved to Hawk for the upload, and the finished tip is
                        // shown only here.
                        long finalUpSpeed = upSpeed * 3;

                        updateDashboard(finalUpSpeed);

                        String[] finalUpSpeedParams = SpeedUtils.formatSpeed(finalUpSpeed);
                        //update ui

                        if (unitType == 1) {
                            float bitSpeed = NumberUtils.parseFloat(finalUpSpeedParams[0]);
                            bitSpeed = bitSpeed * 8;
                            String unit = "Mbps";
                            if ("MB/s".equals(finalUpSpeedParams[1])) {
                                unit = "Mbps";
                            } else if ("KB/s".equals(finalUpSpeedParams[1])) {
                                unit = "Kbps";
                            }
                            uploadSpeedText.setText(bitSpeed + unit);
                        } else {
                            uploadSpeedText.setText(finalUpSpeedParams[0] + finalUpSpeedParams[1]);
                        }

                        showTips("网络测速完成" );
                        LogUtils.d("SpeedManager", "finalDownSpeed = " + downSpeed + "finalUpSpeed = " + upSpeed);

                    }

                    @Override
                    public void onProgress(long downSpeed, long upSpeed) {
                        if (activity.isFinishing() || activity.isDestroyed() || uploadSpeedText == null) {
                            return;
                        }
                        long finalUpSpeed = upSpeed * 3;

                        updateDashboard(finalUpSpeed);

                        String[] finalUpSpeedParams = SpeedUtils.formatSpeed(finalUpSpeed);
                        //update ui
                        if (unitType == 1) {
                            float bitSpeed = NumberUtils.parseFloat(finalUpSpeedParams[0]);
                            bitSpeed = bitSpeed * 8;
                            String unit = "Mbps";
                            if ("MB/s".equals(finalUpSpeedParams[1])) {
                                unit = "Mbps";
                            } else if ("KB/s".equals(finalUpSpeedParams[1])) {
                                unit = "Kbps";
                            }
                            uploadSpeedText.setText(bitSpeed + unit);
                        } else {
                            uploadSpeedText.setText(finalUpSpeedParams[0] + finalUpSpeedParams[1]);
                        }
                        LogUtils.d("SpeedManager", "downSpeed = " + downSpeed + "upSpeed = " + upSpeed);
                    }
                });
        builder.setTimeout(60);
        builder.setUrl(System.getProperty("garrilix.speedtest", "https://cdn.speedtest.example/Uploads/cesu/test.zip"));
        // The upload samples for 3 s, against the same URL and timeout as the download.
        builder.setDuration(3 * 1000);
        speedTester = builder.build();
        speedTester.start();
    }

    private void showTips(String msg) {
        // Tips can be requested from delayed callbacks, so this quietly does nothing before the
        // view is bound.
        if (tipsText == null) {
            return;
        }
        tipsText.setVisibility(View.VISIBLE);
        tipsText.setText(msg);

    }

    private void scheduleNextStep() {
        if (isActivityGone()) {
            return;
        }
        // The Hawk value defaults to 1. Only when it is 1 and all ads are closed is the dialog
        // skipped, with a fixed 3 s wait instead. Otherwise dismissing the reward dialog leads on
        // to onAdFinished.
        int toMainActivity = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if (toMainActivity == 1 && AppApplication.isCloseAllAd) {
            TaskScheduler.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    onAdFinished();
                }
            }, 3000);
        } else {
            RewardTipsDialogFragment dialog = RewardTipsDialogFragment.newInstance();
            dialog.setListener(new DismissListener() {
                @Override
                public void onDismiss() {
                    onAdFinished();
                }
            });
            dialog.showWithStatus(getChildFragmentManager(), "showTipsDialog", 2);
        }

    }

    private void onAdFinished() {
        if (isActivityGone()) {
            return;
        }
        // The position constant passed here matches the one
        // onContinueEvent(CloseFullScreenVideoEvent) checks before it switches to the done layout.
        FullScreenVideoPresenter.getInstance(activity).showFullScreen(activity, CloseFullScreenVideoEvent.POSITION_NET_CS);
    }


    public static NetSpeedFragment newInstance(boolean hideBack) {
        // The flag stored here is read back in onCreateView, before initViews, and decides whether
        // the back button is hidden.
        Bundle args = new Bundle();
        args.putBoolean("hideBack",hideBack);
        NetSpeedFragment fragment = new NetSpeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister call in onDestroy, so both @Subscribe
        // handlers receive events for the whole life of the fragment.
        EventBus.getDefault().register(this);
        AnalyticsManager.getInstance().onEvent(AppApplication.getContext(), "count_into_net_speed");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        context = getContext();
        View view = inflater.inflate(R.layout.activity_net_speed,container, false);
        // activity and context are captured before initViews, because updateNetworkInfo,
        // LocationHelper and loadExpressAd all use them.
        Bundle bundle = getArguments();
        if(bundle != null){
            hideBack = bundle.getBoolean("hideBack",false);
        }
        initImmersionBar();
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // After the superclass has written its state, the entry under this key is replaced with
        // null.
        outState.putParcelable("android:support:fragments", null);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the tester ends its network work, but callbacks already under way are still
        // protected by their own activity and null checks.
        stopSpeedTest();
        EventBus.getDefault().unregister(this);
        if(networkListener != null){
            networkListener.release();
        }
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fullScreen(false);
        immersionBar.keyboardEnable(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.barColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event == null) {
            return;
        }
        int position = event.getPosition();
        // Only events for this page's position are handled. After the dialog is dismissed, the
        // test layout, start button and test tip are hidden and the done layout is shown.
        if (position == CloseFullScreenVideoEvent.POSITION_NET_CS) {
            if (isActivityGone()) {
                return;
            }
            if (clickableDialog != null) {
                clickableDialog.dismissAllowingStateLoss();
            }
            // cesuTipsText is not part of this null check, but initViews sets it together with the
            // three views that are checked.
            if (testLayout == null || doneLayout == null || startButton == null) {
                return;
            }

            testLayout.setVisibility(View.GONE);
            startButton.setVisibility(View.GONE);
            cesuTipsText.setVisibility(View.GONE);
            doneLayout.setVisibility(View.VISIBLE);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event == null) {
            return;
        }
        int position = event.getPosition();
        if (position == GoldEvent.POSITION_NET_CS) {
            if (isActivityGone()) {
                return;
            }
            // Only this event type dismisses the clickable dialog. Other types for the same
            // position are ignored.
            if (event.getType() == 5000) {

                if (clickableDialog != null) {
                    clickableDialog.dismissAllowingStateLoss();
                }
            }
        }
    }


    @Override
    public void onVisible() {
        showRemainDialog();
    }
    @Override
    public void onNetworkStateChanged(int status) {
        // Only statuses 1 and 3 trigger a refresh, which waits 1.5 s before the network name and
        // type are read again.
        if(status == 1||status == 3){
            TaskScheduler.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    updateNetworkInfo();
                }
            }  , 1500);
        }
    }

    @Override
    public void onInvisible() {
    }


    private void initViews(View view) {
        if (view == null) {
            return;
        }
        // Every view must be bound before the calls at the end of this method, because selectUnit,
        // updateNetworkInfo and updateDashboard dereference these fields without null checks.
        tipsText = view.findViewById(R.id.tips);
        unitKbText = view.findViewById(R.id.unit_kb);
        unitMbText = view.findViewById(R.id.unit_mb);
        unitMbpsText = view.findViewById(R.id.unit_mbps);
        startButton = view.findViewById(R.id.start_btn);
        cesuTipsText = view.findViewById(R.id.cesu_tips);
        TextView doneMsg = view.findViewById(R.id.done_tips);
        testAgainText = view.findViewById(R.id.test_again);
        netDelayText = view.findViewById(R.id.net_delay);
        wifiNameText = view.findViewById(R.id.wifi_name);
        downloadSpeedText = view.findViewById(R.id.download_speed);
        uploadSpeedText = view.findViewById(R.id.upload_speed);
        backLayout = view.findViewById(R.id.back);
        bandwidthText = view.findViewById(R.id.daikuan);
        netSpeedText = view.findViewById(R.id.net_speed);
        speedDashboard = view.findViewById(R.id.dashboard_view);
        testLayout = view.findViewById(R.id.testLay);
        testLayout.setVisibility(View.VISIBLE);
        doneLayout = view.findViewById(R.id.doneLay);
        doneLayout.setVisibility(View.GONE);
        RelativeLayout preTestLay = view.findViewById(R.id.preTestLay);
        adContainer = view.findViewById(R.id.tt_express_container);
        backLayout.setOnClickListener(this);
        startButton.setOnClickListener(this);
        testAgainText.setOnClickListener(this);
        unitKbText.setOnClickListener(this);
        unitMbText.setOnClickListener(this);
        unitMbpsText.setOnClickListener(this);
        if (hideBack){
            backLayout.setVisibility(View.GONE);
        }
        // Restores the unit last chosen in onClick, which defaults to 1, the bit rate unit.
        // selectUnit sets unitType and the dashboard range from it.
        int type = Hawk.get("KEY_NET_SPEED_UNIT_TYPE", 1);
        selectUnit(type);
        updateNetworkInfo();
        updateDashboard(0);
        // The fragment is passed in as the listener, so network changes come back through
        // onNetworkStateChanged.
        networkListener = new LocationHelper(activity, this);
        loadExpressAd();

    }


    private void updateNetworkInfo() {
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        // With no network only the name is cleared, and the dashboard keeps its previous name and
        // type.
        if (networkType == NetworkUtils.NetworkType.NETWORK_NO) {
            wifiNameText.setText("");

        } else if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
            speedDashboard.setNetName(WifiUtils.getWifiName());
            speedDashboard.setNetType("WiFi");
            wifiNameText.setText(WifiUtils.getWifiName());
        } else {
            String netName = "";
            String result = DeviceUtils.getSimOperator(context);
            LogUtils.d("SpeedManager", "netType = " + result);
            // Known SIM operator codes map to one of three carrier names. Any other code leaves
            // the name empty.
            if ("46000".equals(result) || "46002".equals(result) || "46007".equals(result) || "46004".equals(result)) {
                netName = "中国移动";
            } else if ("46001".equals(result) || "46006".equals(result) || "46009".equals(result)) {
                //中国联通
                netName = "中国联通";
            } else if ("46003".equals(result) || "46011".equals(result) || "46005".equals(result)) {
                //中国电信
                netName = "中国电信";
            }

            speedDashboard.setNetName(netName);
            wifiNameText.setText(netName);
            // The network type is queried again for each comparison. Types other than 5G, 4G and
            // 3G leave the dashboard's type unchanged.
            if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_5G) {
                speedDashboard.setNetType("5G");
            } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_4G) {
                speedDashboard.setNetType("4G");
            } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_3G) {
                speedDashboard.setNetType("3G");
            }

        }

    }

    private void showBandwidthTip(long value) {
        if (bandwidthText != null) {
            //转换为bit后，除以M
            int bandwidth = (int) (value * 8 / (1024 * 1024));
            // Bytes are turned into bits and divided by 1024 × 1024, with integer truncation. For
            // example, 3,000,000 gives 24,000,000 / 1,048,576 ≈ 22.9, so it shows 22.
            bandwidthText.setText("相当于" + bandwidth + "M宽带");
            LogUtils.d(logTag, "setDoneTips  = 相当于" + bandwidth + "M宽带");
        }
    }


    /**
     * 保存网络测速信息
     */
    private void saveSpeed(String speed, String unit) {
        // The three keys are always written together, so the speed, its unit and the time of the
        // last completed download stay consistent.
        Hawk.put("KEY_NET_SPEED", speed);
        Hawk.put("KEY_NET_SPEED_UNIT", unit);
        String time = dateFormat.format(new Date());
        Hawk.put("KEY_NET_SPEED_UPDATE_TIME", time);
        LogUtils.d("SpeedManager", "speed = " + speed + " updateDate = " + time);
    }

    /**
     * 结束网络测速
     */
    private void stopSpeedTest() {
        // Before any test has started the tester is null, so this check lets onDestroy run safely.
        if (speedTester != null) {
            speedTester.stop();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Start and test again both refuse to run without a network. Test again also resets the
        // latency, speed texts and dashboard before it starts.
        if (id == R.id.start_btn) {
            NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
            if (networkType == NetworkUtils.NetworkType.NETWORK_NO) {
               ToastUtils.show("请先链接网络，再测速");
                return;
            }

            speedDashboard.invalidate();
            testLayout.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.GONE);
            cesuTipsText.setVisibility(View.GONE);
            doneLayout.setVisibility(View.GONE);
            showTips("正在检查网络延迟");
            startDownloadTest();
            AnalyticsManager.getInstance().onEvent(context, "count_click_cs");
        } else if (id == R.id.test_again) {
            NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();

            if (networkType == NetworkUtils.NetworkType.NETWORK_NO) {
               ToastUtils.show("请先链接网络，再测速");
                return;
            }
            netDelayText.setText("--ms");
            downloadSpeedText.setText("--/s");
            uploadSpeedText.setText("--/s");
            updateDashboard(0);
            testLayout.setVisibility(View.VISIBLE);
            doneLayout.setVisibility(View.GONE);
            startButton.setVisibility(View.GONE);
            cesuTipsText.setVisibility(View.GONE);
            showTips("正在检查网络延迟");

            startDownloadTest();
            AnalyticsManager.getInstance().onEvent(context, "count_click_cs");
        } else if (id == R.id.back) {
            if (activity != null) {
                activity.onBackPressed();
            }
        } else if (id == R.id.unit_mbps) {
            // Each unit button applies the unit immediately and saves it, and initViews reads it
            // back on the next visit.
            selectUnit(1);
            Hawk.put("KEY_NET_SPEED_UNIT_TYPE", 1);
        } else if (id == R.id.unit_mb) {
            selectUnit(2);
            Hawk.put("KEY_NET_SPEED_UNIT_TYPE", 2);

        } else if (id == R.id.unit_kb) {
            selectUnit(3);
            Hawk.put("KEY_NET_SPEED_UNIT_TYPE", 3);
        }
    }

    private void selectUnit(int type) {
        //选中的单位高亮，其余恢复白色
        switch (type) {
            // Each case highlights one label, clears the other two, sets unitType and sets the
            // dashboard range. Any other type changes nothing, so unitType keeps its previous
            // value.
            case 1:
                unitKbText.setTextColor(Color.parseColor("#ffffff"));
                unitKbText.setBackground(null);
                unitMbText.setTextColor(Color.parseColor("#ffffff"));

                unitMbText.setBackground(null);
                unitMbpsText.setTextColor(Color.parseColor("#0BD79B"));

                unitMbpsText.setBackgroundResource(R.mipmap.yjcs_btn_cldw);
                unitType = 1;
                speedDashboard.setRange(500, 20);
                break;
            case 2:
                unitKbText.setTextColor(Color.parseColor("#ffffff"));
                unitKbText.setBackground(null);
                unitMbpsText.setTextColor(Color.parseColor("#ffffff"));

                unitMbpsText.setBackground(null);
                unitMbText.setTextColor(Color.parseColor("#0BD79B"));

                unitMbText.setBackgroundResource(R.mipmap.yjcs_btn_cldw);
                unitType = 2;
                speedDashboard.setRange(100, 10);

                break;
            case 3:
                unitMbpsText.setTextColor(Color.parseColor("#ffffff"));

                unitMbpsText.setBackground(null);
                unitMbText.setTextColor(Color.parseColor("#ffffff"));

                unitMbText.setBackground(null);
                unitKbText.setTextColor(Color.parseColor("#0BD79B"));

                unitKbText.setBackgroundResource(R.mipmap.yjcs_btn_cldw);
                unitType = 3;
                speedDashboard.setRange(100, 10);

                break;
        }
    }

    private void updateDashboard(long value) {

        // The dashboard receives the raw tripled byte value along with unitType, so it can scale
        // to the chosen unit itself.
        if (speedDashboard != null) {
            speedDashboard.setSpeed(value, unitType);
        }
    }
    /**
     * 加载Feed信息流广告
     */
    private void loadExpressAd() {
        if (adContainer == null) {
            return;
        }
        // With all ads closed, the container is made INVISIBLE rather than GONE, so it keeps its
        // space in the layout.
        if(AppApplication.isCloseAllAd){
            adContainer.setVisibility(View.INVISIBLE);
            return;
        }

        // The presenter is created once and then reused by any later call.
        if(expressAdHelper == null){
            expressAdHelper = new FeedAdViewPresenter(activity, AdConfig.getFeedAdId(),1);
        }
        expressAdHelper.showFeedAd(adContainer,activity);
    }




}
