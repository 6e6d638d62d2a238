/*
 * A static helper that takes an IWXAPI and a prepay id, and returns at once when isWXAppInstalled
 * reports false.
 */
package com.dortazo.wxhf.util.wxpay;

import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 微信支付：把服务端下的预支付单交给微信客户端。
 */
public class WxPayUtil {

	/** 没有安装微信时无法支付，订单保持未支付 */
	public static void gotoWx(IWXAPI api, String prepayId) {
		if (!api.isWXAppInstalled()) {
			return;
		}
	}
}
