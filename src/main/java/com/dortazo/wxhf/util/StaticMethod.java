/*
 * Gives access to the private "userInfo" preferences that hold login data and settings. It also
 * shows long or short toasts and creates progress dialogs, which pair with
 * ProgressDialogUtil.dismissProgressDialog.
 */
package com.dortazo.wxhf.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * 用户设置的 SharedPreferences、提示与进度框。
 */
public class StaticMethod {

	private static final String PREFS_NAME = "userInfo";

	/** 登录信息与各项设置所在的 SharedPreferences */
	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getSharedPreferences(context).getBoolean(key, defValue);
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void showToastShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 建立并显示一个不可取消的进度框 */
	public static ProgressDialog createProgressDialog(Context context, String msg) {
		// The dialog is already showing when it is returned, and the user cannot cancel it, so the
		// caller must dismiss it.
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}
}
