/*
 * Event pairing an int position with a string type, both fixed at construction. Unlike most events
 * here, the type is a string rather than an int code.
 */
package com.garrilix.wifi.bean;

public class RedPackRewardEvent {
    private int position;
    private String type;

    public RedPackRewardEvent(int position, String type) {
        this.position = position;
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public String getType() {
        return type;
    }
}
