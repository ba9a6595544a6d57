/*
 * Hosts one fragment in a swipe-back screen that keeps the display on, but only while the device
 * is on WiFi. Otherwise it shows a toast and closes at once. The fragment is built lazily, placed
 * in the content container, and told when the user swipes back.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseSwipeActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.WifiUtils;

import unnamed.CengNetFragment;

public class CengNetActivity extends BaseSwipeActivity {
    private CengNetFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_ad_fragment);
        // The WiFi check runs after the layout is set, so a disconnected device still inflates the
        // layout before finishing. On that path swipeEnabled is never set and no fragment is
        // added.
        if (WifiUtils.isWifiConnected(this)) {
            swipeEnabled = true;
            initFragment();
        } else {
            ToastUtils.show("请先连接WiFi");
            this.finish();
        }
    }

    private void initFragment() {
        if (fragment == null) {
            fragment = CengNetFragment.newInstance();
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
        // Replacing the support library's saved fragment state with null stops a recreated
        // activity from restoring the old fragment, so initFragment adds a fresh one instead.
        savedInstanceState.putParcelable("android:support:fragments", null);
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
