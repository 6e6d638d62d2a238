/*
 * Collection of static helpers that keep no state of their own except the two public screen-size
 * fields and the stored fallback device tag.
 */
package com.dortazo.wxhf.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.UUID;

/**
 * 通用小工具：文本、SD 卡、设备标识、应用安装与启动。
 */
public class AppUtils {

	/** 屏幕高、宽（像素），由 AbstractActivity 写入 */
	public static int Height;
	/**
	 * Despite the name, this is the width partner of Height.
	 */
	public static int Weight;

	public static boolean isBlank(String text) {
		// Trims first, so "  " counts as blank here, while areNotEmpty below treats it as filled.
		return text == null || text.trim().length() == 0;
	}

	/**
	 * Called with no arguments it returns true; a null or "" argument makes it return false at
	 * once.
	 */
	public static boolean areNotEmpty(String... texts) {
		for (String text : texts) {
			if (TextUtils.isEmpty(text)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 天气接口应答的混淆：每个字符与 key（整数）按位异或，再做一次即还原。
	 */
	public static String obfuscate(String text, String key) {
		// A key that is not an integer throws NumberFormatException; each char is XORed with k, so
		// 'A' (65) with key 3 becomes 'B' (66), and a second call turns it back.
		int k = Integer.parseInt(key);
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ k);
		}
		return new String(chars);
	}

	public static boolean isExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** SD 卡可用空间（字节） */
	public static long getSDCardRemainingSpace() {
		return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
	}

	public static boolean fileIsExists(String path) {
		return new File(path).exists();
	}

	/** 设备唯一标识：ANDROID_ID，取不到时用首次生成并保存的 UUID */
	public static String getOnlyTag(Context context) {
		// Uses the system ANDROID_ID when it is non-blank; otherwise falls back to a stored random
		// UUID.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!isBlank(id)) {
			return id;
		}
		SharedPreferences prefs = context.getSharedPreferences("device_tag", Context.MODE_PRIVATE);
		id = prefs.getString("tag", null);
		// The UUID is made once and saved with commit, so later calls on the same install return
		// the same value.
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("tag", id).commit();
		}
		return id;
	}

	/** 有 wifi 或移动网络时为 1，否则 0 */
	public static int isNetType(Context context) {
		return HttpConnUtil.isWifiOr3GAvaiable(context) ? 1 : 0;
	}

	public static void showShortToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static boolean checkApkExist(Context context, String packageName) {
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void startAppByPackageName(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// Apps with no launcher entry give no intent and are silently skipped.
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	/** 打开安装界面 */
	public static void showAPK(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// Required when context is not an activity, because starting from other contexts needs a
		// new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
