package com.garrilix.wifi.bean;

import java.util.List;

public class AppConfigBean {
    private int redSwitch;
    private List<TabBean> tabList;
    private UserDataBean userData;
    private int nuser_double_red_packet;
    private int app_status;
    private String app_stop_url;
    private boolean appOpenScreenSwitch;

    public int getRedSwitch() {
        return redSwitch;
    }

    public List<TabBean> getTabList() {
        return tabList;
    }

    public UserDataBean getUserData() {
        return userData;
    }

    public int getNuser_double_red_packet() {
        return nuser_double_red_packet;
    }

    public int getApp_status() {
        return app_status;
    }

    public String getApp_stop_url() {
        return app_stop_url;
    }

    public boolean isAppOpenScreenSwitch() {
        return appOpenScreenSwitch;
    }

    public static class UserDataBean {
        private int isNew;
        private double flow_first_gold;
        private double recharge_first_gold;
        private String money;

        public int getIsNew() {
            return isNew;
        }

        public void setIsNew(int isNew) {
            this.isNew = isNew;
        }

        public double getFlow_first_gold() {
            return flow_first_gold;
        }

        public double getRecharge_first_gold() {
            return recharge_first_gold;
        }

        public String getMoney() {
            return money;
        }
    }
}
