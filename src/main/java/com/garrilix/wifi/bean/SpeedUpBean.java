/*
 * Speed-up entry with a title, a description and a loading flag. The title and des are fixed at
 * construction, while loading can be changed later through setLoading.
 */
package com.garrilix.wifi.bean;

public class SpeedUpBean {
    private String title;
    private String des;
    private boolean loading;

    public SpeedUpBean(String title, String des, boolean loading) {
        this.title = title;
        this.des = des;
        this.loading = loading;
    }

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
