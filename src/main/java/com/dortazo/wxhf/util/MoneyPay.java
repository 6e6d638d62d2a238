/*
 * Starts payment for ticket orders. The web-page options open a payment Activity that carries the
 * order number. The quick-pay option tells the user it is unavailable and asks the subclass to
 * release the order. Subclasses supply the release and confirmation steps.
 */
package com.dortazo.wxhf.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dortazo.wxhf.movieticket.activity.TicketAlipayActivity;
import com.dortazo.wxhf.movieticket.activity.TicketCCBActivity;

/**
 * 支付入口：网页支付打开支付页（请求码 0 支付宝、1 建行，返回后由调用方查询订单状态）；
 * 支付宝快捷支付没有客户端可用，按未支付处理。
 */
public abstract class MoneyPay {

	/** 支付未完成时释放订单 */
	public abstract void movieHandleRealseOrder();

	/** 支付宝快捷支付成功后确认订单 */
	public abstract void confirmAlipayOrder();

	public void payByAlipayWebView(Context context, String orderNum) {
		open(context, new Intent(context, TicketAlipayActivity.class)
				.putExtra(TicketAlipayActivity.ORDERNUM, orderNum), 0);
	}

	public void payByCCBWebView(Context context, String orderNum) {
		open(context, new Intent(context, TicketCCBActivity.class)
				.putExtra(TicketCCBActivity.ORDERNUM, orderNum), 1);
	}

	public void payByAlipayQuick(Context context, String orderNum, String subject, String body,
			String price, boolean isRecharge) {
		Toast.makeText(context, "支付宝快捷支付不可用，订单未支付", Toast.LENGTH_SHORT).show();
		movieHandleRealseOrder();
	}

	private static void open(Context context, Intent intent, int requestCode) {
		// Only an Activity can get the request code back in onActivityResult; any other context
		// needs FLAG_ACTIVITY_NEW_TASK and receives no result.
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
