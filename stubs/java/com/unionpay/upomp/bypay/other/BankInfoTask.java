// Stand-in for the UnionPay UPOMP plug-in's bank lookup of the card being bound (served by no
// registry): on a reply it opens the card's PIN or CVN2 step; with no payment server there is none,
// so it reports a link error.
package com.unionpay.upomp.bypay.other;

import android.content.Intent;
import android.os.AsyncTask;

import com.unionpay.upomp.bypay.activity.AuthBindCardActivity;
import com.unionpay.upomp.bypay.activity.OnUserBindCardPanActivity;
import com.unionpay.upomp.bypay.util.Utils;

public class BankInfoTask extends AsyncTask<Integer, Void, ResponseParser> {
	final OnUserBindCardPanActivity activity;

	public BankInfoTask(OnUserBindCardPanActivity activity) {
		this.activity = activity;
	}

	@Override
	protected ResponseParser doInBackground(Integer... params) {
		return Utils.sendRequest("bankinfo_tag", Utils.buildBody(AppConfig.userId, AppConfig.savedCardNo));
	}

	@Override
	protected void onPostExecute(ResponseParser reply) {
		if (reply == null) {
			Utils.showMessage(0, activity.getString(Utils.getResourceId(activity, "string", "upomp_bypay_linkerror")));
		} else {
			activity.startActivity(new Intent(activity, AuthBindCardActivity.class));
		}
	}
}
