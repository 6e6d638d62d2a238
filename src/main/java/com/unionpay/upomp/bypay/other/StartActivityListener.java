/*
 * Dialog handler that marks the session as exiting and launches the activity named by
 * GlobalData.startAction, passing GlobalData.xmlData under the "xml" extra. It then finishes the
 * current activity.
 */
package com.unionpay.upomp.bypay.other;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

public class StartActivityListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Set first, so that showResult in tasks such as MobileValidationTask returns without
		// showing anything.
		GlobalData.exiting = true;
		// A null or empty action skips the launch but still finishes the activity.
		if (GlobalData.startAction != null && !GlobalData.startAction.equals("")) {
			final Intent intent = new Intent(GlobalData.startAction);
			final Bundle bundle = new Bundle();
			bundle.putString("xml", GlobalData.xmlData);
			intent.putExtras(bundle);
			GlobalData.currentActivity.startActivity(intent);
		}
		GlobalData.currentActivity.finish();
	}

}
