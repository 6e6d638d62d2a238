/*
 * Holds the string fields of a device-side request, each starting as an empty string, with setters
 * for most fields and getters only for the nonce, signature and encrypted data; the card-info
 * holder is set on its own and has no getter.
 */
package com.unionpay.upomp.bypay.other;

public class DeviceRequestData {
	private String merchantId;
	private String orderNo;
	private String payType;
	private String bankName;
	private String cardType;
	private String nonce;
	private String timestamp;
	private String deviceId;
	private String appId;
	private String signature;
	private String encryptedData;
	private EmptyHolder cardInfo;

	/**
	 * Every string field starts as "", so the three getters return empty text rather than null
	 * until a setter runs, while cardInfo stays null.
	 */
	public DeviceRequestData() {
		merchantId = "";
		orderNo = "";
		payType = "";
		bankName = "";
		cardType = "";
		nonce = "";
		timestamp = "";
		deviceId = "";
		appId = "";
		signature = "";
		encryptedData = "";
	}

	public String getNonce() {
		return nonce;
	}

	public void setCardInfo(EmptyHolder cardInfo) {
		this.cardInfo = cardInfo;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getSignature() {
		return signature;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getEncryptedData() {
		return encryptedData;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setEncryptedData(String encryptedData) {
		this.encryptedData = encryptedData;
	}
}
