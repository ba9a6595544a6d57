/*
 * Runs NetSpeedFragment in a swipe-back screen that keeps the display on, with swipe enabled and
 * white status and navigation bars.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseSwipeActivity;
import com.garrilix.wifi.R;

import unnamed.NetSpeedFragment;

public class SpeedActivity extends BaseSwipeActivity {
    private NetSpeedFragment fragment;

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
            fragment = NetSpeedFragment.newInstance(false);
        }
        replaceFragment(fragment, R.id.content);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Dropping the support library's saved fragment state means a recreated activity does not
        // restore the old fragment, so initFragment adds a new one.
        savedInstanceState.putParcelable("android:support:fragments", null);
    }

    @Override
    protected void onSwipeBack() {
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
