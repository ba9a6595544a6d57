/*
 * One day of the sign-in row: a day number, a today flag as a boolean, and a signed flag kept as
 * an int.
 */
package com.garrilix.wifi.bean;

public class HomeMainSignBean {
    private int day;
    private boolean is_today;
    private int is_signed;

    public int getDay() {
        return day;
    }

    public boolean isIs_today() {
        return is_today;
    }

    public int getIs_signed() {
        return is_signed;
    }
}
