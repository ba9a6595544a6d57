/*
 * Read-only result of one draw, reduced to a type string.
 */
package com.garrilix.wifi.bean;

public class CircleLotteryResultData {
    private String type;

    public String getType() {
        return type;
    }
}
