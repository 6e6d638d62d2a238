/*
 * Carries the fields of an order status reply as strings, each initialised to "", with a setter
 * for every field and getters only for order id, amount, currency, status and message.
 */
package com.unionpay.upomp.bypay.other;

public class OrderStatusResponse {
	private String orderId;
	private String traceNo;
	private String sessionId;
	private String amount;
	private String currency;
	private String cardNo;
	private String status;
	private String message;
	private String notifyUrl;
	private String version;
	private EmptyHolder cardInfo;

	/**
	 * The ten string fields start as "" so any field never set reads as empty text, not null;
	 * cardInfo stays null until setCardInfo is called.
	 */
	public OrderStatusResponse() {
		orderId = "";
		traceNo = "";
		sessionId = "";
		amount = "";
		currency = "";
		cardNo = "";
		status = "";
		message = "";
		notifyUrl = "";
		version = "";
	}

	public void setCardInfo(EmptyHolder cardInfo) {
		this.cardInfo = cardInfo;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setTraceNo(String traceNo) {
		this.traceNo = traceNo;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getAmount() {
		return amount;
	}

	/**
	 * The amount is kept as the caller's text, with no parsing or range check here.
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
