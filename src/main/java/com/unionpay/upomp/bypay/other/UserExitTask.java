/*
 * Sends an exit request for AppConfig.userId from the payment result screen. doInBackground goes
 * through Utils.sendRequest under "userExit_tag", clears AppConfig.responseData, and returns the
 * parsed ExitResult or null. onPostExecute stops if AppConfig.finished is set and hides the
 * loading dialog. It then acts only while AppConfig.visible is set and a current activity exists.
 * On a "0000" reply whose data reads "1", it marks the result screen to return to the merchant and
 * relabels its return view.
 */
package com.unionpay.upomp.bypay.other;

import android.os.AsyncTask;

import com.unionpay.upomp.bypay.activity.PayResultActivity;
import com.unionpay.upomp.bypay.util.Utils;

/**
 * 用户请求类，用于发送退出请求
 */
public class UserExitTask extends AsyncTask<Integer, Void, ExitResult> {
	final PayResultActivity activity;

	public UserExitTask(PayResultActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		Utils.showDialog(2, AppConfig.currentActivity
				.getResources().getString(
						Utils.getResourceId(Utils.context, "string",
								"upomp_bypay_splash_loading")));
		Utils.dismissLoading();
	}

	@Override
	protected ExitResult doInBackground(Integer... arg0) {

		// 封装请求参数
		ResponseParser responseParser;
		responseParser = Utils.sendRequest("userExit_tag",
				Utils.buildBody(AppConfig.userId));
		// Clears the shared reply buffer so that the polling loops of other tasks start from null.
		AppConfig.responseData = null;

		if (responseParser != null)
			return responseParser.getExitResult();
		else
			return null;

	}

	@Override
	protected void onPostExecute(ExitResult result) {
		super.onPostExecute(result);
		if (AppConfig.finished)
			return;
		Utils.hideLoading();
		// Requires AppConfig.visible as well as a current activity, so no dialog appears while
		// that flag is false.
		if (AppConfig.visible && AppConfig.currentActivity != null)
			if (result == null) {
				Utils.showDialog(
						0,
						AppConfig.currentActivity
								.getResources()
								.getString(
										Utils.getResourceId(
												Utils.context,
												"string",
												"upomp_bypay_linkerror")));
				Utils.dismissLoading();
			} else {
				if (result.getCode().equals("0000")) {
					// 用户自动返回商户
					if (result.getData() != null
							&& result.getData().toString().equals("1")) {
						// Reached only when getData() is non-null and its toString() is "1"; any
						// other data leaves the screen unchanged and shows no message.
						PayResultActivity.setReturnMerchant(activity, true);
						PayResultActivity
								.getReturnView(activity)
								.setText(
										AppConfig.currentActivity
												.getResources()
												.getString(
														Utils.getResourceId(
																Utils.context,
																"string",
																"upomp_bypay_pay_result_returnmerchant")));

					}
				} else if (result.getCode().equals("3022")) {
					Utils.showAlert(
							AppConfig.currentActivity
									.getResources()
									.getString(
											Utils.getResourceId(Utils.context,
													"string",
													"upomp_bypay_error")),
							AppConfig.currentActivity
									.getResources()
									.getString(
											Utils.getResourceId(
													Utils.context,
													"string",
													"upomp_bypay_sessionhint")));
				} else {
					// Joins the message and code with "|"; for example, "Failed" and "1001" show
					// "Failed|1001".
					Utils.showDialog(0,
							result.getMessage() + "|" + result.getCode());
					Utils.dismissLoading();
				}
			}
	}
}
