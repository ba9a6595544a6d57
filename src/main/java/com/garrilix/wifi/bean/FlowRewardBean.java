/*
 * Read-only reward answer holding only a gold amount, as a string.
 */
package com.garrilix.wifi.bean;

public class FlowRewardBean {
    private String gold;

    public String getGold() {
        return gold;
    }
}
