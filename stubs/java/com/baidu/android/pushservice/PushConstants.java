// Stand-in for the Baidu Push SDK (served by no registry): login types, and a service restart that
// has no service to restart.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushConstants {
	public static final int LOGIN_TYPE_API_KEY = 0;

	public static void restartPushService(Context context) {
	}
}
