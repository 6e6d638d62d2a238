/*
 * Looks up a string from the application's manifest meta-data through PackageManager.
 */
package com.dortazo.wxhf.util.widget.baidupush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 推送配置：读取 AndroidManifest 中 application 的 meta-data（如 api_key）。
 */
public class Utils {

	/** 没有该项时返回 null */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Returns null when there is no meta-data block or the key is absent. Bundle.getString
			// also returns null when the stored value is not a string.
			return info.metaData == null ? null : info.metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
