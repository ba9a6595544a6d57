/*
 * Event describing a gold reward: whether to show it, a type string, the place it came from and a
 * task id. The POSITION constants number those places 1 to 23 with no gaps or repeats, so the next
 * free value is 24.
 */
package com.garrilix.wifi.bean;

public class GoldEvent {
    public static final int POSITION_HOME = 1;
    public static final int POSITION_CHARGE_BOX = 2;
    public static final int POSITION_HOME_POWER_UP = 3;
    public static final int POSITION_HOME_POWER_UP_TASK = 4;
    public static final int POSITION_HOME_FLOW = 5;
    public static final int POSITION_HOME_HEADER_TASK_RIGHT_TOP = 6;
    public static final int POSITION_HOME_HEADER_TASK_RIGHT_BOTTOM = 7;
    public static final int POSITION_HOME_HEADER_TASK_LEFT_TOP = 8;
    public static final int POSITION_HOME_HEADER_TASK_LEFT_BOTTOM = 9;
    public static final int POSITION_HOME_ME = 10;
    public static final int POSITION_LOTTERY = 11;
    public static final int POSITION_HOME_TAB_LOTTERY = 12;
    public static final int POSITION_GUESS_IDIOM = 13;
    public static final int POSITION_LUCKY_RED = 14;
    public static final int POSITION_LUCKY_FLOP = 15;
    public static final int POSITION_DP_REWARD_VIEW = 16;
    public static final int POSITION_WITH_DRAW = 17;
    public static final int POSITION_WITH_DRAW_ATM = 18;
    public static final int POSITION_WITH_DRAW_LOCK = 19;
    public static final int POSITION_WIFI_LIST = 20;
    public static final int POSITION_WIFI_FREE_LOCK = 21;
    public static final int POSITION_WIFI_SPEED_UP = 22;
    /**
     * Shares its name with CloseFullScreenVideoEvent.POSITION_NET_CS but not its value (23 here
     * against 2 there), so the two sets of constants must not be mixed.
     */
    public static final int POSITION_NET_CS = 23;

    private boolean show;
    private String type;
    private int position;
    private String taskId;
    /**
     * action, sdkType and pkgName have getters, but the only constructor never assigns them, so
     * they stay null unless filled reflectively.
     */
    private String action;
    private String sdkType;
    private String pkgName;

    /**
     * position is stored as given, with no check that it is one of the constants.
     */
    public GoldEvent(boolean show, String type, int position, String taskId) {
        this.show = show;
        this.type = type;
        this.position = position;
        this.taskId = taskId;
    }

    public boolean isShow() {
        return show;
    }

    public String getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getAction() {
        return action;
    }

    public String getSdkType() {
        return sdkType;
    }

    public String getPkgName() {
        return pkgName;
    }
}
