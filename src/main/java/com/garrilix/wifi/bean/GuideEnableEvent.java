/*
 * Immutable event carrying one sendId string, fixed at construction.
 */
package com.garrilix.wifi.bean;

public class GuideEnableEvent {
    private String sendId;

    public GuideEnableEvent(String sendId) {
        this.sendId = sendId;
    }

    public String getSendId() {
        return sendId;
    }
}
