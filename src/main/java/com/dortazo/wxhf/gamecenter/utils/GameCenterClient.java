/*
 * Sends game center POST requests through one static client shared by every caller, prefixing each
 * relative path with BASE_URL, and cancels requests tied to a given context.
 */
package com.dortazo.wxhf.gamecenter.utils;

import android.content.Context;

import com.dortazo.wxhf.gamecenter.netUtils.AsyncHttpClient;
import com.dortazo.wxhf.gamecenter.netUtils.AsyncHttpResponseHandler;
import com.dortazo.wxhf.gamecenter.netUtils.RequestParams;

/**
 * Game Center 网络请求 类
 * 
 */
public class GameCenterClient {

	public static final String BASE_URL = "http://gamecenter.portal.example/";
	public static final int DEFAULT_MAX_CONNECTIONS = 10000;
	public static final int DEFAULT_SOCKET_TIMEOUT = 10000;
	private static AsyncHttpClient client = new AsyncHttpClient(
			DEFAULT_MAX_CONNECTIONS, DEFAULT_SOCKET_TIMEOUT);

	public static void gameCenterListPost(String url,
			RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}

	public static void cancleNetWork(Context mcontext,boolean mayInterruptIfRunning) {
		client.cancelRequests(mcontext, mayInterruptIfRunning);
	}

	private static String getAbsoluteUrl(String relativeUrl) {
		// Plain concatenation, so a relative URL such as "list" must not start with a slash, or
		// the result holds two.
		return BASE_URL + relativeUrl;
	}
}
