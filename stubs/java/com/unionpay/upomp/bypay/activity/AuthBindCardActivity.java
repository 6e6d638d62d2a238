// Stand-in for the UnionPay UPOMP plug-in's card-binding screen (served by no registry): a plain form with the fields the plug-in's tasks read.
package com.unionpay.upomp.bypay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

public class AuthBindCardActivity extends Activity {
	private EditText cvn2Input, pinInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(cvn2Input = new EditText(this));
		root.addView(pinInput = new EditText(this));
		setContentView(root);
	}

	public static EditText getCvn2Input(AuthBindCardActivity a) {
		return a.cvn2Input;
	}

	public static EditText getPinInput(AuthBindCardActivity a) {
		return a.pinInput;
	}
}
