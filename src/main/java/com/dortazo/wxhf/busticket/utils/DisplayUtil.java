package com.dortazo.wxhf.busticket.utils;

import android.content.Context;

public class DisplayUtil {
	/** dp 转像素 */
	public static int dip2px(Context context, float dipValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3 dp at density
		// 1.5 gives 4.5 + 0.5, which becomes 5.
		return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
