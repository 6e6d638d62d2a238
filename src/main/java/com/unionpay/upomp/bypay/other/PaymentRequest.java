/*
 * Mutable holder for the fields of a payment request: card number, phone, PAN, PIN, amount, order
 * id and merchant, plus a bank-info object. The class exposes setters only. Every string starts
 * empty rather than null, while bankInfo stays null until setBankInfo is called.
 */
package com.unionpay.upomp.bypay.other;

public class PaymentRequest {

	private String cardNo;
	private String phone;
	private String pan;
	private String pin;
	private String amount;
	private String orderId;
	private String merchant;
	private EmptyHolder bankInfo;

	public PaymentRequest() {
		cardNo = "";
		phone = "";
		pan = "";
		pin = "";
		amount = "";
		orderId = "";
		merchant = "";
	}

	public void setBankInfo(EmptyHolder card) {
		this.bankInfo = card;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setMerchant(String merchant) {
		this.merchant = merchant;
	}

}
