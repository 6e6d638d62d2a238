/*
 * Stores and reads string and boolean values in the private "wxhf_pref" file. This is a different
 * file from StaticMethod's "userInfo" preferences, so a key written here is not visible there.
 * commit() writes to disk before it returns.
 */
package com.dortazo.wxhf.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 键值的本地保存（应用私有的 SharedPreferences）。
 */
public class SharedprefUtil {

	private static final String NAME = "wxhf_pref";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void save(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static void save(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static String get(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}
}
