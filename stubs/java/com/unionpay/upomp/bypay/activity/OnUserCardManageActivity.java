// Stand-in for the UnionPay UPOMP plug-in's card-management screen (served by no registry): a blank screen; the card picked last is selectedIndex, and AsyncClass reloads the card list, which the stand-in has none of.
package com.unionpay.upomp.bypay.activity;

import android.app.Activity;
import android.os.AsyncTask;

public class OnUserCardManageActivity extends Activity {
	public static int selectedIndex;

	public static class AsyncClass extends AsyncTask<Integer, Void, Void> {
		final OnUserCardManageActivity activity;

		public AsyncClass(OnUserCardManageActivity activity) {
			this.activity = activity;
		}

		@Override
		protected Void doInBackground(Integer... params) {
			return null;
		}
	}
}
