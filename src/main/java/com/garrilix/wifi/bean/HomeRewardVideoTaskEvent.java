/*
 * Event carrying a task string, a position and a type, all fixed at construction with no setters.
 * POSITION_FLOW_REWARD_TASK (100) is the one position value defined here.
 */
package com.garrilix.wifi.bean;

public class HomeRewardVideoTaskEvent {
    public static final int POSITION_FLOW_REWARD_TASK = 100;

    private String task;
    private int position;
    private int type;

    public HomeRewardVideoTaskEvent(String task, int position, int type) {
        this.task = task;
        this.position = position;
        this.type = type;
    }

    public String getTask() {
        return task;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }
}
