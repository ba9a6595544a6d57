/*
 * Read-only page data for the rotary lottery: daily and per-user draw counts as ints, a tips text
 * and a list of ad links.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class CircleLotteryPageData {
    private int day_draws_num;
    private int user_draws_num;
    private String rotary_table_tips;
    private List<AdBean> imgH5Ad;

    public int getDay_draws_num() {
        return day_draws_num;
    }

    public int getUser_draws_num() {
        return user_draws_num;
    }

    public String getRotary_table_tips() {
        return rotary_table_tips;
    }

    public List<AdBean> getImgH5Ad() {
        return imgH5Ad;
    }

    /**
     * A separate type from GIPageBean.AdBean, even though both hold a single link.
     */
    public static class AdBean {
        private String link;

        public String getLink() {
            return link;
        }
    }
}
