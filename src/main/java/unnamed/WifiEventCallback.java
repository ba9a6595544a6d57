/*
 * Host callback with two entry points; the status values apply only to onWifiItemClicked.
 */
package unnamed;

import com.garrilix.wifi.v.sample.bean.AccessPoint;

/**
 * Taps on the WiFi row of the home list: status 0 = tapped, 1 = connection progress, 2 = details.
 */
public interface WifiEventCallback {
    void onWifiItemClicked(AccessPoint accessPoint, int status);

    void onWifiTabSelected(int pos);
}
