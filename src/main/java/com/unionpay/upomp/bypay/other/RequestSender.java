/*
 * Parses an XML string into a SAX handler and returns that same handler for the caller to read
 * results from. A null string or handler skips parsing, and parse errors are only logged.
 */
package com.unionpay.upomp.bypay.other;

import android.util.Xml;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RequestSender {

	public static String tag;

	public static final DefaultHandler parse(String xml,
			DefaultHandler response) {

		boolean autoHandle = true;

		if ((xml == null) || (response == null)) {
			autoHandle = false;
		}

		if (autoHandle) {
			try {
				Xml.parse(xml, response);
			} catch (SAXException e) {
				e.printStackTrace();
			}
		}

		return response;
	}
}
