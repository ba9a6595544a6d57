/*
 * Describes one banner ad task: link, title, icon, texts, view time, whether its reward was
 * already taken, and a countdown. Every field is read-only except countdown, whose setter lets
 * client code change it after the object is filled.
 */
package com.garrilix.wifi.bean;

public class BannerAdInfo {
    private String url;
    private String title;
    private int viewTime;
    private boolean hasGot;
    private String task_id;
    private String icon;
    private String content;
    private String btnContent;
    private int countdown;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getViewTime() {
        return viewTime;
    }

    public boolean isHasGot() {
        return hasGot;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getIcon() {
        return icon;
    }

    public String getContent() {
        return content;
    }

    public String getBtnContent() {
        return btnContent;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }
}
