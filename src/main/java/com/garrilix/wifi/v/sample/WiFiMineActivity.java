/*
 * Offers two menu entries, each starting its page on top of this one: the mobile data plan in
 * SetMobileFlowActivity and SettingActivity. Back only finishes, and this page stays below them in
 * the back stack.
 */
package com.garrilix.wifi.v.sample;

import android.content.Intent;
import android.os.Bundle;

import com.garrilix.base.BaseActivity;
import com.garrilix.wifi.R;

/**
 * The WiFi tab's "mine" page: the mobile data plan and the settings.
 */
public class WiFiMineActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_mine);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.flowPlanTv).setOnClickListener(v -> startActivity(new Intent(this, SetMobileFlowActivity.class)));
        findViewById(R.id.settingTv).setOnClickListener(v -> startActivity(new Intent(this, SettingActivity.class)));
    }
}
