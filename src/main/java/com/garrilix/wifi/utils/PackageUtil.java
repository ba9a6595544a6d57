/*
 * Checks for an installed app by package name and opens a link inside a named app, both through
 * the PackageManager of the given context.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class PackageUtil {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the link in the given app; if the app cannot take the link, the app is just launched.
     */
    public static void openApp(Context context, String packageName, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setPackage(packageName);
        // NEW_TASK lets a context that is not an Activity start the activity; the launch intent
        // built below is a new object, so the flag is set again there.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // There is no launchable activity, e.g. the app is not installed, so nothing is
            // started.
            if (intent == null) {
                return;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
