/*
 * Event with two double amounts and a full flag, all fixed at construction. powerRewardGoldCount
 * and addGold are stored separately, and nothing in this class ties one to the other.
 */
package com.garrilix.wifi.bean;

public class PowerGoldEvent {
    private double powerRewardGoldCount;
    private double addGold;
    private boolean full;

    public PowerGoldEvent(double powerRewardGoldCount, double addGold, boolean full) {
        this.powerRewardGoldCount = powerRewardGoldCount;
        this.addGold = addGold;
        this.full = full;
    }

    public double getPowerRewardGoldCount() {
        return powerRewardGoldCount;
    }

    public double getAddGold() {
        return addGold;
    }

    public boolean isFull() {
        return full;
    }
}
