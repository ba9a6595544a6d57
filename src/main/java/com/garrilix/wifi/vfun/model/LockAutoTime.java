/*
 * Pairs a label for the lock settings with a delay in milliseconds, where 0 means lock at once.
 */
package com.garrilix.wifi.vfun.model;

public class LockAutoTime {
    private String title;
    private long time;

    public LockAutoTime(String title, long time) {
        this.title = title;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public long getTime() {
        return time;
    }
}
