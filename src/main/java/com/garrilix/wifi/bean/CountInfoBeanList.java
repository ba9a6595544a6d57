/*
 * Read-only wrapper around a list of CountInfo rows; the list is null when absent.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class CountInfoBeanList {
    private List<CountInfo> list;

    public List<CountInfo> getList() {
        return list;
    }
}
