/*
 * Holds one logout flag, set only through the constructor.
 */
package com.garrilix.wifi.bean;

public class LogoutEvent {
    private boolean logout;

    public LogoutEvent(boolean logout) {
        this.logout = logout;
    }
}
