/*
 * Sends GET or form-encoded POST requests through Apache HttpClient and returns the response body
 * as UTF-8 text. Both entry points turn the parameter map into name/value pairs with pairs(), then
 * hand the request to execute(). execute() builds a fresh client with the given connect and read
 * timeouts, runs the request and always shuts the client down. Any status other than 200 becomes
 * an IOException that names the status and the URI.
 */
package com.dortazo.wxhf.util;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Apache HttpClient 的 GET/POST（UTF-8 表单）。应答码非 200 时抛出 IOException。
 */
public class HttpClientUtil {

	/**
	 * Used as both the connect timeout and the socket read timeout, in milliseconds, so each is 20
	 * seconds.
	 */
	private static final int TIMEOUT = 20 * 1000;
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** 参数拼在 url 的查询串后；params 可为 null */
	public static String executeGet(String url, Map<String, ?> params) throws IOException {
		List<NameValuePair> pairs = pairs(params);
		if (!pairs.isEmpty()) {
			url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(pairs, UTF8);
		}
		return execute(new HttpGet(url), TIMEOUT, TIMEOUT);
	}

	public static String executePost(String url, Map<String, ?> params) throws IOException {
		return executePost(url, params, TIMEOUT, TIMEOUT);
	}

	/**
	 * Package-private variant that lets callers in this package choose their own timeouts; a null
	 * map sends an empty form body.
	 */
	static String executePost(String url, Map<String, ?> params, int connectTimeout, int readTimeout)
			throws IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(pairs(params), UTF8));
		return execute(post, connectTimeout, readTimeout);
	}

	private static List<NameValuePair> pairs(Map<String, ?> params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Map.Entry<String, ?> entry : params.entrySet()) {
				// String.valueOf turns a null value into the text "null" instead of skipping the
				// entry.
				pairs.add(new BasicNameValuePair(entry.getKey(), String.valueOf(entry.getValue())));
			}
		}
		return pairs;
	}

	private static String execute(HttpRequestBase request, int connectTimeout, int readTimeout) throws IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), connectTimeout);
		HttpConnectionParams.setSoTimeout(client.getParams(), readTimeout);
		try {
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			// The body is read before the status is checked, so the entity is consumed either way;
			// a response with no entity counts as "".
			String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), UTF8);
			if (status != 200) {
				throw new IOException("HTTP " + status + " " + request.getURI());
			}
			return body;
		} finally {
			// Runs on success and on every exception, releasing the connections of this per-call
			// client.
			client.getConnectionManager().shutdown();
		}
	}
}
