/*
 * Finds the wlan0 interface among all network interfaces and formats its hardware address as
 * colon-separated uppercase hex pairs. Any exception during the walk is logged and gives "".
 */
package com.garrilix.wifi.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

public class NetUtils {

    /**
     * The MAC address of wlan0, or "" when it cannot be read.
     */
    public static String getMacFromHardware(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // The name match ignores case, and every other interface is skipped.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    // A wlan0 with no readable address ends the search with "".
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // The colon goes before every pair except the first, so six bytes give six
                    // pairs and five colons.
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Formatter treats a negative byte as unsigned, so -1 prints FF rather than a
                    // sign-extended value.
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogUtils.e("NetUtils", "getMacFromHardware " + e);
        }
        return "";
    }
}
