// Stand-in for the UnionPay UPOMP plug-in's list of supported banks (served by no registry).
package com.unionpay.upomp.bypay.other;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SupportCardResult {
	private final Map<String, String> values;
	private final List<Card> cards = new ArrayList<Card>();

	SupportCardResult(Map<String, String> values, List<Map<String, String>> cards) {
		this.values = values;
		for (Map<String, String> card : cards) {
			this.cards.add(new Card(card));
		}
	}

	public String getCode() {
		return ResponseParser.value(values, "respCode");
	}

	public String getMessage() {
		return ResponseParser.value(values, "respDesc");
	}

	public List<Card> getCards() {
		return cards;
	}

	public static class Card {
		private final Map<String, String> values;

		Card(Map<String, String> values) {
			this.values = values;
		}

		public String getBankName() {
			return ResponseParser.value(values, "bankName");
		}

		/** "0": the bank takes no credit cards. */
		public String getCreditFlag() {
			return ResponseParser.value(values, "creditFlag");
		}

		/** "0": the bank takes no debit cards. */
		public String getDebitFlag() {
			return ResponseParser.value(values, "debitFlag");
		}
	}
}
