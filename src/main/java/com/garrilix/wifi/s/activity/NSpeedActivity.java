/*
 * Runs a network speed test screen: a start or test-again tap posts a delayed task that sets the
 * delay text and starts a download SpeedTester; its onFinish starts an upload tester in the same
 * field, and the upload onFinish shows a full-screen video. A CloseFullScreenVideoEvent then swaps
 * the test layout for the done layout. Live speeds feed the dashboard, text fields and bandwidth
 * line. Banner ads load through BannerAdPresenter, which calls back onBannersLoaded or onError;
 * both banners share one image list, and clicks map back to the bean list. EventBus registration
 * spans onCreate to onDestroy.
 */
package com.garrilix.wifi.s.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseSwipeActivity;
import com.garrilix.glide.GlideImageLoader;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerBean;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.AnalyticsManager;
import com.garrilix.wifi.utils.DeviceUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.PrefUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UrlUtils;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.view.SpeedDashboardView;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.orhanobut.hawk.Hawk;
import com.tools.speedlib.SpeedTester;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.BannerAdCallback;
import unnamed.BannerAdPresenter;
import unnamed.ClickableDialogFragment;
import unnamed.DelayedTask;
import unnamed.FullScreenVideoPresenter;
import unnamed.SpeedTestListener;
import unnamed.SpeedUtils;
import unnamed.TaskScheduler;

/**
 * 测速页
 */
public class NSpeedActivity extends BaseSwipeActivity implements View.OnClickListener, BannerAdCallback, OnBannerListener {

    /**
     * Set to this in onCreate before loadBannerAd runs; loadBannerAd and OnBannerClick both read
     * it.
     */
    private Context context;
    private RelativeLayout testLayout;
    private LinearLayout doneLayout;
    private TextView tipsText, netDelayText, downloadSpeedText, uploadSpeedText, netSpeedText, bandwidthText;
    private TextView startButton, testAgainButton;
    private SpeedDashboardView dashboardView;
    /**
     * Both EventBus handlers check it for null before dismissing it with dismissAllowingStateLoss.
     */
    private ClickableDialogFragment dialog;
    /**
     * Read once in onCreate from Hawk (default 1): true means the back key uses the normal back
     * behavior, false opens HomeActivity instead.
     */
    private boolean backToMain;
    private LinearLayout backLayout;
    /**
     * Holds whichever tester runs now, download first and then upload; onDestroy stops the current
     * one through stopSpeedTest.
     */
    private SpeedTester speedTester;
    private Banner bannerView1, bannerView2;
    /**
     * Full list from the presenter, including beans without a photo; bannerImages keeps only
     * non-empty photo URLs, so banner page indices can lag indices in this list.
     */
    private List<BannerBean> bannerBeans;
    private List<String> bannerImages = new ArrayList<>();
    private BannerAdPresenter bannerAd;
    private String logTag = "JLSpeedActivity";

