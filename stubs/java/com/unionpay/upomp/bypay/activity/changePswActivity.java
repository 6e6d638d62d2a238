// Stand-in for the UnionPay UPOMP plug-in's change-password screen (served by no registry): a blank screen.
package com.unionpay.upomp.bypay.activity;

import android.app.Activity;

public class changePswActivity extends Activity {
}
