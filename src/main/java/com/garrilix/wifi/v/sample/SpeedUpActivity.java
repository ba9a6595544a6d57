/*
 * Hosts SpeedUpFragment in a swipe-back screen that keeps the display on and passes every launch
 * extra to the fragment as its arguments. When launched with IsWiFiGuide true, it records an
 * analytics event and blocks the back button. The block lasts until a GuideEnableEvent with the
 * matching send id arrives on the event bus. Swiping back asks the fragment to refresh.
 */
package com.garrilix.wifi.v.sample;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseSwipeActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GuideEnableEvent;
import com.garrilix.wifi.utils.AnalyticsManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.SpeedUpFragment;

public class SpeedUpActivity extends BaseSwipeActivity {
    private SpeedUpFragment fragment;
    /**
     * Read from the launch intent; while it is true, onBackPressed ignores back presses.
     */
    private boolean isWiFiGuide;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_ad_fragment);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        swipeEnabled = true;
        initFragment();
    }

    private void initFragment() {
        if (fragment == null) {
            fragment = SpeedUpFragment.newInstance();

            // The intent is read only when the fragment is first built, so a reused fragment keeps
            // its first arguments and guide flag.
            Intent intent = getIntent();
            if (intent != null) {
                isWiFiGuide = intent.getBooleanExtra("IsWiFiGuide", false);
                if (isWiFiGuide) {
                    AnalyticsManager.getInstance().trackEvent(AppApplication.getContext(), "count_yjjs_yd");
                }
                fragment.setArguments(intent.getExtras());
            }
        }
        replaceFragment(fragment, R.id.content);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuideEnableEvent(GuideEnableEvent guideEnableEvent) {
        // Only this send id clears the flag; other guide events leave back blocked.
        if (guideEnableEvent != null && "KEY_WIFI_GUIDE_MARKET_1".equals(guideEnableEvent.getSendId())) {
            isWiFiGuide = false;
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // With the saved fragment state nulled, a recreated activity builds a fresh fragment
        // through initFragment, which also reads the intent again.
        savedInstanceState.putParcelable("android:support:fragments", null);
    }

    @Override
    protected void onSwipeBack() {
        if (fragment != null) {
            fragment.refresh();
        }
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .fullScreen(false)
                .keyboardEnable(false)
                .fitsSystemWindows(true)
                .barColor("#ffffff")
                .navigationBarColor("#ffffff")
                .init();
    }

    @Override
    public void onBackPressed() { if (isWiFiGuide) return; super.onBackPressed();}
}
