/*
 * The outer class only namespaces AdBean, which holds one read-only link.
 */
package com.garrilix.wifi.bean;

public class LuckyFlopData {
    public static class AdBean {
        private String link;

        public String getLink() {
            return link;
        }
    }
}
