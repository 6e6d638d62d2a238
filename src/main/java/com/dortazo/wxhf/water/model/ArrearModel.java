/*
 * A read-only pair of a year-month string and a double amount, with no setters.
 */
package com.dortazo.wxhf.water.model;

/**
 * 欠费记录：年月与欠费金额（元）
 */
public class ArrearModel {
	private String ym;
	private double charge;

	public String getYm() {
		return ym;
	}

	public double getCharge() {
		return charge;
	}
}
