/*
 * Read-only position paired with a list of StrBean text entries.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class WiFiTextBean {
    private int position;
    private List<StrBean> data;

    public int getPosition() {
        return position;
    }

    public List<StrBean> getData() {
        return data;
    }
}
