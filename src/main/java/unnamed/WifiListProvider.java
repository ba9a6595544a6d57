/*
 * Holds the current access point list and reports through a NetworkStateCallback.
 * onPreStatusChanged fires when the screen state changes, and onWifiListUpdated on every rebuild.
 * onWifiItemClicked with status 1 marks connection progress, and onConnectFailed marks an
 * authentication failure. startScan registers one receiver whose broadcasts drive refreshWifiList,
 * and stopScan or release must be called to unregister it. The connecting flag is set by the
 * screen and cleared by the receiver, and it decides whether an authentication error is reported.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.garrilix.wifi.v.sample.bean.AccessPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The nearby WiFi networks for the home list: scan results joined with the saved configurations and the
 * connection state, refreshed on the WiFi broadcasts while scanning.
 */
public class WifiListProvider {
    public static final int STATUS_WIFI_OFF = 1;
    public static final int STATUS_SCANNING = 2;
    public static final int STATUS_LIST = 3;
    public static final int STATUS_NO_PERMISSION = 4;

    private final Activity activity;
    private final NetworkStateCallback callback;
    private final WifiManager wifiManager;
    private List<AccessPoint> wifiList = new ArrayList<>();
    /**
     * Last NetworkInfo from a network state broadcast; it stays null until one arrives and is
     * passed to each AccessPoint's state update.
     */
    private NetworkInfo networkInfo;
    private boolean scanning;
    private int reportedStatus;
    /**
     * True only between onConnectStarted and a connected broadcast, a reported failure or
     * onConnectEnded.
     */
    private boolean connecting;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Reaching a connected state ends the pending connect, so a later authentication
                // error is not blamed on it.
                if (networkInfo != null && networkInfo.isConnected()) {
                    connecting = false;
                }
            } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())
                    && intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1) == WifiManager.ERROR_AUTHENTICATING
                    && WifiInfo.getDetailedStateOf((SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE))
                    == NetworkInfo.DetailedState.DISCONNECTED) {
                // Reached only on a supplicant change with an authentication error whose state
                // maps to DISCONNECTED. The failure is reported once per connect and the flag is
                // cleared, and the return skips the list refresh.
                if (connecting) {
                    connecting = false;
                    callback.onConnectFailed(wifiManager.getConnectionInfo().getSSID());
                }
                return;
            }
            // Scan results, WiFi on or off changes, network state changes and other supplicant
            // changes all rebuild the list.
            refreshWifiList();
        }
    };

    public WifiListProvider(Activity activity, NetworkStateCallback callback) {
        this.activity = activity;
        this.callback = callback;
        wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The screen started a connect: only a failure of that connect is handed back to it, until it connects, fails or
     * is ended by the screen (onConnectEnded).
     */
    public void onConnectStarted() {
        connecting = true;
    }

    /**
     * The screen gave up its connect (its timeout): later failures are not its own.
     */
    public void onConnectEnded() {
        connecting = false;
    }

    public List<AccessPoint> getWifiList() {
        return wifiList;
    }

    public int getOpenPreStatus() {
        // WiFi being off wins over a missing permission, and either wins over the list; for
        // example, WiFi on, permission granted and an empty list give STATUS_SCANNING.
        if (!wifiManager.isWifiEnabled()) {
            return STATUS_WIFI_OFF;
        }
        if (!hasLocationPermission()) {
            return STATUS_NO_PERMISSION;
        }
        return wifiList.isEmpty() ? STATUS_SCANNING : STATUS_LIST;
    }

    public void startScan() {
        // The flag keeps the receiver registered at most once. Each call still requests a new scan
        // and refreshes from the results already available.
        if (!scanning) {
            scanning = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            activity.registerReceiver(receiver, filter);
        }
        wifiManager.startScan();
        refreshWifiList();
    }

    public void stopScan() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the flag guards the call.
        if (scanning) {
            scanning = false;
            activity.unregisterReceiver(receiver);
        }
    }

    public void release() {
        stopScan();
    }

    /**
     * Rebuilds the list (one entry per SSID, the connected network first, then by signal) and reports it,
     * the state when it changed, and as progress (status 1) each network whose connection state changed.
     */
    public void refreshWifiList() {
        // A new list is built and swapped in whole, so a list obtained earlier from getWifiList is
        // not changed by later refreshes.
        List<AccessPoint> list = new ArrayList<>();
        List<WifiConfiguration> saved = getConfiguredNetworks();
        WifiInfo info = wifiManager.getConnectionInfo();
        WifiConfiguration current = getCurrentNetwork();
        List<AccessPoint> changed = new ArrayList<>();
        List<ScanResult> results = wifiManager.getScanResults();
        // With WiFi off or no permission, the list stays empty, yet it is still sorted, stored and
        // reported below.
        if (results != null && getOpenPreStatus() != STATUS_WIFI_OFF && hasLocationPermission()) {
            for (ScanResult result : results) {
                AccessPoint ap = new AccessPoint(activity, result);
                // Networks with an empty SSID are skipped, and list.contains relies on AccessPoint
                // equality to drop repeats.
                if (TextUtils.isEmpty(result.SSID) || list.contains(ap)) {
                    continue;
                }
                for (WifiConfiguration config : saved) {
                    // WifiConfiguration keeps the SSID in double quotes, hence the quoted form; if
                    // several saved entries match, the last one is kept.
                    if (ap.getQuotedSsid().equals(config.SSID)) {
                        ap.setConfig(config);
                    }
                }
                // Entries whose state changed are collected here and reported only after the new
                // list has gone out.
                if (ap.updateNetworkState(current, info, networkInfo)) {
                    changed.add(ap);
                }
                list.add(ap);
            }
        }
        Collections.sort(list);
        wifiList = list;
        // reportedStatus starts at 0, which matches no STATUS constant, so the first refresh
        // always reports. After that only changes are reported, for example 2 and then 3 once the
        // first networks appear.
        if (reportedStatus != getOpenPreStatus()) {
            reportedStatus = getOpenPreStatus();
            callback.onPreStatusChanged(reportedStatus);
        }
        // Sent on every refresh, even when the list is empty or unchanged.
        callback.onWifiListUpdated(list);
        for (AccessPoint ap : changed) {
            callback.onWifiItemClicked(ap, 1);
        }
    }

    public List<AccessPoint> getSavedAccessPoints() {
        List<AccessPoint> list = new ArrayList<>();
        for (WifiConfiguration config : getConfiguredNetworks()) {
            // Built from the saved configurations alone, so networks out of range are included;
            // the list is empty without the location permission.
            list.add(new AccessPoint(config));
        }
        return list;
    }

    /**
     * The saved configuration of the connected network, or null.
     */
    public WifiConfiguration getCurrentNetwork() {
        WifiInfo info = wifiManager.getConnectionInfo();
        for (WifiConfiguration config : getConfiguredNetworks()) {
            // Matched by networkId; with no connection info the loop finds nothing, and null is
            // returned.
            if (info != null && config.networkId == info.getNetworkId()) {
                return config;
            }
        }
        return null;
    }

    private List<WifiConfiguration> getConfiguredNetworks() {
        // Reading saved networks is gated on the location permission here. A null answer also
        // becomes an empty list, so callers can loop without checks.
        List<WifiConfiguration> saved = hasLocationPermission() ? wifiManager.getConfiguredNetworks() : null;
        return saved == null ? Collections.<WifiConfiguration>emptyList() : saved;
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }
}
