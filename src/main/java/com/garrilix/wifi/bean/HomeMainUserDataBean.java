/*
 * Home screen user data: charging reward rate and timing, gold balance, two remaining-time
 * counters, flow reward limits and progress, app use time, the sign-in days and texts, and a
 * lottery entry. Gold, both remaining times and the four flow progress values have setters, so
 * client code can update them between fetches; everything else is read-only.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class HomeMainUserDataBean {
    private double recharge_gold;
    private double recharge_second;
    private int gold;
    private int residuetime;
    private int sqhbResiduetime;
    private double flow_max_gold;
    private int flow_second;
    private int flow_kb;
    private int use_app_time;
    private boolean signed_finish;
    /**
     * One HomeMainSignBean per day. The list is null if the key is absent, so iterate only after a
     * check.
     */
    private List<HomeMainSignBean> daily_gold;
    private String sign_title;
    private String sign_hot;
    private String sign_animation;
    private HomeLotteryTask lottery;
    /**
     * flowNetCount, flowRewardGoldCount, addGold and full form the same set that FlowNetEvent
     * carries. flowNetCount is a long, so traffic counts past the int range still fit.
     */
    private long flowNetCount;
    private double flowRewardGoldCount;
    private double addGold;
    private boolean full;

    public double getRecharge_gold() {
        return recharge_gold;
    }

    public double getRecharge_second() {
        return recharge_second;
    }

    public int getGold() {
        return gold;
    }

    /**
     * Setting gold changes only this object; nothing here pushes the value anywhere else.
     */
    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getResiduetime() {
        return residuetime;
    }

    public void setResiduetime(int residuetime) {
        this.residuetime = residuetime;
    }

    public int getSqhbResiduetime() {
        return sqhbResiduetime;
    }

    public void setSqhbResiduetime(int sqhbResiduetime) {
        this.sqhbResiduetime = sqhbResiduetime;
    }

    public double getFlow_max_gold() {
        return flow_max_gold;
    }

    public int getFlow_second() {
        return flow_second;
    }

    public int getFlow_kb() {
        return flow_kb;
    }

    public int getUse_app_time() {
        return use_app_time;
    }

    public boolean isSigned_finish() {
        return signed_finish;
    }

    public List<HomeMainSignBean> getDaily_gold() {
        return daily_gold;
    }

    public String getSign_title() {
        return sign_title;
    }

    public String getSign_hot() {
        return sign_hot;
    }

    public String getSign_animation() {
        return sign_animation;
    }

    public HomeLotteryTask getLottery() {
        return lottery;
    }

    public long getFlowNetCount() {
        return flowNetCount;
    }

    public double getFlowRewardGoldCount() {
        return flowRewardGoldCount;
    }

    public void setFlowNetCount(long flowNetCount) {
        this.flowNetCount = flowNetCount;
    }

    public void setFlowRewardGoldCount(double flowRewardGoldCount) {
        this.flowRewardGoldCount = flowRewardGoldCount;
    }

    public void setAddGold(double addGold) {
        this.addGold = addGold;
    }

    public void setFull(boolean full) {
        this.full = full;
    }
}
