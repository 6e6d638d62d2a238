// Stand-in for the UnionPay UPOMP plug-in's confirmation of the order with the card found (served
// by no registry): on a reply it opens the credit or debit card step; with no payment server there
// is none, so it reports a link error.
package com.unionpay.upomp.bypay.other;

import android.content.Intent;
import android.os.AsyncTask;

import com.unionpay.upomp.bypay.activity.PayMainActivity;
import com.unionpay.upomp.bypay.activity.PayUserCreditActivity;
import com.unionpay.upomp.bypay.activity.PayUserDebitActivity;
import com.unionpay.upomp.bypay.util.Utils;

public class PayConfirmTask extends AsyncTask<Integer, Void, ResponseParser> {
	final PayMainActivity activity;

	public PayConfirmTask(PayMainActivity activity) {
		this.activity = activity;
	}

	@Override
	protected ResponseParser doInBackground(Integer... params) {
		return Utils.sendRequest("payconfirm_tag", Utils.buildBody(AppConfig.merchantId, AppConfig.orderId, AppConfig.cardNo));
	}

	@Override
	protected void onPostExecute(ResponseParser reply) {
		if (reply == null) {
			Utils.showMessage(0, activity.getString(Utils.getResourceId(activity, "string", "upomp_bypay_linkerror")));
		} else {
			activity.startActivity(new Intent(activity, "信用卡".equals(AppConfig.cardType)
					? PayUserCreditActivity.class : PayUserDebitActivity.class));
		}
	}
}
