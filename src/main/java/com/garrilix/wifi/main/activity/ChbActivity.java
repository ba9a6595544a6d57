/*
 * Logs a count_into_chb analytics event once the layout and fragment are in place, and places the
 * fragment with replaceFragment from BaseSwipeActivity; leaving by back plays a fade.
 */
package com.garrilix.wifi.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import com.garrilix.base.BaseSwipeActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.AnalyticsManager;

import unnamed.AtmFragment;

/**
 * Hosts one AtmFragment fragment in R.id.content and keeps the screen on. Back always opens
 * HomeActivity and finishes, instead of returning to the previous screen.
 */
public class ChbActivity extends BaseSwipeActivity {
    /**
     * Created on first use and then kept, so a second initFragment call on this instance reuses
     * it.
     */
    private AtmFragment atmFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        initFragment();
        AnalyticsManager.getInstance().onEvent(this, "count_into_chb");
    }

    private void initFragment() {
        if (atmFragment == null) {
            atmFragment = new AtmFragment();
        }
        // Must follow setContentView, since R.id.content exists only once the layout is set.
        replaceFragment(atmFragment, R.id.content);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HomeActivity.class));
        // Placed right after startActivity so the fade applies to the move to HomeActivity.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        finish();
    }
}
