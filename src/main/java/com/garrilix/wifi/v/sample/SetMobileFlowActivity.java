/*
 * Shows one lazily built fragment in the content container of a swipe-capable screen that keeps
 * the display on. Unlike its sibling screens, it uses the plain fragment layout and never sets
 * swipeEnabled.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.garrilix.base.BaseSwipeActivity;
import com.garrilix.wifi.R;

import unnamed.SetMobileFlowFragment;

public class SetMobileFlowActivity extends BaseSwipeActivity {
    private SetMobileFlowFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        initFragment();
    }

    private void initFragment() {
        if (fragment == null) {
            fragment = SetMobileFlowFragment.newInstance();
        }
        replaceFragment(fragment, R.id.content);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
