/*
 * Read-only page data for the idiom game: draw counts kept as strings, unlike the int counts in
 * CircleLotteryPageData, and a list of ad links.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class GIPageBean {
    private String day_draws_num;
    private String user_draws_num;
    private List<AdBean> imgH5Ad;

    public String getDay_draws_num() {
        return day_draws_num;
    }

    public String getUser_draws_num() {
        return user_draws_num;
    }

    public List<AdBean> getImgH5Ad() {
        return imgH5Ad;
    }

    public static class AdBean {
        private String link;

        public String getLink() {
            return link;
        }
    }
}
