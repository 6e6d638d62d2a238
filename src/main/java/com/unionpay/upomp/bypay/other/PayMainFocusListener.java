/*
 * Handles focus gained by the input controls of the payment screen. Each branch records the active
 * field through PayMainActivity.setFocusIndex, and some branches also open another screen or flip
 * a card panel to its back inputs. Branches are tested in order, and only the first one whose view
 * matches and holds focus runs. The indices used are 0 for card number and support list, 1 for
 * expiry and the credit back, 2 for CVN2, 3 for password and forgot-password, 4 for phone and the
 * debit back, and 5 for the agreement.
 */
package com.unionpay.upomp.bypay.other;

import android.content.Intent;
import android.view.View;

import com.unionpay.upomp.bypay.activity.GetpassActivity;
import com.unionpay.upomp.bypay.activity.PayMainActivity;
import com.unionpay.upomp.bypay.activity.SupportActivity;
import com.unionpay.upomp.bypay.util.Utils;

/**
 * PayMainActivity输入控件的焦点变化监听类
 */
public class PayMainFocusListener implements View.OnFocusChangeListener {
	final PayMainActivity activity;

	public PayMainFocusListener(PayMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// 卡号 焦点变换
		if (v == PayMainActivity.cardNoView(activity) && v.isFocused()) {
			PayMainActivity.setFocusIndex(activity, 0);
		}

		// 查看支持银行
		else if (v == PayMainActivity.supportView(activity) && v.isFocused()) {

			PayMainActivity.setFocusIndex(activity, 0);
			// SupportCardTask appends supportKey to its cache preference keys, so "1" selects
			// which cached card list is read and stored.
			AppConfig.supportKey = "1";
			Intent intent = new Intent(AppConfig.context, SupportActivity.class);
			AppConfig.currentActivity.startActivity(intent);
		}

		// 信用卡背面：有效期 焦点变换
		else if (v == PayMainActivity.expiryView(activity) && v.isFocused()) {
			PayMainActivity.setFocusIndex(activity, 1);
		}

		// 信用卡正面：翻至背面 焦点变换
		else if (v == PayMainActivity.creditPanel() && v.isFocused()) {
			// Focusing the front panel hides it, shows the back inputs, runs Utils.switchView
			// between the two, and then sets index 1, as the expiry field does.
			PayMainActivity.creditPanel().setVisibility(View.GONE);
			PayMainActivity.creditInput().setVisibility(View.VISIBLE);
			Utils.switchView(PayMainActivity.creditPanel(),
					PayMainActivity.creditInput());
			PayMainActivity.setFocusIndex(activity, 1);
		}

		// 信用卡背面：CVN2 焦点变换
		else if (v == PayMainActivity.cvvView(activity) && v.isFocused()) {
			PayMainActivity.setFocusIndex(activity, 2);
		}

		// 卡密码 焦点变换
		else if (v == PayMainActivity.passwordView(activity) && v.isFocused()) {

			PayMainActivity.setFocusIndex(activity, 3);
			// Opens the secure keypad for the card password on the view found by id in the current
			// activity, with the card-password hint as its prompt.
			Utils.showSecureInput(
					AppConfig.context,
					AppConfig.currentActivity
							.findViewById(Utils
									.getResourceId(
											Utils.context,
											"id",
											"btn_login_psw_content_content_pay_main")),
					Utils.getResourceId(Utils.context, "id",
							"btn_login_psw_content_content_pay_main"), 12,
					true, null,
					null,
					activity.getResources().getString(
							Utils.getResourceId(Utils.context, "string",
									"upomp_bypay_utils_cardpsw_hint")));
		}

		// 信用卡背面：手机号 焦点变换
		else if (v == PayMainActivity.phoneView(activity) && v.isFocused()) {
			PayMainActivity.setFocusIndex(activity, 4);
		}

		// 借记卡：翻至背面 焦点变换
		else if (v == PayMainActivity.debitPanel() && v.isFocused()) {
			PayMainActivity.debitPanel().setVisibility(View.GONE);
			PayMainActivity.debitInput().setVisibility(View.VISIBLE);
			Utils.switchView(PayMainActivity.debitPanel(),
					PayMainActivity.debitInput());
			// The debit back panel reuses index 4, the same index as the phone field.
			PayMainActivity.setFocusIndex(activity, 4);

		}

		// 快捷支付协议 焦点变换
		else if (v == PayMainActivity.agreementView(activity) && v.isFocused()) {
			PayMainActivity.setFocusIndex(activity, 5);
		}

		// 忘记密码 焦点变换
		else if (v == PayMainActivity.forgetPasswordView(activity)
				&& v.isFocused()) {
			// Finishes AppConfig.currentActivity after starting GetpassActivity, so leaving
			// recovery does not return to that screen.
			PayMainActivity.setFocusIndex(activity, 3);
			Intent intent = new Intent(AppConfig.context, GetpassActivity.class);
			AppConfig.currentActivity.startActivity(intent);
			AppConfig.currentActivity.finish();
		}
	}
}
