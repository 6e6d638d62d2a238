/*
 * Dialog button handler that closes the dialog, then finishes whichever activity
 * GlobalData.currentActivity holds at click time.
 */
package com.unionpay.upomp.bypay.other;

import android.content.DialogInterface;

public class DismissAndFinishListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		GlobalData.currentActivity.finish();
	}

}
