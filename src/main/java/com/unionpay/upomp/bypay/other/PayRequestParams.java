/*
 * Gathers the parameters of a payment request as strings: merchant and order details, amount,
 * payer, channel and version data, card data, contact and identity fields, and signing and token
 * values. Every string field starts empty, most have a setter, and no getter is declared in this
 * class.
 */
package com.unionpay.upomp.bypay.other;

public class PayRequestParams {
	private String merchantId;
	private String merchantOrderId;
	private String merchantOrderTime;
	private String payAmount;
	private String payerName;
	private String channel;
	private String currency;
	private String transType;
	private String version;
	private String pluginVersion;
	private String sessionId;
	private String cardNo;
	private String cardExpire;
	private String cvn2;
	private String phone;
	private String idNumber;
	private String bankCode;
	private String notifyUrl;
	private String remark;
	private String signature;
	private String extra;
	private String token;
	private String reserved;
	private String extra2;
	private EmptyHolder cardInfo;

	/**
	 * All twenty-four string fields are set to "" so unset values are empty rather than null;
	 * cardInfo, the one non-string field, is left null.
	 */
	public PayRequestParams() {
		merchantId = "";
		merchantOrderId = "";
		merchantOrderTime = "";
		payAmount = "";
		payerName = "";
		channel = "";
		currency = "";
		transType = "";
		version = "";
		pluginVersion = "";
		sessionId = "";
		cardNo = "";
		cardExpire = "";
		cvn2 = "";
		phone = "";
		idNumber = "";
		bankCode = "";
		notifyUrl = "";
		remark = "";
		signature = "";
		extra = "";
		token = "";
		reserved = "";
		extra2 = "";
	}

	public void setCardInfo(EmptyHolder cardInfo) {
		this.cardInfo = cardInfo;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setMerchantOrderId(String merchantOrderId) {
		this.merchantOrderId = merchantOrderId;
	}

	public void setMerchantOrderTime(String merchantOrderTime) {
		this.merchantOrderTime = merchantOrderTime;
	}

	/**
	 * The amount is stored as given text, with no parsing, unit conversion or range check in this
	 * class.
	 */
	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}

	public void setPayerName(String payerName) {
		this.payerName = payerName;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setPluginVersion(String pluginVersion) {
		this.pluginVersion = pluginVersion;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * Like the expiry and cvn2 setters, this stores the card value as plain text with no format
	 * check.
	 */
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setCardExpire(String cardExpire) {
		this.cardExpire = cardExpire;
	}

	public void setCvn2(String cvn2) {
		this.cvn2 = cvn2;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * The signature is only stored; nothing in this class computes or verifies it from the other
	 * fields.
	 */
	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setReserved(String reserved) {
		this.reserved = reserved;
	}

}
