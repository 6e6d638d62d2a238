// Stand-in for the UnionPay UPOMP plug-in's reply parser (served by no registry): keeps the text of
// each element of the XML reply (those inside <card> per card) and builds the result the task asks
// for from them; a code or message the reply lacks reads as "".
package com.unionpay.upomp.bypay.other;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResponseParser extends DefaultHandler {
	private final Map<String, String> values = new HashMap<String, String>();
	private final List<Map<String, String>> cards = new ArrayList<Map<String, String>>();
	private final StringBuilder text = new StringBuilder();
	private boolean inCard;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
		if ("card".equals(localName)) {
			inCard = true;
			cards.add(new HashMap<String, String>());
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if ("card".equals(localName)) {
			inCard = false;
		} else {
			(inCard ? cards.get(cards.size() - 1) : values).put(localName, text.toString().trim());
		}
	}

	static String value(Map<String, String> values, String name) {
		return values.containsKey(name) ? values.get(name) : "";
	}

	public BankInfoResult toBankInfoResult() {
		return new BankInfoResult(values);
	}

	public DeviceRequestData toBindCardResult() {
		DeviceRequestData result = new DeviceRequestData();
		result.setSignature(value(values, "respCode"));
		result.setEncryptedData(value(values, "respDesc"));
		return result;
	}

	public CheckOrderResult getCheckOrderResult() {
		return new CheckOrderResult(values);
	}

	public Response getMobileValidResult() {
		Response result = new Response();
		result.setResponseCode(value(values, "respCode"));
		result.setMessage(value(values, "respDesc"));
		result.setMobile(value(values, "mobile"));
		return result;
	}

	public SupportCardResult getSupportCardResult() {
		return new SupportCardResult(values, cards);
	}

	public PayResponse getResult() {
		PayResponse result = new PayResponse();
		result.setRespCode(value(values, "respCode"));
		result.setRespMessage(value(values, "respDesc"));
		result.setMerchantId(value(values, "merchantId"));
		result.setAccountNo(value(values, "accountNo"));
		result.setSessionId(value(values, "sessionId"));
		result.setBankCode(value(values, "bankCode"));
		return result;
	}

	public ExitResult getExitResult() {
		return new ExitResult(values);
	}
}
