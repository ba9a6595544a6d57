/*
 * Runs the splash screen: a fake progress bar that advances one percent every 390 ms up to 100, a
 * splash ad loaded into a container, and a background image chosen from stored settings. The
 * screen is left through gotoNextPage. That happens when a CloseHomeSplashEvent of any type other
 * than 1 arrives, or straight from onCreate when AppApplication.skipSplash is set. The next page
 * is GuideActivity while KEY_SHOW_GUIDE is true, and otherwise MainActivity or HomeActivity as
 * KEY_TO_MAIN_ACTIVITY decides. An "exit" failure sets exiting, which blocks all further
 * navigation, and ends the process 5 s later. Back key presses are swallowed.
 */
package com.garrilix.wifi.main.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseSwipeActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseHomeSplashEvent;
import com.garrilix.wifi.utils.AnalyticsManager;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.v.sample.MainActivity;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppConfig;
import unnamed.DelayedTask;
import unnamed.FeedAdManager;
import unnamed.FullScreenVideoPresenter;
import unnamed.RewardVideoPresenter;
import unnamed.SplashAdLoader;
import unnamed.SplashHandler;
import unnamed.TaskScheduler;
import unnamed.CommandListener;

public class HomeSplashActivity extends BaseSwipeActivity implements SplashHandler.MessageCallback, CommandListener {

    /**
     * Message code for a progress tick. Each tick shown below 100 schedules the next one.
     */
    private static final int WHAT_UPDATE_PROGRESS = 1002;

    private SplashAdLoader splashAd;
    /**
     * Built once with this activity as its callback, and used for every tick during the activity's
     * life.
     */
    private final SplashHandler handler = new SplashHandler(this);
    private ImageView bgImageView;
    private FrameLayout adContainer;
    private TextView descText;
    private ImageView wifiIcon;
    private ProgressBar progressBar;
    private TextView progressText;
    private RelativeLayout progressLayout;
    /**
     * The last percentage shown. handleMessage passes it back to updateProgress, which adds one.
     */
    private int progress;
    private AppConfig sidHelper;
    /**
     * Set only by an "exit" failure. Once set, gotoNextPage and onSuccess do nothing.
     */
    private boolean exiting;
    /**
     * Set as soon as an ad load starts, so onSuccess and the permission callback do not start a
     * second load.
     */
    private boolean splashLoaded;
    private RelativeLayout bottomLayout;

    @Override
    protected void initStatusBar() {
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.transparentStatusBar();
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.barColor("#ffffff");
        mImmersionBar.navigationBarColor("#ffffff");
        mImmersionBar.init();
    }

