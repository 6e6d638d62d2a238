/*
 * Runs a mobile-validation request off the UI thread for the password-change screen. The
 * background step builds and encrypts a request and hands it to a NetworkConnector through
 * GlobalData. It then polls GlobalData.rawResponse until the response arrives, the session goes
 * inactive, the pending request is cleared, or the poll limit is hit. The response is parsed with
 * ResponseParser, and onPostExecute shows a link error, a session alert for code 3022, or the
 * server message for any other non-0000 code. GlobalData.pendingRequest, rawResponse and active
 * are the state shared with the connector.
 */
package com.unionpay.upomp.bypay.other;

import android.os.AsyncTask;

import com.unionpay.upomp.bypay.activity.changePswActivity;
import com.unionpay.upomp.bypay.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MobileValidationTask extends AsyncTask {
	final changePswActivity activity;

	public MobileValidationTask(changePswActivity a) {
		this.activity = a;
	}

	protected Response validateMobile(Integer... arg0) {
		RequestMessage request;

		String now = "0";
		String encryptTime = Utils.formatKey(GlobalData.encryptKey, now, "7");
		try {
			encryptTime = Utils.encrypt(encryptTime);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		request = Utils.buildRequestMessage("aIFpfWl9aXllg2SIZIhohmiIaHtogmiFaH5peWh6aYJkh2l+aIdogmiIaIdpeWh6aYJpfGh+aHxpfml7aH5kh2h8aIhohmSIaXppg2iDaYJkiGaAaHppfWh+Z4BoemmCZIhofWh+aHpohWSHaHpofGl9aIJoiGiH",
				encryptTime);
		// Published so the polling loop can notice an abandoned request: clearing it elsewhere
		// ends the wait early.
		GlobalData.pendingRequest = request;
		
		GlobalData.connector = new NetworkConnector(GlobalData.context);
		GlobalData.connector.execute(request);

		// Poll for the response every 500 ms, at most 240 times
		int now2 = 0;
		while (GlobalData.rawResponse == null && GlobalData.active) {
			// The counter is checked before it is incremented, so the wait gives up after 241
			// sleeps of 500 ms, about 120 seconds, and records a timestamp.
			if (GlobalData.pendingRequest == null || now2 > 240) {
				GlobalData.pendingRequest = null;
				GlobalData.lastTimeStamp = new SimpleDateFormat("mmssSSS")
						.format(new Date());
				return null;
			}
			now2++;
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// Deactivation returns null without parsing, even if a response has already arrived.
		if (!GlobalData.active) {
			return null;
		}
		if (GlobalData.rawResponse != null) {
			if (!Utils.isValid(GlobalData.rawResponse)) {
				GlobalData.rawResponse = null;
				return null;
			}
		}
		RequestSender.tag = "mobilevalid_tag";
		Response response = ((ResponseParser) RequestSender.parse(GlobalData.rawResponse,
				new ResponseParser())).getMobileValidResult();
		// Cleared after parsing so the next request's polling loop does not pick up this response.
		GlobalData.rawResponse = null;
		return response;
	}

	protected void showResult(Response response) {
		if (GlobalData.exiting || !GlobalData.active) {
			return;
		}
		if (GlobalData.currentActivity == null) {
			return;
		}
		if (response == null) {
			Utils.showMessage(
					0,
					GlobalData.currentActivity.getResources().getString(
							Utils.getResourceId(Utils.appContext, "string",
									"upomp_bypay_linkerror")));
			Utils.dismissProgress();
		} else {
			// 0000 counts as success, so nothing is shown for it here.
			if (!response.getResponseCode().equals("0000")) {
				if (response.getResponseCode().equals("3022")) {
					Utils.showAlert(
							GlobalData.currentActivity.getResources().getString(
									Utils.getResourceId(Utils.appContext,
											"string", "upomp_bypay_error")),
							GlobalData.currentActivity.getResources().getString(
									Utils.getResourceId(Utils.appContext,
											"string", "upomp_bypay_sessionhint")));
				} else {
					Utils.showErrorMessage(response.getMessage() + response.getResponseCode());
				}
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] arg0) {
		return validateMobile((Integer[]) arg0);
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((Response) result);
	}

}
