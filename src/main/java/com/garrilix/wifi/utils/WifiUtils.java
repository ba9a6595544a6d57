/*
 * Helps with WiFi state for the current connection and for saved networks. WifiManager is always
 * taken from the application context. isWifiConnected instead asks the ConnectivityManager whether
 * the active network is WiFi and connected. getSsid is the single source of the SSID;
 * getCurrentSsid, getWifiName and getDetectTitle reach it under other names, the last two with the
 * application context, and clearPassword is an alias of clearSavedPassword.
 */
package com.garrilix.wifi.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.garrilix.AppApplication;

import java.util.List;

public class WifiUtils {

    private static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        // A missing service counts as WiFi being off.
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static WifiInfo getConnectionInfo(Context context) {
        return getWifiManager(context).getConnectionInfo();
    }

    /**
     * The connected network's SSID without quotes, or "" when none is known.
     */
    public static String getSsid(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // The system reports WifiManager.UNKNOWN_SSID when it cannot name the network, and that or
        // a null SSID gives "".
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return "";
        }
        // The SSID comes quoted, e.g. "\"Home\"" becomes "Home", and quotes inside the name are
        // removed too.
        return info.getSSID().replace("\"", "");
    }

    public static String getCurrentSsid(Context context) {
        return getSsid(context);
    }

    public static String getWifiName() {
        return getSsid(AppApplication.getContext());
    }

    // The detection page is titled with the network it checks.
    public static String getDetectTitle() {
        return getWifiName();
    }

    /**
     * The security guide follows the WiFi tab guide only while WiFi is on.
     */
    public static boolean shouldShowGuide(Activity activity) {
        // Reads only whether WiFi is enabled, not whether it is connected.
        return isWifiEnabled(activity);
    }

    /**
     * Forgets the saved network with this SSID (quoted or not), so its wrong password is dropped.
     */
    public static void clearSavedPassword(String ssid, Activity activity) {
        WifiManager wifiManager = getWifiManager(activity);
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (ssid == null || configs == null) {
            return;
        }
        String name = ssid.replace("\"", "");
        for (WifiConfiguration config : configs) {
            // Both sides are unquoted before comparing, and every saved entry with that name is
            // removed, not only the first.
            if (config.SSID != null && name.equals(config.SSID.replace("\"", ""))) {
                wifiManager.removeNetwork(config.networkId);
            }
        }
        // Persists the removals made in the loop.
        wifiManager.saveConfiguration();
    }

    public static void clearPassword(String ssid, Activity activity) {
        clearSavedPassword(ssid, activity);
    }
}
