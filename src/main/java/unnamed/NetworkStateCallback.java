/*
 * Extends WifiEventCallback, so one listener gets both list results and progress. onConnectFailed
 * names the network that failed by its SSID.
 */
package unnamed;

import com.garrilix.wifi.v.sample.bean.AccessPoint;

import java.util.List;

/**
 * What WifiListProvider reports: the scanned list, the WiFi state before listing (WifiListProvider.STATUS_*),
 * a failed connection, and (through WifiEventCallback) the progress of the network being connected.
 */
public interface NetworkStateCallback extends WifiEventCallback {
    void onWifiListUpdated(List<AccessPoint> wifiList);

    void onPreStatusChanged(int openPreStatus);

    void onConnectFailed(String ssid);
}
