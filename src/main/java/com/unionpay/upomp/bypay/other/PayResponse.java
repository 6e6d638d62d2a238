/*
 * Holds a parsed payment reply as strings, each starting empty, with a setter for every field and
 * getters only for merchant id, account number, session id, bank code, response code and message,
 * the six values PayRequestTask reads.
 */
package com.unionpay.upomp.bypay.other;

public class PayResponse {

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
	private String cardExpire;
	private String cardNo;
	private String cvn2;
	private String accountNo;
	private String sessionId;
	private String bankCode;
	private String notifyUrl;
	private String respCode;
	private String respMessage;
	private EmptyHolder cardInfo;

	/**
	 * The "" defaults matter because PayRequestTask calls getRespCode().equals(...) and
	 * concatenates the other getters, so an unfilled field gives empty text rather than null
	 * unless a setter stores null.
	 */
	public PayResponse() {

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
		cardExpire = "";
		cardNo = "";
		cvn2 = "";
		accountNo = "";
		sessionId = "";
		bankCode = "";
		notifyUrl = "";
		respCode = "";
		respMessage = "";
	}

	public void setCardInfo(EmptyHolder cardInfo) {
		this.cardInfo = cardInfo;
	}

	public String getMerchantId() {
		return merchantId;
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

	public void setCardExpire(String cardExpire) {
		this.cardExpire = cardExpire;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setCvn2(String cvn2) {
		this.cvn2 = cvn2;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	/**
	 * After a "0000" reply PayRequestTask copies this into AppConfig.lastSessionId, and the
	 * account number into lastAccountNo.
	 */
	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	/**
	 * PayRequestTask compares this with "0000", "5309" and "3022" to pick success, in-place retry,
	 * session alert or the general failure path.
	 */
	public String getRespCode() {
		return respCode;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	/**
	 * Shown with the code as "message|code" on the 5309 path and saved in AppConfig.failMessage on
	 * the failure path.
	 */
	public String getRespMessage() {
		return respMessage;
	}

	public void setRespMessage(String respMessage) {
		this.respMessage = respMessage;
	}
}
