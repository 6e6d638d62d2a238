// Stand-in for the UnionPay UPOMP plug-in's card-bound result screen (served by no registry): a blank screen.
package com.unionpay.upomp.bypay.activity;

import android.app.Activity;

public class OnUserBindCardResultActivity extends Activity {
}
