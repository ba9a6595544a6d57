/*
 * Shows a scan result fragment on a screen that stays awake. onCreate adds the keep-screen-on
 * window flag, inflates a fragment container layout and places one ScanResultFragment into
 * R.id.content.
 */
package com.garrilix.wifi.vfun.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.garrilix.base.BaseSwipeActivity;
import com.garrilix.wifi.R;

import unnamed.ScanResultFragment;

public class AntivirusActivity extends BaseSwipeActivity {
    private ScanResultFragment scanFragment;
    private void showFragment() {
        // Reuses the fragment made earlier by this instance, so replaceFragment always gets the
        // same object.
        if (scanFragment == null) {
            scanFragment = ScanResultFragment.newInstance(true);
        }
        replaceFragment(scanFragment, R.id.content);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        showFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
