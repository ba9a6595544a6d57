/*
 * Read-only pair of a money amount and a tips text, both strings.
 */
package com.garrilix.wifi.bean;

public class DayAtmBean {
    private String money;
    private String tips;

    public String getMoney() {
        return money;
    }

    public String getTips() {
        return tips;
    }
}
