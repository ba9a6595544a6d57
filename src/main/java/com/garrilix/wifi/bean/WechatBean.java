/*
 * Read-only user profile with two ids, a nickname, a head image URL, an int sex code, a province
 * and a city. There is no setter or constructor, so this class never assigns them itself.
 */
package com.garrilix.wifi.bean;

public class WechatBean {
    private String unionid;
    private String openid;
    private String nickname;
    private String headimgurl;
    private int sex;
    private String province;
    private String city;

    public String getUnionid() {
        return unionid;
    }

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public int getSex() {
        return sex;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
