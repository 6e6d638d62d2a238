/*
 * Holds the fields parsed from a server reply. Each string defaults to "", so a field the parser
 * never sets reads as empty rather than null. Only mobile, responseCode and message have getters
 * here.
 */
package com.unionpay.upomp.bypay.other;

/**
 * 响应类，封装交互请求响应报文数据
 */
public class Response {

	private String userId = "";
	private String mobile = "";
	private String token = "";
	private String responseCode = "";
	private String message = "";
	private String orderId = "";
	private String amount = "";
	/**
	 * The only field without a default; it stays null until setHeader is called.
	 */
	private EmptyHolder header;

	public String getMobile() {
		return mobile;
	}

	public void setHeader(EmptyHolder header) {
		this.header = header;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMessage() {
		return message;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
