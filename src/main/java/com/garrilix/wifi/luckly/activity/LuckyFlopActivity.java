/*
 * Holds no state of its own; the placed fragment does the work.
 */
package com.garrilix.wifi.luckly.activity;

import android.os.Bundle;

import com.garrilix.base.BaseSwipeActivity;
import com.garrilix.wifi.R;

import unnamed.LuckyFlopFragment;

/**
 * Hosts LuckyFlopFragment in R.id.content.
 */
public class LuckyFlopActivity extends BaseSwipeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // The layout is set first, so the container id exists when the fragment is placed.
        replaceFragment(new LuckyFlopFragment(), R.id.content);
    }
}
