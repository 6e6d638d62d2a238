// Stand-in for the UnionPay UPOMP plug-in's log-out result (served by no registry): data "1" means
// the user goes back to the merchant.
package com.unionpay.upomp.bypay.other;

import java.util.Map;

public class ExitResult {
	private final Map<String, String> values;

	ExitResult(Map<String, String> values) {
		this.values = values;
	}

	public String getCode() {
		return ResponseParser.value(values, "respCode");
	}

	public String getMessage() {
		return ResponseParser.value(values, "respDesc");
	}

	public Object getData() {
		return ResponseParser.value(values, "returnMerchant");
	}
}
