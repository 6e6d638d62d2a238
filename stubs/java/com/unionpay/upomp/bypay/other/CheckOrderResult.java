// Stand-in for the UnionPay UPOMP plug-in's order check result (served by no registry).
package com.unionpay.upomp.bypay.other;

import java.util.Map;

public class CheckOrderResult {
	private final Map<String, String> values;

	CheckOrderResult(Map<String, String> values) {
		this.values = values;
	}

	private String value(String name) {
		return ResponseParser.value(values, name);
	}

	public String getCode() {
		return value("respCode");
	}

	public String getMessage() {
		return value("respDesc");
	}

	public String getMerchantId() {
		return value("merchantId");
	}

	public String getMerchantName() {
		return value("merchantName");
	}

	public String getOrderDesc() {
		return value("orderDesc");
	}

	public String getSettleDate() {
		return value("settleDate");
	}

	public String getOrderId() {
		return value("merchantOrderId");
	}

	public String getTxnTime() {
		return value("merchantOrderTime");
	}

	public String getOrderLimit() {
		return value("orderLimit");
	}

	public String getCardLimit() {
		return value("cardLimit");
	}

	public String getSerialNo() {
		return value("serialNo");
	}

	public String getOrderAmount() {
		return value("merchantOrderAmt");
	}

	public String getResponseMsg() {
		return value("respMsg");
	}

	public String getSignature() {
		return value("sign");
	}
}