    @Override
    public void handleMessage(Message msg) {
        LogUtils.d("JLHomeSplashActivity", "handleMsg msg.what = " + msg.what);
        if (msg.what == WHAT_UPDATE_PROGRESS) {
            updateProgress(progress);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseHomeSplashEvent(CloseHomeSplashEvent event) {
        if (event != null) {
            // Type 1 only finishes the bar: 99 becomes 100, the bar layout hides after 80 ms and
            // the pending ticks are removed. Any other type leaves the screen.
            if (event.getType() == 1) {
                updateProgress(99);
            } else {
                gotoNextPage();
            }
            LogUtils.i("HomeActivity", "onCloseHomeSplashEvent");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.home_splash_activity);
        // Registered before the skipSplash branch, so the unregister in onDestroy always has a
        // matching register.
        EventBus.getDefault().register(this);
        bottomLayout = findViewById(R.id.bottom_lay);
        bgImageView = findViewById(R.id.image_bg);
        adContainer = findViewById(R.id.ad_splash_content);
        descText = findViewById(R.id.desTv);
        wifiIcon = findViewById(R.id.wifi_icon);
        progressBar = findViewById(R.id.progress);
        progressText = findViewById(R.id.progressTv);
        progressLayout = findViewById(R.id.progressLay);
        // A maximum of 100 matches the threshold at which updateProgress stops ticking.
        progressBar.setMax(100);

        // Skipping leaves at once, with no ad, no image and no ticks.
        if (AppApplication.skipSplash) {
            gotoNextPage();
            return;
        }

        // The default here is 0, while gotoNextPage reads the same key with a default of 1. When
        // the key is unset, the stored image URL is loaded and MainActivity is chosen.
        int toMainActivity = Hawk.get("KEY_TO_MAIN_ACTIVITY", 0);
        loadSplashImage(toMainActivity);
        wifiIcon.setBackgroundResource(R.mipmap.loading_icon_wifi);
        progressBar.setProgressDrawable(getDrawable(R.drawable.splash_tool_load_progressbar));
        descText.setTextColor(Color.parseColor("#3882FF"));
        progressText.setTextColor(Color.parseColor("#666666"));

        AnalyticsManager.getInstance().onEvent(AppApplication.getContext(), "count_splash");
        // The loader is created before loadSplashAd, which does nothing while splashAd is null.
        splashAd = new SplashAdLoader(this, adContainer, bottomLayout);
        initSid();
        loadSplashAd();
        // The first tick runs at once. Tick n shows n%, so 100% is reached after 99 × 390 = 38610
        // ms unless an event comes sooner.
        handler.sendEmptyMessage(WHAT_UPDATE_PROGRESS);
        RewardVideoPresenter.getInstance(this);
        FeedAdManager.getInstance(this);
        FullScreenVideoPresenter.getInstance(this);
    }

    private void initSid() {
        // The helper is created only for the old config, so sidHelper can stay null and onDestroy
        // checks for that.
        if (!AppConfig.switchConfig.isNewConfig()) {
            sidHelper = new AppConfig(this);
            String sid = SpUtils.getString("sid", this);
            sidHelper.load(sid);
        }
    }

    private void loadSplashAd() {
        if (splashAd != null) {
            // Marked before loading, so onSuccess does not start a second load.
            splashLoaded = true;
            splashAd.loadSplashAd();
            AnalyticsManager.getInstance().onEvent(AppApplication.getContext(), "count_splash_load");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (sidHelper != null) {
            sidHelper.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //拦截"BACK"和"HOME"按键的点击事件,不做任何响应
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs for any request code or result; loads the ad and starts the ticker only if
        // onCreate has not already done so.
        if (!splashLoaded) {
            loadSplashAd();
            if (handler != null) {
                handler.sendEmptyMessage(WHAT_UPDATE_PROGRESS);
            }
        }
    }

    @Override
    protected void onResume() {
        // Forwarded to the ad loader before super.onResume.
        if (splashAd != null) {
            splashAd.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (splashAd != null) {
            // The loader's onDestroy runs on every stop, but the field stays set, so a later
            // onResume still forwards to the same object.
            splashAd.onDestroy();
        }
    }

    private void updateProgress(int progress) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (progressText != null && progressBar != null && progressLayout != null) {
            // The parameter shadows the field. The incremented value is stored back, so a call
            // with 42 shows 43% and schedules the next tick in 390 ms.
            progress = progress + 1;
            this.progress = progress;
            LogUtils.d("JLHomeSplashActivity", "updateProgress = " + progress);
            // The layout is hidden 80 ms after 100% is drawn, and the re-check inside the task
            // covers an activity that closed during that delay.
            if (progress >= 100) {
                progressText.setText("加载中" + this.progress + "%");
                progressBar.setProgress(progress);
                TaskScheduler.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        if (!isFinishing() && !isDestroyed()) {
                            if (progressLayout != null) {
                                progressLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }, 80);
                // Clears every pending tick, so the bar stops at 100 even if a tick was already
                // queued.
                handler.removeCallbacksAndMessages(null);
            } else {
                // Set on every tick, which undoes an earlier hide if the progress restarts below
                // 100.
                progressLayout.setVisibility(View.VISIBLE);
                progressText.setText("加载中" + this.progress + "%");
                progressBar.setProgress(progress);
                handler.sendEmptyMessageDelayed(WHAT_UPDATE_PROGRESS, 390);
            }
        }


    }

    private void loadSplashImage(int toMainActivity) {
        if (bgImageView == null || isDestroyed() || isFinishing()) {
            return;
        }
        // The default is "", so the URL is null only if null was stored.
        String imageUrl = Hawk.get("KEY_SPLASH_LOADING_URL", "");
        // Value 1 uses the bundled loading_bg and ignores the stored URL.
        if (toMainActivity == 1) {
            bgImageView.setBackgroundResource(R.mipmap.loading_bg);
        } else {
            Log.e("JLHomeSplashActivity", "gif imageUrl = " + imageUrl + " toolSwitch = " + toMainActivity);
            // A .gif URL is loaded as an animated GIF in ARGB_8888 with a cached decoded resource.
            // Any other URL is a plain load. Both use loading_bg while loading, on error and for a
            // null model.
            if (imageUrl != null && imageUrl.endsWith(".gif")) {

                Glide.with(AppApplication.getContext()).
                        asGif()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .load(imageUrl)
                        .placeholder(R.mipmap.loading_bg)
                        .fallback(R.mipmap.loading_bg)
                        .error(R.mipmap.loading_bg)
                        .into(bgImageView);

            } else {
                Glide.with(AppApplication.getContext())
                        .load(imageUrl)
                        .fallback(R.mipmap.loading_bg)
                        .placeholder(R.mipmap.loading_bg)
                        .error(R.mipmap.loading_bg)
                        .into(bgImageView);
            }
        }
    }

    @Override
    public void onSuccess(int code, String msg) {

        // Once the "exit" action has run, the process ends anyway, so the exit block stays.
        if (isDestroyed() || isFinishing() || exiting) {
            return;
        }

        // Retries the ad only if no load was started.
        if (!splashLoaded) {
            loadSplashAd();
        }
        exiting = false;
        // The presenter singletons are fetched again with this activity, and the results are
        // discarded.
        RewardVideoPresenter.getInstance(this);
        FullScreenVideoPresenter.getInstance(this);
    }

    private void gotoNextPage() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // After "exit", leaving the screen is blocked while the process waits to end.
        if (exiting) {
            return;
        }

        // The default is true, so the guide opens until KEY_SHOW_GUIDE is stored as false.
        boolean showGuide = Hawk.get("KEY_SHOW_GUIDE", Boolean.TRUE);
        if (showGuide) {
            Intent intent = new Intent(HomeSplashActivity.this, GuideActivity.class);
            Bundle bundle = new Bundle();
            // The guide gets an empty bundle. The incoming extras are forwarded only to
            // MainActivity or HomeActivity.
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Intent intent;
            // With no stored value, MainActivity is the target.
            if (Hawk.get("KEY_TO_MAIN_ACTIVITY", 1) == 1) {
                intent = new Intent(HomeSplashActivity.this, MainActivity.class);
            } else {
                intent = new Intent(HomeSplashActivity.this, HomeActivity.class);
            }
            if (getIntent() != null && getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            startActivity(intent);
        }
        // The transition is applied after finish, giving a fade instead of the default slide.
        finish();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }

    @Override
    public void onFailure(String action) {
        // Only the "exit" action is handled, and any other action is ignored.
        if ("exit".equals(action)) {
            exiting = true;
            if (!isFinishing() && !isDestroyed()) {
                ToastUtils.showLongToast("您已成功注销账号，感谢您的使用！");
            }
            // Waits 5000 ms so the long toast can be read, then ends the process with status 0.
            TaskScheduler.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    try {
                        System.exit(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 5000);
        }
    }
}
