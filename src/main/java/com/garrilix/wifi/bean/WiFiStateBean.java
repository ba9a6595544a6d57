/*
 * State row with an int id, a content text and an int state. The id is fixed at construction while
 * content and state have setters, so one row can be updated in place rather than replaced.
 */
package com.garrilix.wifi.bean;

public class WiFiStateBean {
    private int id;
    private String content;
    private int state;

    public WiFiStateBean(int id, String content, int state) {
        this.id = id;
        this.content = content;
        this.state = state;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
