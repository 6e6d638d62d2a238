// Stand-in for the Umeng analytics and update SDK (served by no registry): analytics calls record
// nothing; an update check finds no update and tells the listener so (status 1) on the main thread.
package com.mobclick.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobclickAgent {
	/** The update status meaning that there is no newer version. */
	public static final int NO_UPDATE = 1;
	public static boolean updateAutoPopup;
	private static UmengUpdateListener updateListener;

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onError(Context context) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static boolean isDownloadingAPK() {
		return false;
	}

	/**
	 * Never contacts a server: the listener, if set, always gets status 1 on the main thread.
	 */
	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (updateListener != null) {
					updateListener.onUpdateReturned(NO_UPDATE);
				}
			}
		});
	}
}
