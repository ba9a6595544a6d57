/*
 * Mutable row model for the main WiFi list, holding a guide flag, an int pre-open status and a
 * list of AccessPoint entries. The setters store values as given.
 */
package com.garrilix.wifi.bean;

import com.garrilix.wifi.v.sample.bean.AccessPoint;
import java.util.List;

public class MainWiFiListItem {
    private boolean showGuide;
    private int openPreStatus;
    private List<AccessPoint> wifiList;

    public boolean isShowGuide() {
        return showGuide;
    }

    public void setShowGuide(boolean showGuide) {
        this.showGuide = showGuide;
    }

    public int getOpenPreStatus() {
        return openPreStatus;
    }

    public void setOpenPreStatus(int openPreStatus) {
        this.openPreStatus = openPreStatus;
    }

    public List<AccessPoint> getWifiList() {
        return wifiList;
    }

    /**
     * The list is kept by reference, so later changes to the list that was passed in show through
     * getWifiList.
     */
    public void setWifiList(List<AccessPoint> wifiList) {
        this.wifiList = wifiList;
    }
}
