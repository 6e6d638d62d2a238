/*
 * Closes a progress dialog only when one is present and currently showing.
 */
package com.dortazo.wxhf.util;

import android.app.ProgressDialog;

public class ProgressDialogUtil {

	/** 关闭正在显示的进度框，pd 为空或已关闭时什么也不做 */
	public static void dismissProgressDialog(ProgressDialog pd) {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}
}
