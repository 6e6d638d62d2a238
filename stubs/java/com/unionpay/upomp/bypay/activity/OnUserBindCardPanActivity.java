// Stand-in for the UnionPay UPOMP plug-in's card-number screen (served by no registry): a plain form with the fields and panels the plug-in's tasks use.
package com.unionpay.upomp.bypay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OnUserBindCardPanActivity extends Activity {
	private EditText cardInput, phoneInput;
	private CheckBox agreement;
	private TextView errorView;
	private LinearLayout inputLayout, resultLayout;
	boolean errorShown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(inputLayout = new LinearLayout(this));
		inputLayout.addView(cardInput = new EditText(this));
		inputLayout.addView(phoneInput = new EditText(this));
		inputLayout.addView(agreement = new CheckBox(this));
		root.addView(resultLayout = new LinearLayout(this));
		root.addView(errorView = new TextView(this));
		setContentView(root);
	}

	public static EditText getCardInput(OnUserBindCardPanActivity a) {
		return a.cardInput;
	}

	public static EditText getPhoneInput(OnUserBindCardPanActivity a) {
		return a.phoneInput;
	}

	public static boolean isAgreementChecked(OnUserBindCardPanActivity a) {
		return a.agreement.isChecked();
	}

	public static void setErrorShown(OnUserBindCardPanActivity a, boolean shown) {
		a.errorShown = shown;
	}

	public static View getErrorView(OnUserBindCardPanActivity a) {
		return a.errorView;
	}

	public static View getInputLayout(OnUserBindCardPanActivity a) {
		return a.inputLayout;
	}

	public static View getResultLayout(OnUserBindCardPanActivity a) {
		return a.resultLayout;
	}
}
