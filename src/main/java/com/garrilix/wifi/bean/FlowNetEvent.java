/*
 * Immutable snapshot of flow reward state: the reward gold so far, a traffic count as a long, the
 * gold ceiling, the gold added last and a full flag. These five values mirror the same-named
 * fields of HomeMainUserDataBean: flowRewardGoldCount, flowNetCount, flow_max_gold, addGold and
 * full.
 */
package com.garrilix.wifi.bean;

public class FlowNetEvent {
    private double flowRewardGoldCount;
    private long flowNetCount;
    private double flow_max_gold;
    private double addGold;
    private boolean full;

    public FlowNetEvent(double flowRewardGoldCount, long flowNetCount, double flow_max_gold, double addGold, boolean full) {
        this.flowRewardGoldCount = flowRewardGoldCount;
        this.flowNetCount = flowNetCount;
        this.flow_max_gold = flow_max_gold;
        this.addGold = addGold;
        this.full = full;
    }

    public double getFlowRewardGoldCount() {
        return flowRewardGoldCount;
    }

    public long getFlowNetCount() {
        return flowNetCount;
    }

    public double getFlow_max_gold() {
        return flow_max_gold;
    }

    public double getAddGold() {
        return addGold;
    }

    public boolean isFull() {
        return full;
    }
}
