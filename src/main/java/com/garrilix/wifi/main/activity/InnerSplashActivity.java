/*
 * Shows a splash screen that, for position 13 with ads enabled, loads a splash ad over a
 * background image and runs a timed progress count; otherwise it forwards at once to the screen
 * chosen by the POSITION extra. onCreate reads the extra and either starts the ad, the background
 * and the first 1002 message, or calls navigateNext directly. The handler delivers 1002 back to
 * handleMessage, which drives updateProgress one percent per tick. A CloseHomeSplashEvent from
 * EventBus either jumps progress to 100 or navigates. The progress field is shared by the tick
 * loop and the event path.
 */
package com.garrilix.wifi.main.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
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
import com.garrilix.wifi.luckly.activity.CircleLotteryActivity;
import com.garrilix.wifi.luckly.activity.LuckyFlopActivity;
import com.garrilix.wifi.luckly.activity.LuckyRedActivity;
import com.garrilix.wifi.s.activity.DetectActivity;
import com.garrilix.wifi.s.activity.NSpeedActivity;
import com.garrilix.wifi.s.activity.SignalActivity;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.AnalyticsManager;
import com.garrilix.wifi.v.sample.CengNetActivity;
import com.garrilix.wifi.v.sample.SpeedActivity;
import com.garrilix.wifi.v.sample.SpeedUpActivity;
import com.garrilix.wifi.v.sample.WiFiCoolActivity;
import com.garrilix.wifi.vfun.activity.JunkFileActivity;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppConfig;
import unnamed.DelayedTask;
import unnamed.SplashAdLoader;
import unnamed.SplashHandler;
import unnamed.TaskScheduler;

/**
 * 启动屏主
 */
