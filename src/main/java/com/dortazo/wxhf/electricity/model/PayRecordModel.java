/*
 * Holds one payment record: the time, the electricity fee, the penalty, the total, the payment
 * method and the unit, all as strings as received. fee_all is stored as given and is not summed
 * from fee and fee_punishment. The class is Serializable for Java serialization.
 */
package com.dortazo.wxhf.electricity.model;

import java.io.Serializable;

public class PayRecordModel implements Serializable{

	/**
	 * Fixed at 1L so that saved records stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	// 时间
	private String time;
	// 缴纳电费
	private String fee;
	// 缴纳违约金
	private String fee_punishment;
	// 合计
	private String fee_all;
	// 缴费方式
	private String pay_type;
	// 单位
	private String unit;
	
	public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }
    public String getFee() {
        return fee;
    }
    public void setFee(String fee) {
        this.fee = fee;
    }
    public String getFee_punishment() {
        return fee_punishment;
    }
    public void setFee_punishment(String fee_punishment) {
        this.fee_punishment = fee_punishment;
    }
    public String getFee_all() {
        return fee_all;
    }
    public void setFee_all(String fee_all) {
        this.fee_all = fee_all;
    }
    public String getPay_type() {
        return pay_type;
    }
    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }
    public String getUnit() {
        return unit;
    }
    public void setUnit(String unit) {
        this.unit = unit;
    }
    
}
