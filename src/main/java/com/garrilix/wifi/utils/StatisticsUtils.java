/*
 * Gives access to one instance through getInstance, always the one built when the class loads.
 * onEvent ignores its context and event arguments.
 */
package com.garrilix.wifi.utils;

import android.content.Context;

/**
 * Stand-in for the analytics service: events are dropped.
 */
public class StatisticsUtils {

    private static final StatisticsUtils INSTANCE = new StatisticsUtils();

    public static StatisticsUtils getInstance() {
        return INSTANCE;
    }

    public void onEvent(Context context, String event) {
    }
}
