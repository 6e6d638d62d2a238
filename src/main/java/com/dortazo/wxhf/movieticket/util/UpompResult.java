/*
 * Holds the merchant id, order id and time, plus the response code and text of one payment-plugin
 * reply, all as strings set one by one.
 */
package com.dortazo.wxhf.movieticket.util;

/**
 * 银联支付插件返回的结果（&lt;upomp&gt; 报文），由 UpompPrase 填入
 */
public class UpompResult {
	private String merchantId;
	private String merchantOrderId;
	private String merchantOrderTime;
	/**
	 * Stored exactly as given; nothing in this class checks or interprets it.
	 */
	private String respCode;
	private String respDesc;

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setMerchantOrderId(String merchantOrderId) {
		this.merchantOrderId = merchantOrderId;
	}

	public void setMerchantOrderTime(String merchantOrderTime) {
		this.merchantOrderTime = merchantOrderTime;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
	}
}
