/*
 * Keeps one shared instance whose two event methods accept a context and an event name and do
 * nothing with either.
 */
package com.garrilix.wifi.utils;

import android.content.Context;

/**
 * Stand-in for the analytics service: events are dropped.
 */
public class AnalyticsManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    public void onEvent(Context context, String event) {
    }

    public void trackEvent(Context context, String event) {
    }
}
