/*
 * Reads the channel name from the app's manifest meta-data and wraps it in a ChannelInfo. A
 * missing, empty or unreadable value gives null, so every caller must handle null.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.meituan.android.walle.ChannelInfo;

/**
 * The install channel, read from the manifest meta-data "UMENG_CHANNEL"; null when none is set.
 */
public class ChannelUtils {

    /**
     * Eager shared instance with no other state, so each call reads the manifest again.
     */
    private static final ChannelUtils INSTANCE = new ChannelUtils();

    public static ChannelUtils getInstance() {
        return INSTANCE;
    }

    public ChannelInfo getChannelInfo(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A numeric value such as "100" arrives as an Integer.
            Object value = info.metaData == null ? null : info.metaData.get("UMENG_CHANNEL");
            // toString turns whatever type the bundle stored into text, so 100 becomes "100".
            String channel = value == null ? null : value.toString();
            // An empty string counts as no channel, the same as a missing one.
            return TextUtils.isEmpty(channel) ? null : new ChannelInfo(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
