/*
 * One withdraw option: amount and id as strings, a type, an unlock flag and texts, a phone-check
 * int and an is_nuser string. Only select has a setter, so selection is the one value callers can
 * change; everything else is read-only.
 */
package com.garrilix.wifi.bean;

public class WithdrawNoteRulesBean {
    private String money;
    private String withdraw_id;
    private String type;
    private boolean unlock;
    private int isVerifyPhone;
    private String desc_text;
    private String unlock_text;
    private boolean select;
    private String is_nuser;

    public String getMoney() {
        return money;
    }

    public String getWithdraw_id() {
        return withdraw_id;
    }

    public String getType() {
        return type;
    }

    public boolean isUnlock() {
        return unlock;
    }

    /**
     * isVerifyPhone is an int, not a boolean, so callers compare it to a number.
     */
    public int getIsVerifyPhone() {
        return isVerifyPhone;
    }

    public String getDesc_text() {
        return desc_text;
    }

    public String getUnlock_text() {
        return unlock_text;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getIs_nuser() {
        return is_nuser;
    }
}
