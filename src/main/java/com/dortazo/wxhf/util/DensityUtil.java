/*
 * Converts dp to pixels and reads the screen height from the current display metrics.
 */
package com.dortazo.wxhf.util;

import android.content.Context;

public class DensityUtil {

	/** dp 转为像素 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 gives 4.5, plus
		// 0.5 is 5.0, cast to 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 屏幕高度（像素） */
	public static int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
