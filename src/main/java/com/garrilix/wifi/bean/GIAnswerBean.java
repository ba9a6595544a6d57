/*
 * Read-only answer result: whether the choice was right, plus the idiom text.
 */
package com.garrilix.wifi.bean;

public class GIAnswerBean {
    private boolean right;
    private String idiom;

    public boolean isRight() {
        return right;
    }

    public String getIdiom() {
        return idiom;
    }
}
