/*
 * flush has an empty body, so calling it has no effect.
 */
package com.garrilix.wifi.utils;

/**
 * Stand-in for the analytics service: nothing is queued, so there is nothing to flush.
 */
public class StatsUtils {

    public static void flush() {
    }
}
