/*
 * Home screen state: the fetched HomeMainUserDataBean and header tasks, plus client-set values for
 * battery status, charging gold count, the last charging gold added, a full flag and the sign
 * task. Every field except data has a setter, so data cannot be swapped through this class's
 * methods.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class HomeMainUserInfo {
    private HomeMainUserDataBean data;
    private List<MainHeaderTaskBean> taskBeanList;
    private int batteryStatus;
    private double rechargeGoldCount;
    private double rechargeAddGold;
    private boolean full;
    /**
     * BatteryPageBean pairs the same two types, HomeMainUserInfo and HomeSignTask, in a single
     * answer.
     */
    private HomeSignTask homeSignTask;

    public HomeMainUserDataBean getData() {
        return data;
    }

    public List<MainHeaderTaskBean> getTaskBeanList() {
        return taskBeanList;
    }

    public void setTaskBeanList(List<MainHeaderTaskBean> taskBeanList) {
        this.taskBeanList = taskBeanList;
    }

    public int getBatteryStatus() {
        return batteryStatus;
    }

    public void setBatteryStatus(int batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public double getRechargeGoldCount() {
        return rechargeGoldCount;
    }

    public void setRechargeGoldCount(double rechargeGoldCount) {
        this.rechargeGoldCount = rechargeGoldCount;
    }

    public double getRechargeAddGold() {
        return rechargeAddGold;
    }

    public void setRechargeAddGold(double rechargeAddGold) {
        this.rechargeAddGold = rechargeAddGold;
    }

    public boolean isFull() {
        return full;
    }

    public void setFull(boolean full) {
        this.full = full;
    }

    public void setHomeSignTask(HomeSignTask homeSignTask) {
        this.homeSignTask = homeSignTask;
    }
}
