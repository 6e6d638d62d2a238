// Stand-in for the UnionPay UPOMP plug-in's request that keeps the picked card (served by no
// registry): on a reply the card list reloads; with no payment server there is none, so it offers
// to retry the list load.
package com.unionpay.upomp.bypay.other;

import android.app.AlertDialog;
import android.os.AsyncTask;

import com.unionpay.upomp.bypay.activity.OnUserCardManageActivity;
import com.unionpay.upomp.bypay.util.Utils;

public class CardSaveTask extends AsyncTask<Integer, Void, ResponseParser> {
	final OnUserCardManageActivity activity;

	public CardSaveTask(OnUserCardManageActivity activity) {
		this.activity = activity;
	}

	@Override
	protected ResponseParser doInBackground(Integer... params) {
		return Utils.sendRequest("cardsave_tag", Utils.buildBody(AppConfig.userId, GlobalData.selectedCardId));
	}

	@Override
	protected void onPostExecute(ResponseParser reply) {
		if (reply == null) {
			new AlertDialog.Builder(activity)
					.setMessage(activity.getString(Utils.getResourceId(activity, "string", "upomp_bypay_linkerror")))
					.setPositiveButton("重试", new RetryClickListener(this))
					.setNegativeButton("取消", new DismissListener()).show();
		} else {
			new OnUserCardManageActivity.AsyncClass(activity).execute();
		}
	}
}
