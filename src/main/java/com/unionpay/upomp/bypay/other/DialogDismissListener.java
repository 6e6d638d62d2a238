/*
 * Dialog button handler that only closes the dialog whose button was pressed.
 */
package com.unionpay.upomp.bypay.other;

import android.content.DialogInterface;

public class DialogDismissListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
