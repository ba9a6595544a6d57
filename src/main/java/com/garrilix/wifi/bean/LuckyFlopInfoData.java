/*
 * Read-only record of a type string, two int draw counts and an int gold amount. No setter or
 * constructor fills them.
 */
package com.garrilix.wifi.bean;

public class LuckyFlopInfoData {
    private String type;
    private int day_draws_num;
    private int user_draws_num;
    private int gold;

    public String getType() {
        return type;
    }

    public int getDay_draws_num() {
        return day_draws_num;
    }

    public int getUser_draws_num() {
        return user_draws_num;
    }

    public int getGold() {
        return gold;
    }
}
