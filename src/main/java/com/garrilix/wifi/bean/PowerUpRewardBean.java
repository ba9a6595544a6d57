/*
 * Holds one read-only gold value, kept as a string.
 */
package com.garrilix.wifi.bean;

public class PowerUpRewardBean {
    private String gold;

    public String getGold() {
        return gold;
    }
}
