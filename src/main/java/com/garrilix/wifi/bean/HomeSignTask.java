/*
 * Mutable holder for a sign-in section: a title, a hot text, an ad text and a list of
 * HomeMainSignBean entries. Each field is set and read with no checks.
 */
package com.garrilix.wifi.bean;

import java.util.List;

public class HomeSignTask {
    private String sign_title;
    private String sign_hot;
    private List<HomeMainSignBean> list;
    private String adWord;

    public String getSign_title() {
        return sign_title;
    }

    public void setSign_title(String sign_title) {
        this.sign_title = sign_title;
    }

    public String getSign_hot() {
        return sign_hot;
    }

    public void setSign_hot(String sign_hot) {
        this.sign_hot = sign_hot;
    }

    public List<HomeMainSignBean> getList() {
        return list;
    }

    /**
     * The list is stored and returned as the same reference, so changes made through either side
     * show in both. It stays null until this setter runs.
     */
    public void setList(List<HomeMainSignBean> list) {
        this.list = list;
    }

    public String getAdWord() {
        return adWord;
    }

    public void setAdWord(String adWord) {
        this.adWord = adWord;
    }
}
