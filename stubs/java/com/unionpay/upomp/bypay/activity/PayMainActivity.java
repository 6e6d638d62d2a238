// Stand-in for the UnionPay UPOMP plug-in's payment screen (served by no registry): a plain form with the fields and panels the plug-in's tasks and listeners use.
package com.unionpay.upomp.bypay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PayMainActivity extends Activity {
	private static LinearLayout inputLayout, resultLayout, creditPanel, creditInput, debitPanel, debitInput;
	private EditText cardInput, phoneInput, amountInput, expiryView, cvvView, passwordView;
	private TextView errorView, supportView, forgetPasswordView;
	private CheckBox agreement;
	boolean errorShown;
	int focusIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(inputLayout = new LinearLayout(this));
		inputLayout.setOrientation(LinearLayout.VERTICAL);
		inputLayout.addView(cardInput = new EditText(this));
		inputLayout.addView(supportView = new TextView(this));
		inputLayout.addView(amountInput = new EditText(this));
		inputLayout.addView(agreement = new CheckBox(this));
		root.addView(resultLayout = new LinearLayout(this));
		resultLayout.setOrientation(LinearLayout.VERTICAL);
		resultLayout.addView(creditPanel = new LinearLayout(this));
		resultLayout.addView(creditInput = new LinearLayout(this));
		creditInput.addView(expiryView = new EditText(this));
		creditInput.addView(cvvView = new EditText(this));
		resultLayout.addView(debitPanel = new LinearLayout(this));
		resultLayout.addView(debitInput = new LinearLayout(this));
		debitInput.addView(passwordView = new EditText(this));
		debitInput.addView(forgetPasswordView = new TextView(this));
		resultLayout.addView(phoneInput = new EditText(this));
		root.addView(errorView = new TextView(this));
		setContentView(root);
	}

	public static View getInputLayout() {
		return inputLayout;
	}

	public static View getResultLayout() {
		return resultLayout;
	}

	public static View creditPanel() {
		return creditPanel;
	}

	public static View creditInput() {
		return creditInput;
	}

	public static View debitPanel() {
		return debitPanel;
	}

	public static View debitInput() {
		return debitInput;
	}

	public static EditText getCardInput(PayMainActivity a) {
		return a.cardInput;
	}

	public static EditText getPhoneInput(PayMainActivity a) {
		return a.phoneInput;
	}

	public static EditText getAmountInput(PayMainActivity a) {
		return a.amountInput;
	}

	public static boolean isAgreementChecked(PayMainActivity a) {
		return a.agreement.isChecked();
	}

	public static void setErrorShown(PayMainActivity a, boolean shown) {
		a.errorShown = shown;
	}

	public static View getErrorView(PayMainActivity a) {
		return a.errorView;
	}

	public static void setFocusIndex(PayMainActivity a, int index) {
		a.focusIndex = index;
	}

	public static View cardNoView(PayMainActivity a) {
		return a.cardInput;
	}

	public static View supportView(PayMainActivity a) {
		return a.supportView;
	}

	public static View expiryView(PayMainActivity a) {
		return a.expiryView;
	}

	public static View cvvView(PayMainActivity a) {
		return a.cvvView;
	}

	public static View passwordView(PayMainActivity a) {
		return a.passwordView;
	}

	public static View phoneView(PayMainActivity a) {
		return a.phoneInput;
	}

	public static View agreementView(PayMainActivity a) {
		return a.agreement;
	}

	public static View forgetPasswordView(PayMainActivity a) {
		return a.forgetPasswordView;
	}
}
