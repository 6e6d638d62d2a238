/*
 * Runs the three-step Sina Weibo OAuth 1.0 flow. RequestAccessToken fetches a request token on a
 * background thread, stores it in requestToken and opens the authorization page in the browser.
 * GetAccessToken later exchanges the user's verifier for an access token, also off the UI thread.
 * It then writes the token to Constant and to StaticMethod's preferences. The same Oauth object
 * must handle both calls, because the request token is kept only in this instance.
 */
package com.dortazo.wxhf.util.share.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.StaticMethod;
import com.dortazo.wxhf.util.oauth.OAuthToken;
import com.dortazo.wxhf.util.oauth.SinaOAuthService;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 新浪微博 OAuth 1.0 授权：先取请求令牌并在浏览器打开授权页，回到应用后用授权码（pin）换访问令牌，
 * 存入 Constant 与用户设置。
 */
public class Oauth {

	private final String callbackUrl;
	private final SinaOAuthService service;
	/**
	 * Set on the UI thread by RequestAccessToken and read by GetAccessToken; it stays null until
	 * the first step succeeds.
	 */
	private OAuthToken requestToken;
	private boolean login;

	/** callbackUrl 为空时用 "oob"（授权页显示授权码）；type、flag 为调用方的微博类型与标记 */
	public Oauth(String callbackUrl, String consumerKey, String consumerSecret, int type, int flag) {
		this.callbackUrl = TextUtils.isEmpty(callbackUrl) ? "oob" : callbackUrl;
		this.service = new SinaOAuthService(consumerKey, consumerSecret);
	}

	/** true：授权后即以新浪账号登录（loginType 1）；false：只绑定 */
	public void isLogin(boolean login) {
		this.login = login;
	}

	public void RequestAccessToken(final Activity activity) {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> params = new TreeMap<String, String>();
				params.put("oauth_callback", callbackUrl);
				final Map<String, String> reply = parse(service.post(SinaOAuthService.API + "oauth/request_token",
						params, null));
				// Switches to the UI thread because this step shows a toast and starts an
				// Activity.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A failed request returns "", which parses to an empty map, so it ends
						// here with the failure toast.
						if (reply.get("oauth_token") == null) {
							StaticMethod.showToastShort(activity, "新浪微博授权失败");
							return;
						}
						requestToken = new OAuthToken(reply.get("oauth_token"), reply.get("oauth_token_secret"));
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SinaOAuthService.API
								+ "oauth/authorize?oauth_token=" + reply.get("oauth_token"))));
					}
				});
			}
		}.start();
	}

	/** pin 为空或 "0"（未授权）时不做任何事 */
	public void GetAccessToken(final String pin, final Context context) {
		// Without a stored request token the exchange cannot be signed, so the method returns
		// without doing anything.
		if (requestToken == null || TextUtils.isEmpty(pin) || "0".equals(pin)) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				Map<String, String> params = new TreeMap<String, String>();
				params.put("oauth_verifier", pin);
				Map<String, String> reply = parse(service.post(SinaOAuthService.API + "oauth/access_token", params,
						requestToken));
				// A failed exchange changes nothing, so any earlier tokens in Constant stay as
				// they were.
				if (reply.get("oauth_token") == null) {
					return;
				}
				Constant.sinaToken = reply.get("oauth_token");
				Constant.sinaTokenSecret = reply.get("oauth_token_secret");
				Constant.sinaUserId = reply.get("user_id") == null ? "" : reply.get("user_id");
				// Marks index 1 of Constant.boundWeibo as bound.
				Constant.boundWeibo[1] = true;
				if (login) {
					Constant.loginType = 1;
				}
				StaticMethod.getSharedPreferences(context).edit().putString("sinaToken", Constant.sinaToken)
						.putString("sinaTokenSecret", Constant.sinaTokenSecret)
						.putString("sinaUserId", Constant.sinaUserId).commit();
			}
		}.start();
	}

	/** "a=1&b=2" 形式的应答 */
	private static Map<String, String> parse(String reply) {
		Map<String, String> map = new HashMap<String, String>();
		// e.g. "oauth_token=ab%2Bc&user_id=7" gives {oauth_token="ab+c", user_id="7"}; pieces with
		// no "=" or with an empty name are skipped.
		for (String pair : reply.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(pair.substring(0, eq), Uri.decode(pair.substring(eq + 1)));
			}
		}
		return map;
	}
}
