/*
 * Reports the device's connectivity and formats byte counts. getNetworkType, isNetworkConnected
 * and isWifiConnected all read the active network from the ConnectivityManager of the application
 * context, so none of them needs a Context argument. getNetIp walks the network interfaces
 * instead. NETWORK_NO means there is no active connected network. NETWORK_UNKNOWN means a
 * connected network that is neither WiFi nor a listed mobile subtype.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.garrilix.AppApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

public class NetworkUtils {

    public enum NetworkType {
        NETWORK_WIFI, NETWORK_5G, NETWORK_4G, NETWORK_3G, NETWORK_2G, NETWORK_UNKNOWN, NETWORK_NO
    }

    /**
     * Returns null when the service is unavailable or no network is active, and callers treat both
     * cases as offline.
     */
    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) AppApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static NetworkType getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        // A network that exists but is still connecting also counts as NETWORK_NO.
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI;
        }
        // Any transport other than WiFi or mobile stops here, before the mobile subtype is looked
        // at.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.NETWORK_UNKNOWN;
        }
        // The mobile subtype picks the generation, and any subtype not listed below gives
        // NETWORK_UNKNOWN.
        switch (info.getSubtype()) {
            case 20: // TelephonyManager.NETWORK_TYPE_NR
                return NetworkType.NETWORK_5G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case 19: // LTE_CA
                return NetworkType.NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NetworkType.NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NetworkType.NETWORK_2G;
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        // Shares getNetworkType's rule, so a WiFi network that is still connecting gives false.
        return getNetworkType() == NetworkType.NETWORK_WIFI;
    }

    /**
     * The device's own IPv4 address on its active interface, or "" when it has none.
     */
    public static String getNetIp(Context context) {
        try {
            // Takes the first non-loopback IPv4 address in the order the interfaces and their
            // addresses are listed, so with several interfaces up the result depends on that
            // order; the context argument is not read.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("NetworkUtils", "getNetIp " + e);
        }
        return "";
    }

    /**
     * Bytes as text with one unit: "512B", "1.50KB", "2.00MB", "1.20GB".
     */
    public static String formatBytes(long bytes) {
        // Units step by 1024, and Math.abs lets negative counts pick the same unit; e.g. 1536
        // gives 1536 / 1024.0 = 1.5, printed "1.50KB", and Locale.US keeps the dot as the decimal
        // separator.
        if (Math.abs(bytes) < 1024) {
            return bytes + "B";
        } else if (Math.abs(bytes) < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", bytes / 1024.0);
        } else if (Math.abs(bytes) < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", bytes / (1024.0 * 1024));
        }
        // Everything from 1024^3 bytes up stays in GB, e.g. 5 * 1024^4 bytes prints "5120.00GB".
        return String.format(Locale.US, "%.2fGB", bytes / (1024.0 * 1024 * 1024));
    }
}
