// Stand-in for the UnionPay UPOMP plug-in's debit-card payment screen (served by no registry): a plain form with the fields the plug-in's tasks and listeners use.
package com.unionpay.upomp.bypay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PayUserDebitActivity extends Activity {
	private static LinearLayout formView, resultView;
	private EditText pinInput, debitInput, cvnInput, expiryInput;
	private TextView mobileView;
	int pinState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(formView = new LinearLayout(this));
		formView.addView(pinInput = new EditText(this));
		formView.addView(debitInput = new EditText(this));
		root.addView(resultView = new LinearLayout(this));
		resultView.addView(cvnInput = new EditText(this));
		resultView.addView(expiryInput = new EditText(this));
		root.addView(mobileView = new TextView(this));
		setContentView(root);
	}

	public static View getFormView() {
		return formView;
	}

	public static View getResultView() {
		return resultView;
	}

	public static TextView getMobileView(PayUserDebitActivity a) {
		return a.mobileView;
	}

	public static void setPinState(PayUserDebitActivity a, int state) {
		a.pinState = state;
	}

	public static View getPinInput(PayUserDebitActivity a) {
		return a.pinInput;
	}

	public static View getDebitInput(PayUserDebitActivity a) {
		return a.debitInput;
	}

	public static View getCvnInput(PayUserDebitActivity a) {
		return a.cvnInput;
	}

	public static View getExpiryInput(PayUserDebitActivity a) {
		return a.expiryInput;
	}
}
