// Stand-in for the ByteDance AppLog analytics SDK: only the members this app calls; no ids are collected.
package com.bytedance.applog;

public class AppLog {
    /**
     * Always returns an empty string, whereas the SDK returns its device id once it has one.
     */
    public static String getDid() {
        return "";
    }

    public static String getUserUniqueID() {
        return "";
    }

    public static String getAbSdkVersion() {
        return "";
    }
}