    /**
     * With no network it returns without touching the dashboard labels. On WiFi it shows the WiFi
     * name; otherwise the name comes from the operator code and the type label from the cellular
     * generation.
     */
    private void updateNetworkInfo() {
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        if (networkType == NetworkUtils.NetworkType.NETWORK_NO) {
            return;
        }
        if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
            dashboardView.setNetName(WifiUtils.getWifiName());
            dashboardView.setNetType("WiFi");
        } else {
            String netType = DeviceUtils.getOperator(this);
            LogUtils.d("SpeedManager", "netType = " + netType);
            // 根据运营商编码确定运营商名称
            String netName = "";
            if ("46000".equals(netType) || "46002".equals(netType) || "46007".equals(netType)
                    || "46004".equals(netType)) {
                netName = "中国移动";
            } else if ("46001".equals(netType) || "46006".equals(netType) || "46009".equals(netType)) {
                netName = "中国联通";
            } else if ("46003".equals(netType) || "46011".equals(netType) || "46005".equals(netType)) {
                netName = "中国电信";
            }
            dashboardView.setNetName(netName);
            // Only 5G, 4G and 3G set a type label; any other cellular type leaves the dashboard's
            // previous label.
            if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_5G) {
                dashboardView.setNetType("5G");
            } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_4G) {
                dashboardView.setNetType("4G");
            } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_3G) {
                dashboardView.setNetType("3G");
            }
        }
    }

    /**
     * Null-guarded because tester callbacks can still arrive while the screen is going away.
     */
    private void setDashboardSpeed(long speed) {
        if (dashboardView != null) {
            dashboardView.setSpeed(speed, 2);
        }
    }

    /**
     * Makes the tip visible on every call, so the first tip also reveals the hidden view.
     */
    private void showTips(String tip) {
        if (tipsText == null) {
            return;
        }
        tipsText.setVisibility(View.VISIBLE);
        tipsText.setText(tip);
    }

    private void showResultAd() {
        FullScreenVideoPresenter.getInstance(this).show(this);
    }

    /**
     * The task runs after a 1000 delay. It sets the delay text, switches the tip to the download
     * phase and starts the download tester, whose onFinish chains into startUploadTest.
     */
    private void startPingTest() {
        TaskScheduler.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                netDelayText.setText((int) (60 + Math.random() * 120) + "ms");
                showTips("正在测试下载速度");
                // Both testers share these settings: timeout 60, duration 15 * 1000, and a URL
                // from the garrilix.speedtest system property or the built-in default.
                speedTester = new SpeedTester.Builder()
                        .setListener(new SpeedTestListener() {

                            @Override
                            public void onProgress(long downSpeed, long upSpeed) {
                                // Callbacks can come after the activity starts finishing;
                                // returning here keeps them from writing into views of a dying
                                // screen.
                                if ((isFinishing() || isDestroyed()) || downloadSpeedText == null || netSpeedText == null) {
                                    return;
                                }
                                long finalDownSpeed = 3 * downSpeed;
                                setDashboardSpeed(finalDownSpeed);
                                String downSpeedFormat[] = SpeedUtils.formatSpeed(finalDownSpeed);
                                // The net_speed string takes the number and the unit from
                                // formatSpeed as its two arguments and is parsed as HTML.
                                netSpeedText.setText(Html.fromHtml(NSpeedActivity.this.getString(R.string.net_speed, downSpeedFormat[0], downSpeedFormat[1])));
                                downloadSpeedText.setText(downSpeedFormat[0] + downSpeedFormat[1]);
                                updateBandwidth(finalDownSpeed);
                                LogUtils.d("SpeedManager", "downSpeed = " + downSpeed + "upSpeed = " + upSpeed);
                            }

                            @Override
                            public void onFinish(long downSpeed, long upSpeed) {
                                if ((isFinishing() || isDestroyed()) || downloadSpeedText == null || netSpeedText == null) {
                                    return;
                                }
                                long finalDownSpeed = 3 * downSpeed;
                                setDashboardSpeed(finalDownSpeed);
                                String downSpeedFormat[] = SpeedUtils.formatSpeed(finalDownSpeed);
                                netSpeedText.setText(Html.fromHtml(NSpeedActivity.this.getString(R.string.net_speed, downSpeedFormat[0], downSpeedFormat[1])));
                                downloadSpeedText.setText(downSpeedFormat[0] + downSpeedFormat[1]);
                                // Starts the upload phase before the final bandwidth update;
                                // startUploadTest stops this tester and replaces the field.
                                startUploadTest();
                                updateBandwidth(finalDownSpeed);
                                LogUtils.d("SpeedManager", "finalDownSpeed = " + downSpeed + "finalUpSpeed = " + upSpeed);
                            }

                        })
                        .setTimeout(60)
                        .setUrl(System.getProperty("garrilix.speedtest", "https://cdn.example/Uploads/cesu/test.zip"))
                        .setDuration(15 * 1000)
                        .build();
                speedTester.start();
            }
        }, 1000);
    }

    /**
     * Reuses the speedTester field. The download instance is stopped before the field is
     * overwritten, because after that neither this method nor stopSpeedTest can reach it.
     */
    private void startUploadTest() {
        speedTester.stop();
        showTips("正在测试上传速度");
        speedTester = new SpeedTester.Builder()
                .setListener(new SpeedTestListener() {
                    @Override
                    public void onProgress(long downSpeed, long upSpeed) {
                        // Upload progress updates only the dashboard and the upload text; the
                        // bandwidth line keeps the last download figure.
                        if ((isFinishing() || isDestroyed()) || uploadSpeedText == null) {
                            return;
                        }
                        long finalUpSpeed = 3 * upSpeed;
                        String upSpeedFormat[] = SpeedUtils.formatSpeed(finalUpSpeed);
                        setDashboardSpeed(finalUpSpeed);
                        uploadSpeedText.setText(upSpeedFormat[0] + upSpeedFormat[1]);
                        LogUtils.d("SpeedManager", "downSpeed = " + downSpeed + "upSpeed = " + upSpeed);
                    }

                    @Override
                    public void onFinish(long downSpeed, long upSpeed) {
                        if ((isFinishing() || isDestroyed()) || uploadSpeedText == null || testLayout == null || doneLayout == null) {
                            return;
                        }
                        long finalUpSpeed = 3 * upSpeed;
                        String upSpeedFormat[] = SpeedUtils.formatSpeed(finalUpSpeed);
                        uploadSpeedText.setText(upSpeedFormat[0] + upSpeedFormat[1]);
                        setDashboardSpeed(finalUpSpeed);
                        showTips("网络测速完成");
                        // The result layout is not shown here; it appears only when
                        // CloseFullScreenVideoEvent reaches the handler below.
                        showResultAd();
                        LogUtils.d("SpeedManager", "finalDownSpeed = " + downSpeed + "finalUpSpeed = " + upSpeed);
                    }
                })
                .setTimeout(60)
                .setUrl(System.getProperty("garrilix.speedtest", "https://cdn.example/Uploads/cesu/test.zip"))
                .setDuration(15 * 1000)
                .build();
        speedTester.start();
    }

    /**
     * Skipped entirely when ads are globally closed, so the banners stay hidden. Results come back
     * through onBannersLoaded or onError because this activity is passed as the callback.
     */
    private void loadBannerAd() {
        if (AppApplication.isCloseAllAd) {
            return;
        }
        bannerAd = new BannerAdPresenter(this);
        String sid = PrefUtils.getValue("sid", context);
        bannerAd.load(sid, "7");
    }

    /**
     * The done layout starts hidden and the dashboard starts at zero. The back, start and
     * test-again views all route to onClick.
     */
    private void initViews() {
        tipsText = findViewById(R.id.tips);
        startButton = findViewById(R.id.start_btn);
        testAgainButton = findViewById(R.id.test_again);
        netDelayText = findViewById(R.id.net_delay);
        downloadSpeedText = findViewById(R.id.download_speed);
        uploadSpeedText = findViewById(R.id.upload_speed);
        backLayout = findViewById(R.id.back);
        bandwidthText = findViewById(R.id.daikuan);
        netSpeedText = findViewById(R.id.net_speed);
        dashboardView = findViewById(R.id.dashboard_view);
        testLayout = findViewById(R.id.testLay);
        doneLayout = findViewById(R.id.doneLay);
        doneLayout.setVisibility(View.GONE);
        backLayout.setOnClickListener(this);
        startButton.setOnClickListener(this);
        testAgainButton.setOnClickListener(this);
        updateNetworkInfo();
        setDashboardSpeed(0);
    }

    /**
     * Example: speed 2,621,440 gives 8 * 2,621,440 / 1024 / 1024 = 20, shown as "equivalent to 20M
     * broadband"; long division truncates, so 1,000,000 gives 7.
     */
    private void updateBandwidth(long speed) {
        if (bandwidthText != null) {
            bandwidthText.setText("相当于" + (int)(8 * speed / 1024 / 1024) + "M宽带");
        }
    }

    /**
     * The null check covers a destroy before any test started.
     */
    private void stopSpeedTest() {
        if (speedTester != null) {
            speedTester.stop();
        }
    }

    @Override
    protected void initStatusBar() {
        // White status and navigation bars, with the content fitted below the system windows.
        ImmersionBar.with(this)
                .fullScreen(false)
                .keyboardEnable(false)
                .fitsSystemWindows(true)
                .barColor("#ffffff")
                .navigationBarColor("#ffffff")
                .init();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_speed);
        context = this;
        backToMain = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1) == 1;
        initStatusBar();
        initViews();
        loadBannerAd();
        // Registered after the views exist, so main-thread handlers can touch the layouts.
        EventBus.getDefault().register(this);
        AnalyticsManager.getInstance().onEvent(this, "count_into_net_speed");
    }

    @Override
    public void onBackPressed() {
        if (backToMain) {
            super.onBackPressed();
        } else {
            startActivity(new Intent(this, HomeActivity.class));
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            // Without a network only a toast is shown. Otherwise the start button is hidden before
            // the test, so the same tap cannot start it twice.
            case R.id.start_btn:
                if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO) {
                    ToastUtils.showToast("请先链接网络，再测速");
                } else {
                    startButton.setVisibility(View.GONE);
                    showTips("正在检查网络延迟");
                    startPingTest();
                    AnalyticsManager.getInstance().onEvent(this, "count_click_cs");
                }
                break;
            case R.id.test_again:
                if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO) {
                    ToastUtils.showToast("请先链接网络，再测速");
                } else {
                    // Resets the delay and speed texts to placeholders and shows the test layout
                    // again before rerunning the same ping, download and upload chain.
                    netDelayText.setText("--ms");
                    downloadSpeedText.setText("--/s");
                    uploadSpeedText.setText("--/s");
                    setDashboardSpeed(0);
                    testLayout.setVisibility(View.VISIBLE);
                    doneLayout.setVisibility(View.GONE);
                    startButton.setVisibility(View.GONE);
                    showTips("正在检查网络延迟");
                    startPingTest();
                    AnalyticsManager.getInstance().onEvent(this, "count_click_cs");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the tester stops further callbacks; the callbacks still guard with isFinishing
        // and isDestroyed.
        super.onDestroy();
        stopSpeedTest();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        // Acts only on events for POSITION_NET_CS with type 5000; all others are ignored.
        if (event != null && event.getPosition() == GoldEvent.POSITION_NET_CS) {
            if (event.getType() == 5000) {
                if (dialog != null) {
                    dialog.dismissAllowingStateLoss();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event != null) {
            if (dialog != null) {
                dialog.dismissAllowingStateLoss();
            }
            // Moves the screen from testing to the result view once the full-screen video closes.
            if (testLayout != null && doneLayout != null) {
                testLayout.setVisibility(View.GONE);
                doneLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both banners stay null until ads load, so pause and resume skip them before then.
        if (bannerView1 != null) {
            bannerView1.stopAutoPlay();
        }
        if (bannerView2 != null) {
            bannerView2.stopAutoPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerView1 != null) {
            bannerView1.startAutoPlay();
        }
        if (bannerView2 != null) {
            bannerView2.startAutoPlay();
        }
    }

    @Override
    public void onBannersLoaded(List<BannerBean> data) {
        bannerBeans = data;
        initBanners();
        LogUtils.d(logTag, "onSuccess ");
    }

    @Override
    public void onError(int errCode, String errMsg) {
        LogUtils.d(logTag, "bannerAdInfo errCode = " + errCode + " errMsg = " + errMsg);
    }

    private void initBanners() {
        // A null or empty bean list leaves both banners hidden.
        if (null == bannerImages || null == bannerBeans || bannerBeans.isEmpty()) {
            return;
        }
        // Cleared first so that a second load does not add the URLs twice.
        bannerImages.clear();
        bannerView1 = findViewById(R.id.banner_1);
        bannerView1.setVisibility(View.VISIBLE);
        for (int i = 0; i < bannerBeans.size(); i++) {
            String url = bannerBeans.get(i).getPhoto();
            if (!TextUtils.isEmpty(url)) {
                bannerImages.add(url);
            }
        }
        //设置图片加载器
        bannerView1.setImageLoader(new GlideImageLoader());
        //设置图片集合
        bannerView1.setImages(bannerImages);
        //设置轮播时间
        bannerView1.setDelayTime(3000);
        bannerView1.setOnBannerListener(this);
        //banner设置方法全部调用完毕时最后调用
        bannerView1.start();

        // The second banner reuses the same image list and click listener, so a click on either
        // one resolves the same way.
        bannerView2 = findViewById(R.id.banner_2);
        bannerView2.setVisibility(View.VISIBLE);
        //设置图片加载器
        bannerView2.setImageLoader(new GlideImageLoader());
        //设置图片集合
        bannerView2.setImages(bannerImages);
        //设置轮播时间
        bannerView2.setDelayTime(3000);
        bannerView2.setOnBannerListener(this);
        //banner设置方法全部调用完毕时最后调用
        bannerView2.start();
    }

    @Override
    public void OnBannerClick(int position) {
        // Bounds are checked against the bean list before the index is shifted for beans without a
        // photo.
        if (null == bannerBeans || position < 0 || position >= bannerBeans.size()) {
            return;
        }
        LogUtils.i("OnBannerClick", "position = " + position);
        // The banners show only beans with a photo, so each bean without one up to the clicked
        // page moves the index on by one.
        for (int i = 0; i <= position && i < bannerBeans.size(); i++) {
            // Example: beans A (photo), B (no photo), C (photo) show as pages A, C; a tap on page
            // 1 reaches B, moves the index to 2, and opens C.
            if (TextUtils.isEmpty(bannerBeans.get(i).getPhoto())) {
                position++;
            }
        }
        if (context == null) {
            return;
        }
        // Dispatch URLs go to DispatchActivity with the parsed type. Any other URL opens
        // X5WebViewActivity with Url set to it, an empty Title and Task "H5".
        String url = bannerBeans.get(position).getUrl();
        if (UrlUtils.isDispatchUrl(url)) {
            String type = UrlUtils.getDispatchType(url);
            DispatchActivity.startDispatch(context, type, "");
        } else {
            Intent intent = new Intent(context, X5WebViewActivity.class);
            Bundle extras = new Bundle();
            extras.putString("Url", url);
            extras.putString("Title", "");
            extras.putString("Task", "H5");
            intent.putExtras(extras);
            context.startActivity(intent);
        }
    }
}
