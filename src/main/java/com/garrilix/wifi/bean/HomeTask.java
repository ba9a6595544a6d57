/*
 * Nests the task row type two levels deep inside outer classes that hold no data; only ListBean
 * carries fields.
 */
package com.garrilix.wifi.bean;

public class HomeTask {
    public static class DataBean {
        public static class ListBean {
            /**
             * countdown is the only field with a setter, so it is the only value callers can
             * change once the object exists. The other fields have getters alone.
             */
            private int countdown;
            private boolean hasGotStepRed;
            private String title;
            private int gold;
            private String task_id;

            public int getCountdown() {
                return countdown;
            }

            public void setCountdown(int countdown) {
                this.countdown = countdown;
            }

            public boolean isHasGotStepRed() {
                return hasGotStepRed;
            }

            public String getTitle() {
                return title;
            }

            public int getGold() {
                return gold;
            }

            public String getTask_id() {
                return task_id;
            }
        }
    }
}
