/*
 * Read-only battery page answer that pairs the user's home data with the sign-in task.
 */
package com.garrilix.wifi.bean;

public class BatteryPageBean {
    private HomeMainUserInfo user;
    private HomeSignTask sign;

    public HomeMainUserInfo getUser() {
        return user;
    }

    public HomeSignTask getSign() {
        return sign;
    }
}
