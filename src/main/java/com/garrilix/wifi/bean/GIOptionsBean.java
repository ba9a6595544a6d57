/*
 * Read-only answer option: an id and its displayed value.
 */
package com.garrilix.wifi.bean;

public class GIOptionsBean {
    private String id;
    private String value;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
