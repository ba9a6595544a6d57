package com.garrilix.wifi.vfun.model;

public class LockAutoTime {
    private String title;

    public LockAutoTime(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
