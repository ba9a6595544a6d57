/*
 * Recharge reward record. gold and two status ints come from the constructor, while rechargeStatus
 * and msg are set afterwards through setters.
 */
package com.garrilix.wifi.bean;

public class RechargeGoldBean {
    private int gold;
    private int rewardStatus;
    private int rechargeProcessReward;
    private int rechargeStatus;
    private String msg;

    public RechargeGoldBean(int gold, int rewardStatus, int rechargeProcessReward) {
        this.gold = gold;
        this.rewardStatus = rewardStatus;
        this.rechargeProcessReward = rechargeProcessReward;
    }

    /**
     * Until this setter runs, rechargeStatus stays 0, and msg stays null until setMsg runs.
     */
    public void setRechargeStatus(int rechargeStatus) {
        this.rechargeStatus = rechargeStatus;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
