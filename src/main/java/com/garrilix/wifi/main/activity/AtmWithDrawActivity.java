/*
 * Hosts a WithdrawAtmFragment in R.id.content, keeps the screen on while open, and records the
 * "count_into_chb" analytics event on each creation.
 */
package com.garrilix.wifi.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.garrilix.base.BaseSwipeActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.AnalyticsManager;

import unnamed.WithdrawAtmFragment;

public class AtmWithDrawActivity extends BaseSwipeActivity {
    private WithdrawAtmFragment withdrawFragment;

    private void initFragment() {

        // The fragment is created once per activity instance and reused if initFragment runs
        // again.
        if (withdrawFragment == null) {
            withdrawFragment = new WithdrawAtmFragment();
        }
        replaceFragment(withdrawFragment,R.id.content);
    }

    @Override
    public void onBackPressed() {
        // Back always opens HomeActivity with a fade transition and closes this screen, instead of
        // returning to the previous screen.
        Intent intent = new Intent(AtmWithDrawActivity.this, HomeActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);

        initFragment();

        AnalyticsManager.getInstance().onEvent(this,"count_into_chb");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
