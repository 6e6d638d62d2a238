/*
 * Static helpers for toasts, confirm dialogs and list pickers, all built with AlertDialog.Builder
 * on the given context.
 */
package com.dortazo.wxhf.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 提示框与弹出框
 */
public class DialogHelper {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 两个按钮的提示框：listeners[0] 为“取消”，listeners[1] 为“确定”。
	 */
	public static void showAlert(Context context, String msg, DialogInterface.OnClickListener[] listeners) {
		// Uses the fixed title "提示".
		showAlert(context, "提示", msg, listeners);
	}

	public static void showAlert(Context context, String title, String msg, DialogInterface.OnClickListener[] listeners) {
		// The array needs at least two entries; index 0 goes to the cancel button and 1 to the OK
		// button, and a null entry makes that button only dismiss.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setNegativeButton("取消", listeners[0])
				.setPositiveButton("确定", listeners[1]).show();
	}

	/**
	 * 一个确定按钮（negative 为空时）或两个按钮的提示框，listener 接确定按钮。
	 */
	public static void showAlert(Context context, boolean cancelable, boolean cancelOnTouchOutside, String title,
			String msg, String positive, String negative, DialogInterface.OnClickListener listener) {
		// cancelable controls the back key; outside-touch cancel is set separately on the built
		// dialog below.
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setCancelable(cancelable).setPositiveButton(positive, listener);
		if (!TextUtils.isEmpty(negative)) {
			// The negative button has no listener, so it only closes the dialog.
			builder.setNegativeButton(negative, null);
		}
		AlertDialog dialog = builder.create();
		// Must be set on the created dialog, which is why create and show are split here.
		dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
		dialog.show();
	}

	/**
	 * 列表选择框，选中项的下标交给 listener；调用方自己 show()。
	 */
	public static AlertDialog getListOptionsDialog(Context context, DialogInterface.OnClickListener listener,
			String title, String[] items) {
		// Returned unshown, so the caller can keep a reference before showing it.
		return new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).create();
	}
}
