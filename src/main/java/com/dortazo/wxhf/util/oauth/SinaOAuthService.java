/*
 * Signs and sends Sina Weibo API calls under OAuth 1.0. get and post both call sign(), which adds
 * the oauth_* fields and an HMAC-SHA1 signature to the caller's parameter map. They then send that
 * same map through HttpConnUtil, as a query string or as a form body. Failures arrive as "", which
 * callers must check for.
 */
package com.dortazo.wxhf.util.oauth;

import android.util.Base64;

import com.dortazo.wxhf.util.HttpConnUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 新浪微博开放接口（OAuth 1.0，HMAC-SHA1 签名）。请求失败时返回空串。
 */
public class SinaOAuthService {

	public static final String API = "http://api.t.sina.com.cn/";

	private final String consumerKey;
	private final String consumerSecret;

	public SinaOAuthService(String consumerKey, String consumerSecret) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
	}

	/** 当前授权用户的昵称 */
	public String getAccount(OAuthToken token) {
		// sign() writes into this map, so it has to be mutable.
		String response = get(API + "account/verify_credentials.json", new TreeMap<String, String>(), token);
		try {
			// An empty reply or malformed JSON gives "", and optString also gives "" when
			// screen_name is missing.
			return response.length() == 0 ? "" : new JSONObject(response).optString("screen_name");
		} catch (JSONException e) {
			return "";
		}
	}

	/** 转发微博，返回接口应答 */
	public String repost(String weiboId, String status, OAuthToken token) {
		Map<String, String> params = new TreeMap<String, String>();
		params.put("id", weiboId);
		params.put("status", status);
		return post(API + "statuses/repost.json", params, token);
	}

	/**
	 * params is changed in place, and the oauth fields and signature remain in it after the call.
	 */
	public String get(String url, Map<String, String> params, OAuthToken token) {
		sign("GET", url, params, token);
		return HttpConnUtil.getHttpContent(url + "?" + query(params));
	}

	public String post(String url, Map<String, String> params, OAuthToken token) {
		sign("POST", url, params, token);
		return HttpConnUtil.postHttpContent(url, params);
	}

	/** 加入 oauth_* 参数与 oauth_signature；token 为 null 时（取请求令牌）不带令牌 */
	private void sign(String method, String url, Map<String, String> params, OAuthToken token) {
		params.put("oauth_consumer_key", consumerKey);
		// nanoTime gives each request in a run a different nonce; the timestamp is in seconds.
		params.put("oauth_nonce", String.valueOf(System.nanoTime()));
		params.put("oauth_signature_method", "HMAC-SHA1");
		params.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		params.put("oauth_version", "1.0");
		String tokenSecret = "";
		if (token != null) {
			params.put("oauth_token", token.getToken());
			tokenSecret = token.getTokenSecret();
		}
		// The base string is METHOD&enc(url)&enc(params); copying into a TreeMap sorts the
		// parameters by key before they are joined.
		String base = method + "&" + encode(url) + "&" + encode(query(new TreeMap<String, String>(params)));
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			// The key is the encoded consumer secret and the encoded token secret joined by "&";
			// without a token, the part after "&" is empty.
			mac.init(new SecretKeySpec((encode(consumerSecret) + "&" + encode(tokenSecret)).getBytes("UTF-8"),
					"HmacSHA1"));
			params.put("oauth_signature", Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")),
					Base64.NO_WRAP));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String query(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
		}
		return sb.toString();
	}

	/** RFC 3986 百分号编码 */
	static String encode(String s) {
		try {
			// Converts URLEncoder's form encoding to RFC 3986: "a b*~" becomes "a+b*%7E" and then
			// "a%20b%2A~"; null encodes as "".
			return URLEncoder.encode(s == null ? "" : s, "UTF-8").replace("+", "%20").replace("*", "%2A")
					.replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
