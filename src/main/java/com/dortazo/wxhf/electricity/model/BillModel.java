/*
 * Holds one meter-reading bill: the reading date and period bounds as strings, and peak, valley
 * and total usage and charges as floats. The totals are stored as given, and nothing here adds
 * peak and valley, so sum_value need not equal peak_value plus valley_value. The class is
 * Serializable with a fixed version id.
 */
package com.dortazo.wxhf.electricity.model;

import java.io.Serializable;

public class BillModel implements Serializable{
    
	/**
	 * Kept at 1L so serialized bills stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	// 抄表日期
	private String report_time;
	// 起始时间
	private String from_time;
	// 结束时间
	private String end_time;
	// 峰时用电量
	private float peak_value;
	// 谷时用电量
	private float valley_value;
	// 峰时电费
	private float peak_price;
	// 谷时电费
	private float valley_price;
	// 总用电量
	private float sum_value;
	// 总电费
	private float sum_price;
	
	public String getReport_time() {
        return report_time;
    }

    public void setReport_time(String report_time) {
        this.report_time = report_time;
    }

    public String getFrom_time() {
        return from_time;
    }

    public void setFrom_time(String from_time) {
        this.from_time = from_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    /**
     * An unset float reads as 0, not null, so a missing value cannot be told apart from a real
     * zero. A float also holds only about seven significant digits, so 1234.567 is stored as a
     * value close to it, not exactly.
     */
    public float getPeak_value() {
        return peak_value;
    }

    public void setPeak_value(float peak_value) {
        this.peak_value = peak_value;
    }

    public float getValley_value() {
        return valley_value;
    }

    public void setValley_value(float valley_value) {
        this.valley_value = valley_value;
    }

    public float getPeak_price() {
        return peak_price;
    }

    public void setPeak_price(float peak_price) {
        this.peak_price = peak_price;
    }

    public float getValley_price() {
        return valley_price;
    }

    public void setValley_price(float valley_price) {
        this.valley_price = valley_price;
    }

    public float getSum_value() {
        return sum_value;
    }

    public void setSum_value(float sum_value) {
        this.sum_value = sum_value;
    }

    /**
     * Returns the stored total charge; it is not the sum of peak_price and valley_price unless the
     * caller set it that way.
     */
    public float getSum_price() {
        return sum_price;
    }

    public void setSum_price(float sum_price) {
        this.sum_price = sum_price;
    }

}
