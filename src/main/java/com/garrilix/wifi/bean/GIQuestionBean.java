/*
 * Read-only question: an id, the idions text, a list of GIOptionsBean choices, and the same string
 * draw counts that GIPageBean carries.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class GIQuestionBean {
    private String id;
    private String idions;
    private List<GIOptionsBean> options;
    private String day_draws_num;
    private String user_draws_num;

    public String getId() {
        return id;
    }

    public String getIdions() {
        return idions;
    }

    public List<GIOptionsBean> getOptions() {
        return options;
    }

    public String getDay_draws_num() {
        return day_draws_num;
    }

    public String getUser_draws_num() {
        return user_draws_num;
    }
}
