/*
 * Event holding a show flag and a dialog type, JL_DIALOG (1) or TT_DIALOG (2), both fixed at
 * construction. gold and taskId are set afterwards, so getTaskId returns null unless setTaskId ran
 * before the event is read.
 */
package com.garrilix.wifi.bean;

public class ShowAdDialogEvent {
    public static final int JL_DIALOG = 1;
    public static final int TT_DIALOG = 2;

    private boolean show;
    private int type;
    private String gold;
    private String taskId;

    public ShowAdDialogEvent(boolean show, int type) {
        this.show = show;
        this.type = type;
    }

    public boolean isShow() {
        return show;
    }

    public int getType() {
        return type;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
