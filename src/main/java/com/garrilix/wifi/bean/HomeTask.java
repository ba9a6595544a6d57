package com.garrilix.wifi.bean;

public class HomeTask {
    public static class DataBean {
        public static class ListBean {
            private int countdown;
            private boolean hasGotStepRed;

            public int getCountdown() {
                return countdown;
            }

            public void setCountdown(int countdown) {
                this.countdown = countdown;
            }

            public boolean isHasGotStepRed() {
                return hasGotStepRed;
            }
        }
    }
}
