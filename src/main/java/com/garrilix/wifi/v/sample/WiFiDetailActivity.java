/*
 * Shows one access point parsed from the "AccessPoint" extra, and closes at once when the extra is
 * missing. Name, state, signal and security always come from that object. IP address and speed are
 * filled only when the system's current connection has the same quoted SSID.
 */
package com.garrilix.wifi.v.sample;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.TextView;

import com.garrilix.base.BaseActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.v.sample.bean.AccessPoint;

import java.util.Locale;

/**
 * Details of the network passed as extra "AccessPoint": state, signal, security, and for the
 * connected network its IP address and link speed.
 */
public class WiFiDetailActivity extends BaseActivity {
    /**
     * Signal labels from weakest to strongest, indexed by getLevel clamped to the range 0 to 3.
     */
    private static final String[] LEVELS = {"弱", "一般", "较强", "强"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_detail);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        AccessPoint ap = getIntent().getParcelableExtra("AccessPoint");
        if (ap == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.nameTv)).setText(ap.ssid);
        ((TextView) findViewById(R.id.stateTv)).setText(ap.getStatusString());
        ((TextView) findViewById(R.id.signalTv)).setText(LEVELS[Math.max(0, Math.min(3, ap.getLevel()))]);
        ((TextView) findViewById(R.id.securityTv)).setText(ap.secured ? "加密" : "开放");
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (info != null && ap.getQuotedSsid().equals(info.getSSID())) {
            int ip = info.getIpAddress();
            ((TextView) findViewById(R.id.ipTv)).setText(String.format(Locale.US, "%d.%d.%d.%d",
                    ip & 0xff, ip >> 8 & 0xff, ip >> 16 & 0xff, ip >> 24 & 0xff));
            ((TextView) findViewById(R.id.speedTv)).setText(info.getLinkSpeed() + "Mbps");
        }
    }
}
