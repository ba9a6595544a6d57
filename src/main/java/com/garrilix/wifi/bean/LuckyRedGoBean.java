/*
 * Draw result holding one read-only int type.
 */
package com.garrilix.wifi.bean;

public class LuckyRedGoBean {
    private int type;

    public int getType() {
        return type;
    }
}
