/*
 * Event holding one isDouble flag, fixed at construction and read back by isDouble().
 */
package com.garrilix.wifi.bean;

public class NewUserRedPacketEvent {
    private boolean isDouble;

    public NewUserRedPacketEvent(boolean isDouble) {
        this.isDouble = isDouble;
    }

    public boolean isDouble() {
        return isDouble;
    }
}
