/*
 * Hosts WiFiCoolFragment in a swipe-back screen that keeps the display on, with swipe enabled and
 * white system bars. The fragment is created once, placed in the content container, and notified
 * through its onSwipeBack when the user swipes back.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseSwipeActivity;
import com.garrilix.wifi.R;

import unnamed.WiFiCoolFragment;

public class WiFiCoolActivity extends BaseSwipeActivity {
    private WiFiCoolFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_ad_fragment);
        swipeEnabled = true;
        initFragment();
    }

    private void initFragment() {
        if (fragment == null) {
            // Created only on the first call, so a repeated initFragment adds the same instance
            // again.
            fragment = WiFiCoolFragment.newInstance();
        }
        replaceFragment(fragment, R.id.content);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onSwipeBack() {
        if (fragment != null) {
            fragment.onSwipeBack();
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

    @Override public void onBackPressed() { super.onBackPressed();}
}
