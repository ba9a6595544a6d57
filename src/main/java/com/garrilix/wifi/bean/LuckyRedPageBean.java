/*
 * Page data fetched for the lucky red screen. It holds both draw counts as strings, unlike the int
 * counts in LuckyFlopInfoData, plus a list of LuckyFlopData.AdBean links.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class LuckyRedPageBean {
    private String day_draws_num;
    private String user_draws_num;
    private List<LuckyFlopData.AdBean> img_h5_ad;

    public String getDay_draws_num() {
        return day_draws_num;
    }

    public String getUser_draws_num() {
        return user_draws_num;
    }

    public List<LuckyFlopData.AdBean> getImg_h5_ad() {
        return img_h5_ad;
    }
}
