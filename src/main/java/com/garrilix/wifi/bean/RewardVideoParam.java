/*
 * Mutable parameter bag for a reward video, holding an int type, a task id, an int position and a
 * did string, each with a plain getter and setter. Unset fields keep Java defaults: 0 for the ints
 * and null for the strings.
 */
package com.garrilix.wifi.bean;

public class RewardVideoParam {
    private int type;
    private String taskId;
    private int position;
    private String did;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }
}
