// Stand-in for the UnionPay UPOMP plug-in's password-reset screen (served by no registry): a blank screen.
package com.unionpay.upomp.bypay.activity;

import android.app.Activity;

public class GetpassActivity extends Activity {
}
