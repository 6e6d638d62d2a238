/*
 * Checks the current order with the server on a worker thread, then either loads the returned
 * order details into AppConfig and opens PayMainActivity, or shows an error dialog. doInBackground
 * builds the body from AppConfig's merchantId, orderId, txnTime and orderAmount, sends it through
 * Utils.sendRequest under "checkorder_tag", and returns the parsed result or null. onPostExecute
 * does nothing once AppConfig.finished is set or AppConfig.activity is null. In every other path
 * it sets the splash activity's checkDone flag, whether the check failed or succeeded.
 */
package com.unionpay.upomp.bypay.other;

import android.content.Intent;
import android.os.AsyncTask;

import com.unionpay.upomp.bypay.activity.PayMainActivity;
import com.unionpay.upomp.bypay.activity.SplashActivity;
import com.unionpay.upomp.bypay.util.Utils;

// 订单检验服务类
public class CheckOrderTask extends AsyncTask<Integer, Void, CheckOrderResult> {
	/**
	 * Splash screen that started the task; its resources supply the dialog text and its checkDone
	 * flag marks the check as handled.
	 */
	final SplashActivity activity;

	CheckOrderTask(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Runs off the UI thread and returns null when sendRequest yields no parser, which
	 * onPostExecute shows as a link error.
	 */
	@Override
	protected CheckOrderResult doInBackground(Integer... params) {

		ResponseParser responseParser;
		CheckOrderResult checkOrderResult = null;

		// 封装请求参数
		String bodyParams = Utils.buildCheckOrderParams(AppConfig.merchantId, AppConfig.orderId, AppConfig.txnTime,
				AppConfig.orderAmount);

		// 发送请求
		responseParser = Utils.sendRequest("checkorder_tag", bodyParams);
		// Resets the shared AppConfig.responseData, which the other tasks' wait loops poll for
		// null, so no later request sees a leftover value.
		AppConfig.responseData = null;

		if (responseParser != null)
			// 获取返回结果
			checkOrderResult = responseParser.getCheckOrderResult();

		return checkOrderResult;
	}

	@Override
	protected void onPostExecute(CheckOrderResult result) {
		super.onPostExecute(result);

		// Once the flow is flagged finished, no dialog, field copy or activity start happens.
		if (AppConfig.finished)
			return;

		if (AppConfig.activity != null) {

			// 如果发送订单校验请求失败
			if (result == null) {
				Utils.showMessage(
						activity.getResources().getString(
								Utils.getResourceId(Utils.context, "string",
										"upomp_bypay_error")),
						activity.getResources()
								.getString(
										Utils.getResourceId(Utils.context,
												"string",
												"upomp_bypay_linkerror")));

				// 标记订单校验结束
				activity.checkDone = true;
			}

			// 如果返回结果正确
			else {
				// 订单信息校验成功
				if (result.getCode().equals("0000")) {
					// 开始解析订单信息
					AppConfig.merchantId = (result.getMerchantId());
					AppConfig.merchantName = (result.getMerchantName());
					AppConfig.orderDesc = (result.getOrderDesc());
					AppConfig.settleDate = (result.getSettleDate());
					// orderId and txnTime, which were sent in the request, are replaced here by
					// the server's values, as merchantId was just above.
					AppConfig.orderId = (result.getOrderId());
					AppConfig.txnTime = (result.getTxnTime());
					// orderLimit and orderAmount go through Utils.parseAmount, while the other
					// fields are copied as returned.
					AppConfig.orderLimit = Utils.parseAmount(result
							.getOrderLimit());
					AppConfig.cardLimit = (result.getCardLimit());
					AppConfig.serialNo = (result.getSerialNo());
					AppConfig.orderAmount = Utils.parseAmount(result.getOrderAmount());
					AppConfig.responseMsg = (result.getResponseMsg());
					AppConfig.signature = (result.getSignature());

					// 启动PayMainActivity
					Intent intent = new Intent(AppConfig.mainContext,
							PayMainActivity.class);
					// The intent is built on AppConfig.mainContext but started from
					// AppConfig.activity, the reference checked for null above.
					AppConfig.activity.startActivity(intent);

					// 标记订单校验正确
					Utils.splashDone = true;

					// 隐藏本activity，主动显示PayMainActivity
					activity.setTheme(android.R.style.Theme_NoDisplay);
				}

				// 订单校验失败，显示错误原因
				else {
					// Any code other than "0000" shows the server's message. checkDone is still
					// set below, but Utils.splashDone stays unset.
					Utils.showMessage(
							activity.getResources().getString(
									Utils.getResourceId(Utils.context, "string",
											"upomp_bypay_error")),
							result.getMessage());
				}
				// 标记订单校验结束
				activity.checkDone = true;
			}
		}
	}
}
