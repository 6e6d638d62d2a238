/*
 * Pairs a user's money balance, kept as a string, with an integer isopen flag, as a plain bean
 * with no logic.
 */
package com.dortazo.wxhf.personal.model;

public class UserMoneyModel {
    private String user_money;
    /**
     * Defaults to 0 until set.
     */
    private int isopen;

    public int getIsopen() {
        return isopen;
    }

    public void setIsopen(int isopen) {
        this.isopen = isopen;
    }

    public String getUser_money() {
        return user_money;
    }

    public void setUser_money(String user_money) {
        this.user_money = user_money;
    }
}
