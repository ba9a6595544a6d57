/*
 * Read-only gold result: an int amount and a message.
 */
package com.garrilix.wifi.bean;

public class GoldBean {
    private int gold;
    private String msg;

    public int getGold() {
        return gold;
    }

    public String getMsg() {
        return msg;
    }
}
