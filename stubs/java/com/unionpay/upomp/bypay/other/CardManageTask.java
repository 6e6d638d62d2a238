// Stand-in for the UnionPay UPOMP plug-in's request that makes the picked card the one to pay with
// (served by no registry): on a reply the card list reloads; with no payment server there is none,
// so it reports a link error.
package com.unionpay.upomp.bypay.other;

import android.os.AsyncTask;

import com.unionpay.upomp.bypay.activity.OnUserCardManageActivity;
import com.unionpay.upomp.bypay.util.Utils;

public class CardManageTask extends AsyncTask<Integer, Void, ResponseParser> {
	final OnUserCardManageActivity activity;

	public CardManageTask(OnUserCardManageActivity activity) {
		this.activity = activity;
	}

	@Override
	protected ResponseParser doInBackground(Integer... params) {
		return Utils.sendRequest("cardmanage_tag", Utils.buildBody(AppConfig.userId, GlobalData.selectedCardId));
	}

	@Override
	protected void onPostExecute(ResponseParser reply) {
		if (reply == null) {
			Utils.showMessage(0, activity.getString(Utils.getResourceId(activity, "string", "upomp_bypay_linkerror")));
		} else {
			new OnUserCardManageActivity.AsyncClass(activity).execute();
		}
	}
}
