/*
 * Dialog button handler that dismisses the clicked dialog, holding the card-management activity it
 * was built with.
 */
package com.unionpay.upomp.bypay.other;

import android.content.DialogInterface;

import com.unionpay.upomp.bypay.activity.OnUserCardManageActivity;

public class ActivityDismissListener implements DialogInterface.OnClickListener {

	final OnUserCardManageActivity activity;

	public ActivityDismissListener(OnUserCardManageActivity a) {
		this.activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
