/*
 * Read-only int gold amount paired with a did string.
 */
package com.garrilix.wifi.bean;

public class TaskGoldBean {
    private int gold;
    private String did;

    public int getGold() {
        return gold;
    }

    public String getDid() {
        return did;
    }
}
