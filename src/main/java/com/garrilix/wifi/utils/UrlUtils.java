/*
 * Splits links into web addresses and in-app dispatch targets. The four later methods are aliases
 * of isDispatchLink and getDispatchId.
 */
package com.garrilix.wifi.utils;

import android.text.TextUtils;

/**
 * Links that are not web addresses name an in-app target, either bare ("about") or after a scheme
 * ("app://about").
 */
public class UrlUtils {

    public static boolean isDispatchLink(String link) {
        // The prefix test is case-sensitive, and null or "" is never a dispatch link.
        return !TextUtils.isEmpty(link) && !link.startsWith("http://") && !link.startsWith("https://");
    }

    public static String getDispatchId(String link) {
        int index = link.indexOf("://");
        return index < 0 ? link : link.substring(index + 3);
    }

    public static boolean isDispatchUrl(String url) {
        return isDispatchLink(url);
    }

    public static String getDispatchType(String url) {
        return getDispatchId(url);
    }

    public static boolean isInternalUrl(String url) {
        return isDispatchLink(url);
    }

    public static String getUrlAction(String url) {
        return getDispatchId(url);
    }
}
