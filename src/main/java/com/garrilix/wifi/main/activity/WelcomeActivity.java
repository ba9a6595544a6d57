/*
 * Runs the launch screen and decides where the app goes next. onCreate shows a background image
 * chosen from Hawk settings and fills BinderConfig item sizes with random values. The first
 * onResume starts PollingService, then either moves on at once or checks runtime permissions and
 * calls requestConfig, which starts an AppConfig load and a 3000 ms timeout message. The config
 * success or failure callback, or the timeout in handleMessage, calls goNext, which opens
 * GuideActivity or HomeSplashActivity and finishes; the started and navigated flags stop the
 * startup steps and the timeout navigation from repeating.
 */
package com.garrilix.wifi.main.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.main.view.binder.BinderConfig;
import com.garrilix.wifi.utils.AnalyticsManager;
import com.garrilix.wifi.utils.CommonUtils;
import com.garrilix.wifi.utils.DateUtils;
import com.garrilix.wifi.utils.DeviceUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.CommandListener;
import unnamed.DelayedTask;
import unnamed.FeedAdManager;
import unnamed.FullScreenVideoPresenter;
import unnamed.RewardVideoPresenter;
import unnamed.SplashHandler;
import unnamed.TaskScheduler;

public class WelcomeActivity extends FragmentActivity implements CommandListener, SplashHandler.MessageCallback {

    private ImageView bgImage;
    private View contentView;
    /**
     * Set by the first onResume so the startup steps run once; goNext clears it again.
     */
    private boolean started;
    /**
     * Set by goNext; handleMessage checks it so the timeout does not navigate a second time.
     */
    private boolean navigated;

    private String logTag = "JLWelcomeActivity";
    private AppConfig configLoader;
    private SplashHandler splashHandler;

    private void initRandomConfig() {
        // Writes random values within the given bounds into the shared BinderConfig item sizes.
        BinderConfig.itemWidth = CommonUtils.randomInt(50, 100);
        BinderConfig.itemHeight = CommonUtils.randomInt(20, 45);
        BinderConfig.itemPadding = CommonUtils.randomInt(20, 45);
    }

    private void loadSplashImage() {
        if (bgImage == null || isDestroyed() || isFinishing()) {
            return;
        }
        // The remote URL from KEY_SPLASH_URL is read only when KEY_TO_MAIN_ACTIVITY is 0; with the
        // default of 1, imageUrl keeps its initial value.
        int toolSwitch = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        String imageUrl = "";
        if (toolSwitch == 0) {
            imageUrl = Hawk.get("KEY_SPLASH_URL", "");
        }

        boolean isSpecialChannel = AppApplication.getInstance().isSpecialChannel();

        Log.e(logTag, "gif imageUrl = " + imageUrl + " toolSwitch = " + toolSwitch + " isMarketChannel = " + isSpecialChannel);

        int defaultResSucc = R.mipmap.welcome;

        // A URL ending in .gif loads as an animated GIF decoded as ARGB_8888 with the decoded
        // resource cached on disk; any other value takes the plain path. Both paths use welcome as
        // fallback and error image in the special channel and welcome_wz elsewhere.
        if (imageUrl != null && imageUrl.endsWith(".gif")) {
            Glide.with(AppApplication.getContext())
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .load(imageUrl)
                    .fallback(isSpecialChannel ? R.mipmap.welcome : R.mipmap.welcome_wz)
                    .error(isSpecialChannel ? defaultResSucc : R.mipmap.welcome_wz)
                    .into(bgImage);
        } else {
            Glide.with(AppApplication.getContext())
                    .load(imageUrl)
                    .fallback(isSpecialChannel ? R.mipmap.welcome : R.mipmap.welcome_wz)
                    .error(isSpecialChannel ? defaultResSucc : R.mipmap.welcome_wz)
                    .into(bgImage);
        }
    }

