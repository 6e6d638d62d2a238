/*
 * Talks to the ticket service in two styles. queryRstation hand-builds a SOAP envelope, posts it,
 * scans the XML reply for a return value or a fault, and reports progress through
 * IWsdl2CodeEvents. The static station and schedule lookups post form parameters to JSON endpoints
 * and parse the reply with a Gson TypeToken. Both styles return null on failure instead of
 * throwing.
 */
package com.dortazo.wxhf.busticket.webservices;

import android.util.Xml;

import com.google.gson.reflect.TypeToken;
import com.dortazo.wxhf.busticket.BtCityModel;
import com.dortazo.wxhf.busticket.TicketQureyModel;
import com.dortazo.wxhf.common.model.BaseDataModel;
import com.dortazo.wxhf.util.JSONUtils;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpClientUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订票服务：地区车站查询走 Web Service（SOAP 1.1，参数带 AES 校验码），
 * 出发站、到达站与班次查询走 JSON 接口（同 OrderServer.getOrder）
 */
public class TicketBuy {
	/**
	 * Also forms the SOAPAction header, so it must match the service's namespace exactly.
	 */
	private static final String NAMESPACE = "http://services.ticketgd";
	private String url;
	private IWsdl2CodeEvents eventHandler;

	public TicketBuy(IWsdl2CodeEvents eventHandler, String url) {
		this.url = url;
		this.eventHandler = eventHandler;
	}

	/**
	 * 地区中的车站，返回服务的 JSON 结果；code 为 areaCode 的 AES 校验码。出错时为 null
	 */
	public String queryRstation(String areaCode, String code) {
		// Built before the try, so a null areaCode or code throws NullPointerException to the
		// caller inside escape, without any handler event.
		String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<queryRstation xmlns=\"" + NAMESPACE + "\"><areaCode>" + escape(areaCode)
				+ "</areaCode><code>" + escape(code) + "</code></queryRstation></soap:Body></soap:Envelope>";
		// Fires before the try. After it, the finally makes Ended follow on every path.
		eventHandler.Wsdl2CodeStartedRequest();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", NAMESPACE + "/queryRstation");
			OutputStream out = conn.getOutputStream();
			out.write(envelope.getBytes("UTF-8"));
			out.close();
			// Non-200 replies are read from the error stream, so a SOAP fault body can still be
			// parsed for its faultstring.
			InputStream in = conn.getResponseCode() == 200 ? conn.getInputStream() : conn.getErrorStream();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			String result = null;
			String fault = null;
			// Scans every element. If several return tags appear, the last one wins.
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG && "return".equals(parser.getName())) {
					// nextText leaves the parser on the matching END_TAG, so the loop's next()
					// continues normally.
					result = parser.nextText();
				} else if (type == XmlPullParser.START_TAG && "faultstring".equals(parser.getName())) {
					fault = parser.nextText();
				}
			}
			in.close();
			// A fault becomes an exception, so the handler hears FinishedWithException and the
			// caller gets null. With no fault and no return tag, Finished fires with null.
			if (fault != null) {
				throw new Exception(fault);
			}
			eventHandler.Wsdl2CodeFinished("queryRstation", result);
			return result;
		} catch (Exception e) {
			eventHandler.Wsdl2CodeFinishedWithException(e);
			return null;
		} finally {
			eventHandler.Wsdl2CodeEndedRequest();
		}
	}

	/**
	 * & is replaced first, so the ampersands added by the later entities are not escaped again.
	 * For example, "a<b&c" becomes "a&lt;b&amp;c".
	 */
	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** 出发站，名称含 keyword（为空时全部）；请求失败时为 null */
	public static BaseDataModel<List<BtCityModel>> getFromCityList(String keyword) {
		return getStations("/getStartStation", keyword);
	}

	/** 到达站，名称含 keyword（为空时全部）；请求失败时为 null */
	public static BaseDataModel<List<BtCityModel>> getCityList(String keyword) {
		return getStations("/getReachStation", keyword);
	}

	/**
	 * Both station lookups share this helper and differ only by endpoint path.
	 */
	private static BaseDataModel<List<BtCityModel>> getStations(String method, String keyword) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("keyword", keyword);
		try {
			String jsonstr = HttpClientUtil.executePost(Constant.TICKETIP + OrderServer.ContactMain + method, map);
			// Any exception, network or parse, becomes null. A reply the server marks as an error
			// still comes back as a model carrying its errorCode.
			return JSONUtils.fromJson(jsonstr, new TypeToken<BaseDataModel<List<BtCityModel>>>(){});
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 某日（yyyy-MM-dd）从出发站到到达站的班次；请求失败时为 null
	 */
	public static BaseDataModel<ArrayList<TicketQureyModel>> getTicketList(String departdate, String reachstationcode, String startstationcode) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("departdate", departdate);
		map.put("reachstationcode", reachstationcode);
		map.put("startstationcode", startstationcode);
		try {
			String jsonstr = HttpClientUtil.executePost(Constant.TICKETIP + OrderServer.ContactMain + "/getSchedule", map);
			return JSONUtils.fromJson(jsonstr, new TypeToken<BaseDataModel<ArrayList<TicketQureyModel>>>(){});
		} catch (Exception e) {
			return null;
		}
	}
}
