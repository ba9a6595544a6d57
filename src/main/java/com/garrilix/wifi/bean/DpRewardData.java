/*
 * Read-only reward answer: gold and red amount kept as strings, plus a finish flag and a tips
 * text.
 */
package com.garrilix.wifi.bean;

public class DpRewardData {
    private String gold;
    private String redAmount;
    private boolean finish;
    private String tips;

    public String getGold() {
        return gold;
    }

    public String getRedAmount() {
        return redAmount;
    }

    public boolean isFinish() {
        return finish;
    }

    public String getTips() {
        return tips;
    }
}
