/*
 * Asks the server for the mobile number tied to AppConfig.userId and writes it into the debit-card
 * screen. doInBackground builds a body with the fixed arguments "1" and "3", encrypts it, wraps it
 * in a request, and starts a NetworkConnector. It then polls the shared AppConfig.responseData,
 * checks the reply, parses it under "mobilevalid_tag", and clears the buffer again. onPostExecute
 * branches on the response code: "0000" fills the mobile view, "3022" shows a session alert, and
 * anything else shows the server's message.
 */
package com.unionpay.upomp.bypay.other;

import android.os.AsyncTask;

import com.unionpay.upomp.bypay.activity.PayUserDebitActivity;
import com.unionpay.upomp.bypay.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 手机号验证请求类
 * 
 */
public class MobileValidTask extends AsyncTask<Integer, Void, Response> {

	/**
	 * Screen whose mobile field receives the number on a "0000" reply.
	 */
	final PayUserDebitActivity activity;

	public MobileValidTask(PayUserDebitActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Response doInBackground(Integer... arg0) {
		Response userResponse = null;
		String bodyParams = Utils.buildMobileValidBody(AppConfig.userId,
				"1", "3");

		// 报文转换
		try {
			// If encryption throws, the exception is only printed and the unencrypted body goes
			// into the request.
			bodyParams = Utils.encrypt(bodyParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 构造请求对象
		AppConfig.request = Utils
				.buildRequestMessage(
						"aIFpfWl9aXllg2SIZIhohmiIaHtogmiFaH5peWh6aYJkh2l+aIdogmiIaIdpeWh6aYJpfGh+aHxpfml7aH5kh2h8aIhohmSIaXppg2iDaYJkiGaAaHppfWh+Z4BoemmCZIhofWh+aHpohWSHaHpofGl9aIJoiGiH",
						bodyParams);

		// 向服务器发送请求
		AppConfig.taskRunner = new NetworkConnector(AppConfig.context);
		// The connector runs on its own, so this thread learns of its reply only by polling
		// AppConfig.responseData below.
		AppConfig.taskRunner.execute(AppConfig.request);

		// 在规定时间内获取响应字符串
		int timeoutConnection = 0;
		// Waits up to 241 half-second sleeps, about 120 s, for the NetworkConnector to fill responseData. A
		// null request ends the wait early and is treated as a timeout.
		while (AppConfig.responseData == null) {
			// 持续等待请求响应,直至超过允许时间
			if (AppConfig.request != null && timeoutConnection <= 240) { 
				timeoutConnection++;
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				// 超时则返回空
				AppConfig.request = null;
				// On timeout, the minutes, seconds and milliseconds of the current time are stored
				// in AppConfig.lastTime; for example, 12:34:56.789 becomes "3456789".
				SimpleDateFormat format = new SimpleDateFormat("mmssSSS");
				AppConfig.lastTime = format.format(new Date());
				return null;
			}
		}
		// A reply that fails Utils.isValidResponse is cleared so it cannot end another task's wait
		// loop, and the null result then shows the link-error dialog.
		if (AppConfig.responseData != null
				&& !Utils.isValidResponse(AppConfig.responseData)) {
			AppConfig.responseData = null;
			return null;
		}
		// 响应报文处理
		RequestSender.tag = "mobilevalid_tag";
		ResponseParser responseParser = (ResponseParser) RequestSender.parse(
				AppConfig.responseData, new ResponseParser());
		userResponse = responseParser.getMobileValidResult();
		AppConfig.responseData = null;
		return userResponse;
	}

	@Override
	protected void onPostExecute(Response result) {
		if (AppConfig.finished)
			return;
		// A null result covers timeout, an invalid reply and a failed send alike. Nothing is shown
		// when there is no current activity.
		if (AppConfig.currentActivity != null)
			// 判断服务器响应码
			if (result == null) {
				Utils.showDialog(0, AppConfig.currentActivity
						.getResources().getString(
								Utils.getResourceId(Utils.context, "string",
										"upomp_bypay_linkerror")));
				Utils.dismissLoading();
			} else {
				if (result.getResponseCode().equals("0000")) {
					AppConfig.mobile = result.getMobile();
					PayUserDebitActivity.getMobileView(activity).setText(
							AppConfig.mobile);
				} else if (result.getResponseCode().equals("3022")) {
					// Code "3022" shows the session hint and, unlike the last branch, does not
					// call dismissLoading.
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
					Utils.showDialog(0, result.getMessage());
					Utils.dismissLoading();
				}
			}
	}
}
