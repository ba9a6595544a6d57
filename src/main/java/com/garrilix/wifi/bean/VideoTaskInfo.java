/*
 * Wraps a DataBean whose remain_time can be read and changed. data has no setter, so getData
 * returns null when nothing has filled it.
 */
package com.garrilix.wifi.bean;

public class VideoTaskInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int remain_time;

        public int getRemain_time() {
            return remain_time;
        }

        public void setRemain_time(int remain_time) {
            this.remain_time = remain_time;
        }
    }
}
