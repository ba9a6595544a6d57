/*
 * Forwards link checks to UrlUtils; getDispatchTarget returns UrlUtils.getDispatchId for the same
 * link.
 */
package com.garrilix.wifi.utils;

public class LinkUtils {

    public static boolean isDispatchLink(String link) {
        return UrlUtils.isDispatchLink(link);
    }

    public static String getDispatchTarget(String link) {
        return UrlUtils.getDispatchId(link);
    }
}
