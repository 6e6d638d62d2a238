// Stand-in for the UnionPay UPOMP plug-in's start screen (served by no registry): a blank screen;
// checkDone tells that the order check has ended.
package com.unionpay.upomp.bypay.activity;

import android.app.Activity;

public class SplashActivity extends Activity {
	public boolean checkDone;
}
