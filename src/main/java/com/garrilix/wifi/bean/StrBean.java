/*
 * Text entry with a type, a title, a describe text and an icon resource id. The constructor sets
 * all but describe, and no setter exists, so getDescribe returns null for objects built by that
 * constructor.
 */
package com.garrilix.wifi.bean;

public class StrBean {
    private String type;
    private String title;
    private String describe;
    private int iconRes;

    public StrBean(String type, String title, int iconRes) {
        this.type = type;
        this.title = title;
        this.iconRes = iconRes;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public int getIconRes() {
        return iconRes;
    }
}
