/*
 * Holds one title string, readable only; there is no setter.
 */
package com.garrilix.wifi.bean;

public class HomeTaskCategoryTitle {
    private String title;

    public String getTitle() {
        return title;
    }
}
