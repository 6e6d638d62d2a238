/*
 * Reacts to focus on the debit payment form by comparing the focused view with the activity's PIN,
 * debit, CVN, expiry and form views and recording a PIN state of 0, 1 or 2 on the activity.
 * Focusing the PIN field also opens the PIN keyboard, and focusing the form view swaps it for the
 * result view.
 */
package com.unionpay.upomp.bypay.other;

import android.view.View;

import com.unionpay.upomp.bypay.activity.PayUserDebitActivity;
import com.unionpay.upomp.bypay.util.Utils;

public class PinFocusListener implements View.OnFocusChangeListener {

	final PayUserDebitActivity activity;

	public PinFocusListener(PayUserDebitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		// Every branch also requires v.isFocused(), so a view losing focus matches nothing and the
		// call does nothing.
		if ((v == PayUserDebitActivity.getPinInput(activity))
				&& (v.isFocused())) {

			PayUserDebitActivity.setPinState(activity, 0);
			
			Utils.showPinKeyboard(
					AppConfig.context,
					AppConfig.activity.findViewById(Utils.getResourceId(
							Utils.appPackage, "id", "btn_pin_content_debit")),
					Utils.getResourceId(Utils.appPackage, "id",
							"btn_pin_content_debit"), 6, true, null, null,
					activity.getResources().getString(
							Utils.getResourceId(Utils.appPackage, "string",
									"upomp_bypay_utils_inputpsw_hint")));

		} else if ((v == PayUserDebitActivity.getDebitInput(activity))
				&& (v.isFocused())) {

			PayUserDebitActivity.setPinState(activity, 1);

		} else if ((v == PayUserDebitActivity.getFormView())
				&& (v.isFocused())) {

			PayUserDebitActivity.setPinState(activity, 1);

			PayUserDebitActivity.getFormView().setVisibility(View.GONE);

			PayUserDebitActivity.getResultView()
					.setVisibility(View.VISIBLE);

			Utils.switchView(PayUserDebitActivity.getFormView(),
					PayUserDebitActivity.getResultView());
		} else if ((v == PayUserDebitActivity.getCvnInput(activity))
				&& (v.isFocused())) {

			// CVN and expiry share state 2, while the debit input and form view share state 1 and
			// the PIN field alone sets 0.
			PayUserDebitActivity.setPinState(activity, 2);

		} else if ((v == PayUserDebitActivity.getExpiryInput(activity))
				&& (v.isFocused())) {

			PayUserDebitActivity.setPinState(activity, 2);
		}
	}
}
