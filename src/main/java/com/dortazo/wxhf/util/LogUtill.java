/*
 * Writes info, warning and error log lines under one fixed tag; String.valueOf turns a null
 * message into the text "null".
 */
package com.dortazo.wxhf.util;

import android.util.Log;

/**
 * 日志输出，统一标签。
 */
public class LogUtill {

	private static final String TAG = "wxhf";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}
}
