// Stand-in for the UnionPay UPOMP plug-in's helpers (served by no registry). There is no payment
// server, cipher or secure keyboard here: messages become toasts, request bodies are the fields
// joined by "|" and left unencrypted, settings go to SharedPreferences.
package com.unionpay.upomp.bypay.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.unionpay.upomp.bypay.other.AppConfig;
import com.unionpay.upomp.bypay.other.RequestMessage;
import com.unionpay.upomp.bypay.other.ResponseParser;

public class Utils {
	public static Context context, resContext, appContext, appPackage;
	public static boolean splashDone;

	public static int getResourceId(Context c, String type, String name) {
		return c.getResources().getIdentifier(name, type, c.getPackageName());
	}

	private static String join(Object... parts) {
		return TextUtils.join("|", parts);
	}

	/** A request of the body to the plug-in's server, the address kept as the plug-in gives it. */
	public static RequestMessage buildRequestMessage(String address, String body) {
		return new RequestMessage(null, address, body, AppConfig.requestTimestamp);
	}

	/** Sends a request and parses its reply: there is no payment server, so there is none. */
	public static ResponseParser sendRequest(String tag, String body) {
		return null;
	}

	public static String encodeParams(String cardNo, String phone, String key) {
		return join(cardNo, phone);
	}

	public static String buildBindBody(Object... fields) {
		return join(fields);
	}

	public static String buildBody(Object... fields) {
		return join(fields);
	}

	public static String buildCheckOrderParams(Object... fields) {
		return join(fields);
	}

	public static String buildMessage(Object... fields) {
		return join(fields);
	}

	public static String buildMobileValidBody(Object... fields) {
		return join(fields);
	}

	public static String buildSupportBody(Object... fields) {
		return join(fields);
	}

	public static String formatKey(Object... fields) {
		return join(fields);
	}

	public static String signData(String data) {
		return data;
	}

	public static String encrypt(String data) {
		return data;
	}

	public static String decrypt(String data) {
		return data;
	}

	public static boolean isResponseValid(String body) {
		return !TextUtils.isEmpty(body);
	}

	public static boolean isValidResponse(String body) {
		return !TextUtils.isEmpty(body);
	}

	public static boolean isValidData(String body) {
		return !TextUtils.isEmpty(body);
	}

	public static boolean isValid(String body) {
		return !TextUtils.isEmpty(body);
	}

	public static boolean isValidUrl(String url) {
		return URLUtil.isNetworkUrl(url);
	}

	public static String parseAmount(String amount) {
		return amount;
	}

	public static String getPreference(String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void putPreference(String file, String key, String value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static void saveSetting(String file, String key, String value) {
		putPreference(file, key, value);
	}

	private static void toast(String message) {
		if (context != null) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showMessage(int kind, String message) {
		toast(message);
	}

	public static void showMessage(String title, String message) {
		toast(title + ": " + message);
	}

	public static void showDialog(int kind, String message) {
		toast(message);
	}

	public static void showAlert(String title, String message) {
		toast(title + ": " + message);
	}

	public static void showAlertDialog(String title, String message) {
		toast(title + ": " + message);
	}

	public static void showToast(String message) {
		toast(message);
	}

	public static void showErrorMessage(String message) {
		toast(message);
	}

	public static void showStatus(int kind, String status) {
	}

	public static void dismissLoading() {
	}

	public static void hideLoading() {
	}

	public static void hideProgress() {
	}

	public static void dismissProgress() {
	}

	public static void hideKeyboard() {
	}

	public static void startNextStep() {
	}

	public static void switchView(View from, View to) {
	}

	public static void toggleViews(View from, View to) {
	}

	public static void showSecureInput(Context c, View button, int buttonId, int maxLength, boolean masked, Object a, Object b, String hint) {
	}

	public static void showPinKeyboard(Context c, View button, int buttonId, int maxLength, boolean masked, Object a, Object b, String hint) {
	}
}
