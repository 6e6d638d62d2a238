// Stand-in for the WeChat SDK (served by no registry): WeChat is never installed here, so nothing
// can be paid through it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		// Arguments ignored; never reports WeChat installed.
		return new IWXAPI() {
			public boolean isWXAppInstalled() {
				return false;
			}
		};
	}
}
