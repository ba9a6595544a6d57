/*
 * Holds a single read-only title; no constructor or setter assigns it.
 */
package com.garrilix.wifi.bean;

public class HomeToolImageTask {
    private String title;

    public String getTitle() {
        return title;
    }
}
