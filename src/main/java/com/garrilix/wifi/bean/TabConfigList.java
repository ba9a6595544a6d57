/*
 * Holds a list of TabBean, stored and returned by reference without copying.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class TabConfigList {
    private List<TabBean> list;

    public List<TabBean> getList() {
        return list;
    }

    public void setList(List<TabBean> list) {
        this.list = list;
    }
}
