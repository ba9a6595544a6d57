/*
 * Event whose position, type and aid are fixed at construction; receivers read type and aid
 * through getters.
 */
package com.garrilix.wifi.bean;

public class DpRewardEvent {
    private int position;
    private int type;
    private String aid;

    public DpRewardEvent(int position, int type, String aid) {
        this.position = position;
        this.type = type;
        this.aid = aid;
    }

    public int getType() {
        return type;
    }

    public String getAid() {
        return aid;
    }
}
