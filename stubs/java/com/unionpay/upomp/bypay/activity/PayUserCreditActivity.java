// Stand-in for the UnionPay UPOMP plug-in's credit-card payment screen (served by no registry): a plain screen with the form, result and loading views.
package com.unionpay.upomp.bypay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class PayUserCreditActivity extends Activity {
	private static LinearLayout formView, resultView;
	private ProgressBar loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(formView = new LinearLayout(this));
		root.addView(resultView = new LinearLayout(this));
		root.addView(loadingView = new ProgressBar(this));
		setContentView(root);
	}

	public static View getFormView() {
		return formView;
	}

	public static View getResultView() {
		return resultView;
	}

	public static View getLoadingView(PayUserCreditActivity a) {
		return a.loadingView;
	}
}
