/*
 * Read-only snapshot of start-up settings: switches, the tab list, splash and agreement addresses,
 * a session id, and a nested UserDataBean. Field names mix camelCase and snake_case. Under Gson's
 * default naming each name must match its JSON key exactly, so a renamed field is simply left at
 * its Java default.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class AppConfigBean {
    private int redSwitch;
    /**
     * Null when the key is absent, so check it before iterating.
     */
    private List<TabBean> tabList;
    private UserDataBean userData;
    private int nuser_double_red_packet;
    private int app_status;
    private String app_stop_url;
    private boolean appOpenScreenSwitch;
    private String sid;
    private int to_main_activity;
    private String splash_url;
    private String splash_loading_url;
    private boolean newConfig;
    private int ltvTab;
    /**
     * Unlike the other switches, which are ints or booleans, this one is a String, so callers
     * compare text rather than numbers.
     */
    private String user_guid_switch;
    private boolean sign_pop_switch;
    private int red_need_news_num;
    private String protocolUrl;
    private String privacyUrl;
    private int free_wifi_switch;

    public String getSid() {
        return sid;
    }

    public int getTo_main_activity() {
        return to_main_activity;
    }

    public String getSplash_url() {
        return splash_url;
    }

    public String getSplash_loading_url() {
        return splash_loading_url;
    }

    public boolean isNewConfig() {
        return newConfig;
    }

    public int getLtvTab() {
        return ltvTab;
    }

    public String getUser_guid_switch() {
        return user_guid_switch;
    }

    public boolean isSign_pop_switch() {
        return sign_pop_switch;
    }

    public int getRed_need_news_num() {
        return red_need_news_num;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public int getFree_wifi_switch() {
        return free_wifi_switch;
    }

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

    /**
     * isNew is the only value in this class with a setter, so it is the only one callers can
     * change locally without refetching. money is a String, while both first-gold amounts are
     * doubles.
     */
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
