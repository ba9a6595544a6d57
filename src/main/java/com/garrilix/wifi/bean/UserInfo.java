/*
 * Read-only account snapshot holding banners, withdraw rules and texts, balances, a status code
 * and a bind_wx flag. Only uname and bind_wx have setters, so they are the only values callers can
 * change after the object is filled.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class UserInfo {
    /**
     * The list fields stay null until something fills them, so their getters can return null
     * rather than an empty list.
     */
    private List<BannerAdInfo> app_h5;
    private String video_course_url;
    private String invite_friend_cont;
    private String uname;
    private String nickName;
    private List<WithdrawNoteRulesBean> withdraw_note_rules;
    /**
     * money and gold are strings while remain_withdraw_ltv is a double, so comparing or adding
     * them needs a parse first.
     */
    private String money;
    private double remain_withdraw_ltv;
    private boolean bind_wx;
    /**
     * status is a raw int, and this class defines no constants for its values.
     */
    private int status;
    private String withdraw_note_item_title;
    private String withdraw_note_item_content;
    private String gold;
    private String html_gzsm;
    private String html_tkjzcsm;

    public List<BannerAdInfo> getApp_h5() {
        return app_h5;
    }

    public String getVideo_course_url() {
        return video_course_url;
    }

    public String getInvite_friend_cont() {
        return invite_friend_cont;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getNickName() {
        return nickName;
    }

    public List<WithdrawNoteRulesBean> getWithdraw_note_rules() {
        return withdraw_note_rules;
    }

    public String getMoney() {
        return money;
    }

    public double getRemain_withdraw_ltv() {
        return remain_withdraw_ltv;
    }

    public boolean isBind_wx() {
        return bind_wx;
    }

    public void setBind_wx(boolean bind_wx) {
        this.bind_wx = bind_wx;
    }

    public int getStatus() {
        return status;
    }

    public String getWithdraw_note_item_title() {
        return withdraw_note_item_title;
    }

    public String getWithdraw_note_item_content() {
        return withdraw_note_item_content;
    }

    public String getGold() {
        return gold;
    }

    public String getHtml_gzsm() {
        return html_gzsm;
    }

    public String getHtml_tkjzcsm() {
        return html_tkjzcsm;
    }
}
