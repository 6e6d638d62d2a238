/*
 * Holds one arrears entry: the period, the amount due, the amount paid, the unpaid electricity,
 * the penalty and the total owed. All amounts are kept as strings exactly as given, so nothing
 * here parses or adds them, and owe_sum is not computed from the other fields. The class is
 * Serializable so instances can be written with Java serialization.
 */
package com.dortazo.wxhf.electricity.model;

import java.io.Serializable;

public class ArrearModel implements Serializable {
    
	/**
	 * Held fixed at 1L so that serialized instances stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	// 时间
	private String time;
	// 应缴费用
	private String fee_need;
	// 实缴费用
	private String fee_indeed;
	// 所欠费用
	private String owe_electricity;
	// 违约金
	private String owe_damage;
	// 所欠费用合计
	private String owe_sum;
	
	public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFee_need() {
        return fee_need;
    }

    public void setFee_need(String fee_need) {
        this.fee_need = fee_need;
    }

    public String getFee_indeed() {
        return fee_indeed;
    }

    public void setFee_indeed(String fee_indeed) {
        this.fee_indeed = fee_indeed;
    }

    public String getOwe_electricity() {
        return owe_electricity;
    }

    public void setOwe_electricity(String owe_electricity) {
        this.owe_electricity = owe_electricity;
    }

    public String getOwe_damage() {
        return owe_damage;
    }

    public void setOwe_damage(String owe_damage) {
        this.owe_damage = owe_damage;
    }

    public String getOwe_sum() {
        return owe_sum;
    }

    public void setOwe_sum(String owe_sum) {
        this.owe_sum = owe_sum;
    }

}
