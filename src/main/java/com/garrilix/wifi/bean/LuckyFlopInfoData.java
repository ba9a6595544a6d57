package com.garrilix.wifi.bean;

public class LuckyFlopInfoData {
    private String type;

    public String getType() {
        return type;
    }
}
