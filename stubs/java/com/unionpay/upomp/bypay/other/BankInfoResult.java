// Stand-in for the UnionPay UPOMP plug-in's card lookup result (served by no registry).
package com.unionpay.upomp.bypay.other;

import java.util.Map;

public class BankInfoResult {
	private final Map<String, String> values;

	BankInfoResult(Map<String, String> values) {
		this.values = values;
	}

	public String getResponseCode() {
		return ResponseParser.value(values, "respCode");
	}

	public String getMessage() {
		return ResponseParser.value(values, "respDesc");
	}

	public String getCardNo() {
		return ResponseParser.value(values, "cardNo");
	}

	public String getBankCode() {
		return ResponseParser.value(values, "bankCode");
	}

	public String getCardType() {
		return ResponseParser.value(values, "cardType");
	}
}
