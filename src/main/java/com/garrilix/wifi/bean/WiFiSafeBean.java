/*
 * Groups the WiFi safety check data. SafeDataBean holds a title, a button text and a list of
 * SafeListBean rows, and each row holds a name, a load time, a status flag and a status text. The
 * outer class has no members of its own.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class WiFiSafeBean {
    public static class SafeDataBean {
        private String title;
        private String btn_text;
        private List<SafeListBean> list;

        public String getTitle() {
            return title;
        }

        public String getBtn_text() {
            return btn_text;
        }

        /**
         * The list is returned by reference, so rows changed through their setters are seen by
         * anyone holding this SafeDataBean.
         */
        public List<SafeListBean> getList() {
            return list;
        }
    }

    /**
     * loadTime, status and status_text have setters, so they can be changed after a row is filled,
     * while name stays read-only.
     */
    public static class SafeListBean {
        private String name;
        private int loadTime;
        private boolean status;
        private String status_text;

        public String getName() {
            return name;
        }

        public int getLoadTime() {
            return loadTime;
        }

        public void setLoadTime(int loadTime) {
            this.loadTime = loadTime;
        }

        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        public String getStatus_text() {
            return status_text;
        }

        public void setStatus_text(String status_text) {
            this.status_text = status_text;
        }
    }
}
