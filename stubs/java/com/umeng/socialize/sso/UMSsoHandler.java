// Stand-in for the Umeng share SDK (served by no registry): takes the result of a single-sign-on
// screen; the stand-in opens none, so there is nothing to take.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
	/**
	 * Ignores the result entirely here.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
