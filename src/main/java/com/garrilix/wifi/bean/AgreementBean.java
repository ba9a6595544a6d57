/*
 * Read-only title and content pair; no code shown here sets either field.
 */
package com.garrilix.wifi.bean;

public class AgreementBean {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
