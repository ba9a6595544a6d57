/*
 * Both entry points apply the same 360 dp width adaptation from DisplayUtils to the application
 * and to the given activity.
 */
package com.garrilix.wifi.utils;

import android.app.Activity;
import android.app.Application;

public class ActivityUtils {

    public static void setupActivity(Application application, Activity activity) {
        DisplayUtils.adapt(application, activity);
    }

    public static void init(Application application, Activity activity) {
        DisplayUtils.adapt(application, activity);
    }
}
