package com.garrilix.wifi.bean;

public class SignRewardBean {
    private String gold;

    public String getGold() {
        return gold;
    }
}
