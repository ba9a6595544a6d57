/*
 * Read-only picture address and link pair for one banner entry.
 */
package com.garrilix.wifi.bean;

public class BannerBean {
    private String photo;
    private String url;

    public String getPhoto() {
        return photo;
    }

    public String getUrl() {
        return url;
    }
}