public class InnerSplashActivity extends BaseSwipeActivity implements SplashHandler.MessageCallback {
    /**
     * Intent extra key read in onCreate; its int value picks the target screen in navigateNext.
     */
    public static String EXTRA_POSITION = "POSITION";
    /**
     * Routes queued messages back to handleMessage on this activity; updateProgress both schedules
     * and clears its messages.
     */
    private final SplashHandler handler = new SplashHandler(this);
    private RelativeLayout bottomLayout;
    private ImageView backgroundImage;
    private FrameLayout adContainer;
    private RelativeLayout progressLayout;
    private ImageView wifiIcon;
    private ProgressBar progressBar;
    private TextView loadingText, progressText;
    private TextView descText;
    private SplashAdLoader splashAdHelper;
    /**
     * Target code from the intent, 0 when no extras were passed; values 1 to 14 map to screens in
     * navigateNext, and any other value starts no screen.
     */
    private int position;
    /**
     * Last percent shown; it starts at 0 and rises by one each tick, so the first tick shows 1%.
     */
    private int progress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.home_splash_activity);
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        if (null != intent && null != intent.getExtras()) {
            position = intent.getExtras().getInt(EXTRA_POSITION, 0);
        }
        LogUtils.d("JLHomeSplashActivity", "mPosition = " + position + "isAppOpenInnerSplash = " + AppConfig.appSwitch.isAppOpenScreenSwitch());
        bottomLayout = findViewById(R.id.bottom_lay);
        backgroundImage = findViewById(R.id.image_bg);
        adContainer = findViewById(R.id.ad_splash_content);
        descText = findViewById(R.id.desTv);
        wifiIcon = findViewById(R.id.wifi_icon);
        progressBar = findViewById(R.id.progress);
        progressText = findViewById(R.id.progressTv);
        progressLayout = findViewById(R.id.progressLay);
        // loadingText and descText are both bound to desTv, so the text set here and the colour
        // set below land on the same view.
        loadingText = findViewById(R.id.desTv);
        loadingText.setText("正在加载数据...");
        progressBar.setMax(100);
        // The ad and progress bar show only for position 13, with the open-screen switch on and
        // isCloseAllAd unset. Every other case forwards at once and loads no ad.
        if (!AppApplication.isCloseAllAd && position == 13 && AppConfig.appSwitch.isAppOpenScreenSwitch()) {
            // Stored flag; 1 selects the bundled background, and any other value loads the stored
            // splash URL.
            int toolSwitch = Hawk.get("KEY_TO_MAIN_ACTIVITY", 0);
            loadBackground(toolSwitch);
            wifiIcon.setBackgroundResource(R.mipmap.loading_icon_wifi);
            progressBar.setProgressDrawable(getDrawable(R.drawable.splash_tool_load_progressbar));
            descText.setTextColor(Color.parseColor("#3882FF"));
            progressText.setTextColor(Color.parseColor("#666666"));
            splashAdHelper = new SplashAdLoader(this, adContainer, bottomLayout);
            startSplashAd();
            // Starts the progress loop at once; each later tick is queued by updateProgress.
            handler.sendEmptyMessage(1002);
        } else {
            navigateNext();
        }
    }

    /**
     * 拉开屏广告
     */
    private void startSplashAd() {
        if (splashAdHelper != null) {
            splashAdHelper.loadSplashAd();
            AnalyticsManager.getInstance().onEvent(AppApplication.getContext(), "count_splash_load");
        }
    }

    private void loadBackground(int toolSwitch) {
        // Skips all work when the view is missing or the activity is already closing.
        if (backgroundImage == null || isDestroyed() || isFinishing())
            return;
        String imageUrl = Hawk.get("KEY_SPLASH_LOADING_URL", "");
        if (1 == toolSwitch) {
            backgroundImage.setBackgroundResource(R.mipmap.loading_bg);
        } else {
            Log.e("JLHomeSplashActivity", "gif imageUrl = " + imageUrl + " toolSwitch = " + toolSwitch);
            // A .gif URL is decoded as an animated GIF in ARGB_8888 with its decoded resource
            // disk-cached; placeholder, fallback and error all show loading_bg, so a failed load
            // keeps the bundled image.
            if (null != imageUrl && imageUrl.endsWith(".gif")) {
                Glide.with(AppApplication.getContext()).asGif().diskCacheStrategy(DiskCacheStrategy.RESOURCE).format(DecodeFormat.PREFER_ARGB_8888).load(imageUrl).placeholder(R.mipmap.loading_bg).fallback(R.mipmap.loading_bg).error(R.mipmap.loading_bg).into(backgroundImage);
            } else {
                // Non-GIF URLs use default decoding with the same loading_bg for placeholder,
                // fallback and error.
                Glide.with(AppApplication.getContext()).load(imageUrl).fallback(R.mipmap.loading_bg).placeholder(R.mipmap.loading_bg).error(R.mipmap.loading_bg).into(backgroundImage);
            }
        }
    }

    private void navigateNext() {
        // Keeps a second call, such as an event arriving after the first navigation, from starting
        // another screen.
        if (isFinishing() || isDestroyed())
            return;
        switch (position) {
            case 1:
                startActivity(new Intent(this, LuckyFlopActivity.class));
                break;
            case 2:
                startActivity(new Intent(this, CircleLotteryActivity.class));
                break;
            case 3:
                startActivity(new Intent(this, LuckyRedActivity.class));
                break;
            case 4:
                startActivity(new Intent(this, DimensionActivity.class));
                break;
            case 5:
                startActivity(new Intent(this, DetectActivity.class));
                break;
            case 6:
                startActivity(new Intent(this, WiFiCoolActivity.class));
                break;
            case 7:
                startActivity(new Intent(this, SpeedActivity.class));
                break;
            case 8:
                startActivity(new Intent(this, SignalActivity.class));
                break;
            case 9:
                startActivity(new Intent(this, NSpeedActivity.class));
                break;
            case 10:
                startActivity(new Intent(this, AtmWithDrawActivity.class));
                break;
            case 11:
                startActivity(new Intent(this, CengNetActivity.class));
                break;
            case 12:
                startActivity(new Intent(this, SpeedUpActivity.class));
                break;
            case 13:
                startActivity(new Intent(this, HomeActivity.class));
                break;
            case 14:
                startActivity(new Intent(this, JunkFileActivity.class));
                break;
        }
        // Finishes even for an unmatched position; for example, position 0 with no extras starts
        // nothing and just closes with the fade.
        finish();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }

    /**
     * Sets the shown percent to the argument plus one. Below 100 it shows the layout and queues
     * the next 1002 tick 390 ms later, so counting from 0 to 100 takes 100 ticks with 99 delays,
     * about 38.6 s. At 100 or more it shows the final value, hides the layout 80 ms later and
     * clears every pending handler message, which ends the loop.
     */
    private void updateProgress(int progress) {
        if (isFinishing() || isDestroyed())
            return;
        if (progressText == null || progressBar == null || progressLayout == null)
            return;

        this.progress = progress + 1;
        LogUtils.d("JLHomeSplashActivity", "updateProgress = " + this.progress);
        if (this.progress >= 100) {
            progressText.setText("加载中" + this.progress + "%");
            progressBar.setProgress(this.progress);
            TaskScheduler.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    // Checked again because the activity may close during the 80 ms delay.
                    if (!isFinishing() && !isDestroyed() && progressLayout != null) {
                        progressLayout.setVisibility(View.GONE);
                    }
                }
            }, 80);
            // Passing null removes all callbacks and messages of this handler, including the
            // already queued next tick.
            handler.removeCallbacksAndMessages(null);
        } else {
            progressLayout.setVisibility(View.VISIBLE);
            progressText.setText("加载中" + this.progress + "%");
            progressBar.setProgress(this.progress);
            handler.sendEmptyMessageDelayed(1002, 390);
        }
    }

    @Override
    protected void initStatusBar() {
        // Transparent status bar with white bar colours and content fitted to system windows.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .fitsSystemWindows(true)
                .barColor("#ffffff")
                .navigationBarColor("#ffffff")
                .init();
    }

    @Override
    public void handleMessage(Message msg) {
        LogUtils.d("JLHomeSplashActivity", "handleMsg msg.what = " + msg.what);
        switch (msg.what) {
            case 1002:
                // Passes the current field, so each tick moves one percent past the last shown
                // value.
                updateProgress(progress);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseHomeSplashEvent(CloseHomeSplashEvent event) {
        if (event != null) {
            // Type 1 jumps to 100% through updateProgress(99) and stops the ticks without leaving
            // the screen; any other type leaves through navigateNext.
            if (event.getType() == 1) {
                updateProgress(99);
            } else {
                navigateNext();
            }
            LogUtils.i("HomeActivity", "onCloseHomeSplashEvent");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; EventBus keeps the subscriber referenced until
        // it is unregistered.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are consumed here, so neither reaches the default key handling while this
        // screen is shown.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // The ad loader is resumed before the base class; it is null when no ad was started.
        if (splashAdHelper != null) {
            splashAdHelper.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The loader is torn down as soon as the activity stops, not in onDestroy.
        if (splashAdHelper != null) {
            splashAdHelper.onDestroy();
        }
    }
}
