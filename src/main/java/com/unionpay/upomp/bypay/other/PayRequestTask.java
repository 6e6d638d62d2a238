/*
 * Runs one card payment round trip off the UI thread. onPreExecute marks the action and shows a
 * loading message; doInBackground builds and encrypts the request, starts a NetworkConnector,
 * polls the shared AppConfig.responseBody until it is filled, and parses it into a PayResponse.
 * onPostExecute then routes the user by response code. All exchange goes through static AppConfig
 * fields, so two tasks at once would read and clear the same state.
 */
package com.unionpay.upomp.bypay.other;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.unionpay.upomp.bypay.activity.PayResultActivity;
import com.unionpay.upomp.bypay.activity.PayResultLoseActivity;
import com.unionpay.upomp.bypay.activity.PayUserCreditActivity;
import com.unionpay.upomp.bypay.util.UPOMP;
import com.unionpay.upomp.bypay.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PayRequestTask extends AsyncTask<Integer, Integer, PayResponse> {

	final PayUserCreditActivity activity;
	/**
	 * Cleared through setRunning to abandon the request; the poll loop, the end of doInBackground
	 * and onPostExecute each check it.
	 */
	private boolean running = true;

	public PayRequestTask(PayUserCreditActivity creditActivity) {
		this.activity = creditActivity;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		AppConfig.action = "payit";

		Utils.showMessage(
				2,
				AppConfig.activity
						.getResources()
						.getString(
								Utils.getResourceId(Utils.appPackage, "string",
										"upomp_bypay_splash_loading")));
		Utils.hideKeyboard();
	}

	@Override
	protected PayResponse doInBackground(Integer... params) {
		AppConfig.lastError = "";

		AppConfig.requestUrl = AppConfig.hostList[AppConfig.hostIndex]
				+ AppConfig.baseUrl.substring(2);

		PayResponse result = null;

		// An invalid URL ends the task with null, which onPostExecute reports as a link error.
		if (!Utils.isValidUrl(AppConfig.requestUrl)) {
			return result;
		}

		// The PIN is cleared unless an earlier failure set pinRetry, so a retry keeps the PIN
		// value held from before.
		if (!AppConfig.pinRetry) {
			AppConfig.pinValue = "";
		}

		// Builds the plain message from order, device, card and session values in AppConfig, which
		// is then encrypted before sending.
		String echo = Utils.buildMessage("1", AppConfig.mode,
				AppConfig.deviceId, AppConfig.pinValue, AppConfig.payMethod,
				"", AppConfig.requestUrl, AppConfig.channelId,
				AppConfig.transType, AppConfig.merchantId,
				AppConfig.merchantOrderId, AppConfig.merchantOrderTime,
				AppConfig.payAmount, AppConfig.currency, AppConfig.version,
				AppConfig.sessionId, AppConfig.cardNo, AppConfig.cardExpire,
				"", "");

		try {
			String body = Utils.encrypt(echo);

			// The wrapped request is kept in AppConfig.currentRequest, which the poll loop also
			// treats as the sign that the request is still live.
			AppConfig.currentRequest = Utils.buildRequestMessage(
					"aIFpfWl9aXllg2SIZIhohmiIaHtogmiFaH5peWh6aYJkh2l+aIdogmiIaIdpeWh6aYJpfGh+aHxpfml7aH5kh2h8aIhohmSIaXppg2iDaYJkiGaAaHppfWh+Z4BoemmCZIhofWh+aHpohWSHaHpofGl9aIJoiGiH",
					body);

			// The NetworkConnector sends the request on its own. This thread only watches
			// AppConfig.responseBody.
			AppConfig.taskRunner = new NetworkConnector(AppConfig.context);
			AppConfig.taskRunner.execute(AppConfig.currentRequest);

			// Poll every 500 ms, at most 240 times, until a response arrives
			for (int i = 0; ((AppConfig.responseBody == null)
					&& AppConfig.connected && this.running);) {
				// The loop ends once responseBody is set, connected drops or running is cleared. i
				// runs from 0 through 240, so after 241 sleeps of 500 ms (about 120 s), or if
				// currentRequest is nulled elsewhere, the task returns null and writes a new
				// timestamp; RequestMessage keeps a body only when its tag equals
				// requestTimestamp, so a reply still tagged with the old value is dropped.
				if ((AppConfig.currentRequest != null) && (i <= 240)) {
					i++;
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					AppConfig.currentRequest = null;
					AppConfig.requestTimestamp = new SimpleDateFormat(
							"mmssSSS").format(new Date());
					return result;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// A cancelled or disconnected state after the loop also yields null; onPostExecute repeats
		// these checks and stops there.
		if (!this.running) {
			return result;
		}

		if (!AppConfig.connected) {
			return result;
		}

		// A body failing isValidData is discarded and null returned; a null body skips this check,
		// and RequestSender.parse then hands back the handler without parsing.
		if (AppConfig.responseBody != null) {
			if (!Utils.isValidData(AppConfig.responseBody)) {
				AppConfig.responseBody = null;
				return result;
			}
		}

		RequestSender.tag = "paybynormaldata_tag";
		ResponseParser responseParser = (ResponseParser) RequestSender.parse(
				AppConfig.responseBody, new ResponseParser());

		result = responseParser.getResult();

		// Clearing the shared body lets the next request's loop wait for a fresh reply instead of
		// reading this one.
		AppConfig.responseBody = null;

		return result;
	}

	@Override
	protected void onPostExecute(PayResponse result) {

		super.onPostExecute(result);

		// After a user cancel nothing here runs, not even dismissing the loading indicator.
		if (!AppConfig.paymentCancelled) {
			Utils.dismissLoading();

			if (!this.running) {
				return;
			}

			if (!AppConfig.connected) {
				return;
			}

			if (AppConfig.activity == null) {
				return;
			}

			// Null means no usable reply, such as a bad URL, timeout or invalid data; the PIN is
			// kept for retry and the form is swapped for the result view with a link error
			// message.
			if (result == null) {

				AppConfig.pinRetry = true;
				PayUserCreditActivity.getLoadingView(activity)
						.setVisibility(View.VISIBLE);

				String errorMsg = AppConfig.activity.getResources().getString(
						Utils.getResourceId(Utils.appPackage, "string",
								"upomp_bypay_linkerror"));
				Utils.showMessage(0, errorMsg);

				Utils.hideKeyboard();

				PayUserCreditActivity.getFormView().setVisibility(
						View.GONE);

				PayUserCreditActivity.getResultView().setVisibility(
						View.VISIBLE);

				Utils.switchView(PayUserCreditActivity.getFormView(),
						PayUserCreditActivity.getResultView());
				return;
			}

			// Reports a pipe-joined line of the request values from AppConfig together with the
			// reply's merchant id, code, account, session and bank code.
			Utils.showStatus(
					0,
					AppConfig.merchantId + "|" + AppConfig.merchantOrderId
							+ "|" + AppConfig.merchantOrderTime + "|"
							+ AppConfig.payAmount + "|" + AppConfig.currency
							+ "|" + AppConfig.channel + "|"
							+ result.getMerchantId() + "|"
							+ result.getRespCode() + "|"
							+ result.getAccountNo() + "|"
							+ result.getSessionId() + "|"
							+ result.getBankCode() + "|" + AppConfig.payMethod
							+ "|" + AppConfig.phone + "|" + AppConfig.phone
							+ "|" + AppConfig.remark + "|"
							+ AppConfig.notifyUrl + "|" + AppConfig.extra + "|"
							+ AppConfig.token + "|" + AppConfig.reserved);

			// "0000" is success: PIN retry is turned off, the reply's session and account are
			// saved, a success XML with respCode 0000 goes into AppConfig.responseXml, and the
			// result screen replaces this activity.
			if (result.getRespCode().equals("0000")) {

				AppConfig.pinRetry = false;

				AppConfig.lastSessionId = result.getSessionId();
				AppConfig.lastAccountNo = result.getAccountNo();

				UPOMP.payResult = true;
				AppConfig.responseXml = "";
				AppConfig.responseXml += "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
				AppConfig.responseXml += "<upomp application=\"LanchPay.Rsp\" pluginVersion=\""
						+ AppConfig.pluginVersion + "\">";
				AppConfig.responseXml += "<merchantId>"
						+ AppConfig.merchantId + "</merchantId>";
				AppConfig.responseXml += "<merchantOrderId>"
						+ AppConfig.merchantOrderId + "</merchantOrderId>";
				AppConfig.responseXml += "<merchantOrderTime>"
						+ AppConfig.merchantOrderTime + "</merchantOrderTime>";
				AppConfig.responseXml += "<respCode>0000</respCode>";
				AppConfig.responseXml += "<respDesc>"
						+ activity
								.getResources()
								.getString(
										Utils.getResourceId(
												Utils.appPackage,
												"string",
												"upomp_bypay_pay_result_paysucceed"))
						+ "</respDesc>";
				AppConfig.responseXml += "</upomp>";
				AppConfig.payResultOk = true;

				Intent intent = new Intent();
				intent.setClass(AppConfig.context, PayResultActivity.class);

				AppConfig.activity.startActivity(intent);
				AppConfig.activity.finish();

			} else if (result.getRespCode().equals("5309")
					&& AppConfig.retryType.equals("2")) {

				// Reached for "5309" only when retryType is "2"; the user stays here with the
				// message shown as "text|5309" and the PIN kept for another try, while any other
				// retryType sends 5309 to the failure branch.
				AppConfig.pinRetry = true;
				PayUserCreditActivity.getLoadingView(activity)
						.setVisibility(View.VISIBLE);

				Utils.showMessage(0, result.getRespMessage()
						+ "|" + result.getRespCode());

				Utils.hideKeyboard();

				PayUserCreditActivity.getFormView().setVisibility(
						View.GONE);

				PayUserCreditActivity.getResultView().setVisibility(
						View.VISIBLE);

				Utils.switchView(PayUserCreditActivity.getFormView(),
						PayUserCreditActivity.getResultView());

			} else if (result.getRespCode().equals("3022")) {

				// "3022" only raises an alert built from the error and session hint resources; no
				// XML is written and the activity stays open.
				String sessionAlertTitle = AppConfig.activity.getResources()
						.getString(
								Utils.getResourceId(Utils.appPackage,
										"string", "upomp_bypay_error"));

				String sessionAlertMsg = AppConfig.activity.getResources()
						.getString(
								Utils.getResourceId(Utils.appPackage,
										"string", "upomp_bypay_sessionhint"));

				Utils.showAlert(sessionAlertTitle, sessionAlertMsg);

			} else {

				// Any other code is a failure: the XML always reports respCode 0002 with the fail
				// description, while the server's own text and code are kept in
				// AppConfig.failMessage as "message|code".
				AppConfig.responseXml = "";
				AppConfig.responseXml += "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
				AppConfig.responseXml += "<upomp application=\"LanchPay.Rsp\" pluginVersion=\""
						+ AppConfig.pluginVersion + "\">";
				AppConfig.responseXml += "<merchantId>"
						+ AppConfig.merchantId + "</merchantId>";
				AppConfig.responseXml += "<merchantOrderId>"
						+ AppConfig.merchantOrderId + "</merchantOrderId>";
				AppConfig.responseXml += "<merchantOrderTime>"
						+ AppConfig.merchantOrderTime + "</merchantOrderTime>";
				AppConfig.responseXml += "<respCode>0002</respCode>";
				AppConfig.responseXml += "<respDesc>"
						+ activity
								.getResources()
								.getString(
										Utils.getResourceId(
												Utils.appPackage,
												"string",
												"upomp_bypay_payfail"))
						+ "</respDesc>";
				AppConfig.responseXml += "</upomp>";
				AppConfig.payResultOk = false;

				AppConfig.failMessage = result.getRespMessage()
						+ "|" + result.getRespCode();
				AppConfig.pinRetry = true;
				PayUserCreditActivity.getLoadingView(activity)
						.setVisibility(View.VISIBLE);

				Intent intent = new Intent();
				intent.setClass(AppConfig.context,
						PayResultLoseActivity.class);

				AppConfig.activity.startActivity(intent);
				AppConfig.activity.finish();
			}
		}

	}

}
