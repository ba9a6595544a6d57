/*
 * Read-only tab with an int id and a name.
 */
package com.garrilix.wifi.bean;

public class TabBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
