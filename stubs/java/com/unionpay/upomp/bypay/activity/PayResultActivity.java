// Stand-in for the UnionPay UPOMP plug-in's payment-result screen (served by no registry): a plain screen with the return-to-merchant text.
package com.unionpay.upomp.bypay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class PayResultActivity extends Activity {
	private TextView returnView;
	boolean returnMerchant;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(returnView = new TextView(this));
	}

	public static void setReturnMerchant(PayResultActivity a, boolean value) {
		a.returnMerchant = value;
	}

	public static TextView getReturnView(PayResultActivity a) {
		return a.returnView;
	}
}
