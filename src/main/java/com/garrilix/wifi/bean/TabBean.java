package com.garrilix.wifi.bean;

public class TabBean {
    private int id;

    public int getId() {
        return id;
    }
}
