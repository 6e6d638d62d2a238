/*
 * Form POST helpers that hand everything to HttpClientUtil; the second overload first copies the
 * parameters and adds a platform value if one is missing.
 */
package com.dortazo.wxhf.util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 带超时的表单 POST（UTF-8），返回应答正文；应答码非 200 时抛出 IOException。
 */
public class HttpClientPost {

	public static String executePost(String url, Map<String, String> params, int connectTimeout,
			int readTimeout) throws IOException {
		return HttpClientUtil.executePost(url, params, connectTimeout, readTimeout);
	}

	/** platform 为客户端平台（1 iPhone，2 Android），参数中没有 platform 时随表单一起发送 */
	public static String executePost(String url, Map<String, String> params, int connectTimeout,
			int readTimeout, String platform) throws IOException {
		// Copying keeps the caller's map unchanged when platform is added.
		Map<String, String> form = new HashMap<String, String>(params);
		// A platform already in params wins; the argument only fills the gap.
		if (!form.containsKey("platform")) {
			form.put("platform", platform);
		}
		return HttpClientUtil.executePost(url, form, connectTimeout, readTimeout);
	}
}
