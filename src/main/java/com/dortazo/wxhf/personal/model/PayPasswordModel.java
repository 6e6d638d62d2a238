/*
 * Holds a mobile number and three integer flags as a plain bean. The accessors keep the fields'
 * lowercase spelling (getmobile, setisbind), so callers must use these exact names.
 */
package com.dortazo.wxhf.personal.model;

public class PayPasswordModel {
    private String mobile;
    /**
     * The int flags default to 0 until set.
     */
    private int isbind;
    private int mobilecheck;
    private int isopen;

    public String getmobile() {
        return mobile;
    }

    public void setmobile(String mobile) {
        this.mobile = mobile;
    }

    public int getisbind() {
        return isbind;
    }

    public void setisbind(int isbind) {
        this.isbind = isbind;
    }

    public int getmobilecheck() {
        return mobilecheck;
    }

    public void setmobilecheck(int mobilecheck) {
        this.mobilecheck = mobilecheck;
    }

    public int getisopen() {
        return isopen;
    }

    public void setisopen(int isopen) {
        this.isopen = isopen;
    }
}
