/*
 * Rewrites the density values in place on both the application's and the activity's
 * DisplayMetrics, derived from the system's physical width. It must run before the activity
 * inflates views, because sizes converted earlier keep the old density.
 */
package com.garrilix.wifi.utils;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen adaptation: scales the density so the screen is 360 dp wide, for the app and the activity.
 */
public class DisplayUtils {

    public static void adapt(Application application, Activity activity) {
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        // A width of 1080 px divided by 360 gives 3.0, so one dp is 3 px and the full width is 360
        // dp.
        float density = system.widthPixels / 360f;
        // The user's font scale survives: a system ratio of 1.15 makes the scaled density 3.45.
        float scaledDensity = density * (system.scaledDensity / system.density);
        // 160 × 3.0 gives 480, truncated to int for fractional densities.
        int densityDpi = (int) (160 * density);
        // Both sets are written because views and resources resolved through either context read
        // that context's own metrics.
        for (DisplayMetrics metrics : new DisplayMetrics[]{application.getResources().getDisplayMetrics(),
                activity.getResources().getDisplayMetrics()}) {
            metrics.density = density;
            metrics.scaledDensity = scaledDensity;
            metrics.densityDpi = densityDpi;
        }
    }
}
