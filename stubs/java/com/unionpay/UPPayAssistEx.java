// Stand-in for the UnionPay payment plug-in (served by no registry): the plug-in is never installed,
// so no payment can start and nothing is ever paid.
package com.unionpay;

import android.content.Context;
import android.widget.Toast;

public class UPPayAssistEx {
	public static final int PLUGIN_NOT_FOUND = -1;

	public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
		// Always -1, whatever is installed; nothing launches.
		return PLUGIN_NOT_FOUND;
	}

	public static void installUPPayPlugin(Context context) {
		Toast.makeText(context, "银联支付控件不可用", Toast.LENGTH_SHORT).show();
	}
}
