// Stand-in for the Baidu Push SDK (served by no registry): there is no push server; it only keeps
// whether push work is on, and is never connected.
package com.baidu.android.pushservice;

import android.app.Activity;
import android.content.Context;

public class PushManager {
	private static boolean working;

	/**
	 * The key is not checked here; Baidu's SDK binds with it to its push service.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		working = true;
	}

	public static void stopWork(Context context) {
		working = false;
	}

	public static void resumeWork(Context context) {
		working = true;
	}

	public static boolean isPushEnabled(Context context) {
		return working;
	}

	public static boolean isConnected(Context context) {
		return false;
	}

	public static void activityStarted(Activity activity) {
	}

	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
	}
}
