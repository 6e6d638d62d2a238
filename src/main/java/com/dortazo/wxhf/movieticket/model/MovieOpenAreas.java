/*
 * Holds one open-area record as three strings, each exposed through a plain getter and setter that
 * store and return values unchanged. Unlike most sibling models it is not Serializable, and Total
 * stays text that callers must parse.
 */
package com.dortazo.wxhf.movieticket.model;

/**
 * 电影开放院线
 */
public class MovieOpenAreas {

    /**
     * 院线code
     */
    private String ExAreaNo;

    /**
     * 院线名称
     */
    private String ExAreaName;

    /**
     * 对应开放影院数
     */
    private String Total;

    public String getExAreaNo() {
        return ExAreaNo;
    }

    public void setExAreaNo(String exAreaNo) {
        ExAreaNo = exAreaNo;
    }

    public String getExAreaName() {
        return ExAreaName;
    }

    public void setExAreaName(String exAreaName) {
        ExAreaName = exAreaName;
    }

    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        Total = total;
    }

}
