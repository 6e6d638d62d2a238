/*
 * errorCode is a String, so test it with "0".equals(errorCode), which also copes with null, and
 * never with ==.
 */
package com.dortazo.wxhf.movieticket.model;

/**
 * 余额支付结果（cinema/api ConfirmDeposit 的返回）：errorCode 为 "0" 时已按所选活动与余额扣款
 */
public class ConfirmDepositModel {
	private String errorCode;

	public String getErrorCode() {
		return errorCode;
	}
}
