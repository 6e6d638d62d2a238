/*
 * Serializable holder for one payment-record row, which getPayRecord in RestService fills from
 * JSON. Every value, including the money amounts, is kept as the String it was set to, so callers
 * do any number parsing or formatting.
 */
package com.dortazo.wxhf.water.model;

import java.io.Serializable;

public class PayRecordModel implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String ym;// 年月
	private String skje;// 收款金额
	private String ljclf;// 累计超量费
	private String sssf;// 实收水费
	
	public String getYm() {
		return ym;
	}
	public void setYm(String ym) {
		this.ym = ym;
	}
	public String getSkje() {
		return skje;
	}
	public void setSkje(String skje) {
		this.skje = skje;
	}
	public String getLjclf() {
		return ljclf;
	}
	public void setLjclf(String ljclf) {
		this.ljclf = ljclf;
	}
	public String getSssf() {
		return sssf;
	}
	public void setSssf(String sssf) {
		this.sssf = sssf;
	}

	
}
