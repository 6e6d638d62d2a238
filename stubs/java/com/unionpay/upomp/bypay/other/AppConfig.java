// Stand-in for the UnionPay UPOMP plug-in's shared state (served by no registry): the order, card,
// session and request fields that its tasks and screens pass to each other. There is no payment
// server: the address is empty, so every request fails as a link error and nothing is paid.
package com.unionpay.upomp.bypay.other;

import android.app.Activity;
import android.content.Context;

public class AppConfig {
	public static Context context, appContext, mainContext;
	public static Activity activity, currentActivity;
	public static boolean active, bindSuccess, cardInfoLoaded, connected, exiting, finished, isPrepaid,
			payResultOk, paymentCancelled, pinRetry, resultShown, visible;
	public static int connectTimeout = 30000, networkErrorCode, resultCode, hostIndex, expiryMonthIndex;
	public static String[] hostList = {""};
	public static String[] expiryMonths = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
	/** A two-character prefix and no address. */
	public static String baseUrl = "//";
	public static RequestMessage pendingRequest, request, currentRequest;
	public static NetworkConnector networkConnector, taskRunner;
	/** Replies: null until one arrives. */
	public static String responseBody, responseData;
	public static String action = "", requestTimestamp = "", bankCode = "", cardExpire = "", cardLimit = "", cardNo = "", cardType = "",
			channel = "", channelId = "", cryptoKey = "", currency = "", cvn2 = "", deviceId = "", encryptedPin = "",
			expiryDate = "", expiryYear = "", extra = "", failMessage = "", headerSessionId = "", lastAccountNo = "",
			lastAction = "", lastCardNo = "", lastError = "", lastSessionId = "", lastTime = "", lastTimestamp = "",
			merchantId = "", merchantName = "", merchantOrderId = "", merchantOrderTime = "", mobile = "", mode = "",
			notifyUrl = "", orderAmount = "", orderDesc = "", orderId = "", orderLimit = "", payAmount = "",
			payMethod = "", phone = "", pinValue = "", pluginVersion = "", publicKey = "", remark = "",
			requestUrl = "", reserved = "", responseMsg = "", responseXml = "", resultMessage = "", retryType = "",
			savedBankCode = "", savedCardNo = "", savedCardType = "", savedPhone = "", serialNo = "", sessionId = "",
			settingsFile = "upomp_bypay", settleDate = "", signature = "", successMessage = "", supportKey = "",
			token = "", transType = "", txnTime = "", userId = "", version = "";
}