    private void goNext() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The flags are set before navigating so a pending timeout does not call goNext again.
        navigated = true;
        started = false;
        // When no value is stored the guide flag reads as true, so the guide screen is chosen.
        boolean welcomeLabel = Hawk.get("KEY_SHOW_GUIDE", true);
        if (welcomeLabel) {
            Intent it = new Intent(WelcomeActivity.this, GuideActivity.class);
            Bundle bundle = new Bundle();
            it.putExtras(bundle);
            startActivity(it);
        }else{
            startActivity(new Intent(WelcomeActivity.this, HomeSplashActivity.class));
        }
        finish();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }

    private void startPollingService() {
        // A failure to start the service is only logged, so startup goes on.
        try {
            startService(new Intent(this, PollingService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestConfig() {
        configLoader = new AppConfig(this);
        String sid = CommonUtils.getSid("sid", this);
        configLoader.loadConfig(sid);
        splashHandler = new SplashHandler(this);
        // 10000 is the message code that handleMessage checks; the delay is 3000 ms, after which
        // the app moves on even without a config answer.
        splashHandler.sendEmptyMessageDelayed(10000, 3000L);
    }

    protected void initStatusBar() {
        // 初始化状态栏
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fullScreen(false);
        immersionBar.keyboardEnable(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.barColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }


    @Override
    public void onFailure(String errMsg) {
        LogUtils.d(logTag, "onFail  errMsg = " + errMsg);
        // A failed config load still moves on to the next screen.
        goNext();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 10000) {
            if (!navigated) {
                goNext();
                LogUtils.i(logTag, "获取配置信息超时，跳到开屏页面");
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void checkPermissions() {
        List<String> permissionList = new ArrayList<>();
        int toolSwitch = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        // In the special channel with KEY_TO_MAIN_ACTIVITY not 0, only READ_PHONE_STATE is
        // considered, and only while DateUtils.isWithinHours(23) returns false; the current time
        // is then stored under KEY_READ_PHONE_STATE_PERMISSION whether or not the permission is
        // already granted.
        if (AppApplication.getInstance().isSpecialChannel() && toolSwitch != 0) {
            if (!DateUtils.isWithinHours(23)) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.READ_PHONE_STATE);
                }
                Hawk.put("KEY_READ_PHONE_STATE_PERMISSION", DateUtils.getCurrentTime());
            }
        } else {
            // Any other case checks storage, fine location and phone state, adding each one not
            // yet granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_PHONE_STATE);
            }
        }

        // With nothing missing the config loads at once; otherwise it waits for
        // onRequestPermissionsResult with request code 1000.
        if (permissionList.size() == 0) {
            requestConfig();
        } else {
            String[] deniedPermissions = new String[permissionList.size()];
            permissionList.toArray(deniedPermissions);
            requestPermissions(deniedPermissions, 1000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        contentView = View.inflate(this, R.layout.welcome, null);
        setContentView(contentView);
        initStatusBar();

        bgImage = findViewById(R.id.image_bg);
        loadSplashImage();
        initRandomConfig();
        LogUtils.d(logTag, "onCreate ");
        AnalyticsManager.getInstance().onEvent(AppApplication.getContext(), "count_welcome");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (configLoader != null) {
            configLoader.release();
        }
        if (splashHandler != null) {
            // Dropping all messages cancels a pending timeout so handleMessage cannot navigate
            // after destroy.
            splashHandler.removeCallbacksAndMessages(null);
            splashHandler = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The config loads whether the permissions were granted or denied; grantResults is not
        // read.
        if (requestCode == 1000) {
            requestConfig();
            LogUtils.d(logTag, "onRequestPermissionsResult ");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground; this guard limits the body to the first
        // one until goNext resets started.
        if (!started) {
            started = true;
            startPollingService();
            boolean welcome = Hawk.get("KEY_SHOW_GUIDE", true);
            LogUtils.d(logTag, "onResume ");
            // On M and later, a set guide flag goes straight to goNext with no permission check or
            // config load; below M there are no runtime permissions to ask, so the config loads
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (welcome) {
                    goNext();
                } else {
                    checkPermissions();
                }
            } else {
                requestConfig();
            }
            // The ad presenter instances are obtained unless the guide is still to be shown in the
            // special channel.
            if (!welcome || !AppApplication.getInstance().isSpecialChannel()) {
                RewardVideoPresenter.getInstance(WelcomeActivity.this);
                FeedAdManager.getInstance(WelcomeActivity.this);
                FullScreenVideoPresenter.getInstance(WelcomeActivity.this);
            }

            if (!welcome) {
                // The device MAC and network IP are fetched through TaskScheduler only when the
                // guide flag is false.
                TaskScheduler.execute(new DelayedTask() {
                    @Override
                    public void run() {
                        DeviceUtils.getMacFromHardware();
                        NetworkUtils.getNetIp(AppApplication.getContext());
                        LogUtils.d(logTag, " NExecutor.post getNetIp getMacFromHardware ");
                    }
                });
            }

        }
    }

    @Override
    public void onSuccess(int count, String iconUrl) {
        LogUtils.d(logTag, "onSuccess  ");
        goNext();
    }
}
