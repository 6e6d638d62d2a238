// Stand-in for the Tencent analytics SDK (served by no registry): records nothing.
package com.tencent.stat;

import android.content.Context;

public class StatService {
	/**
	 * Records no session here.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
