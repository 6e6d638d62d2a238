// Stand-in for the UnionPay UPOMP plug-in's card-management and password state (served by no
// registry): the user's bound cards as parallel arrays, the card picked, and the pending request.
package com.unionpay.upomp.bypay.other;

import android.app.Activity;
import android.content.Context;

public class GlobalData {
	public static Context context;
	public static Activity currentActivity;
	public static boolean active, exiting;
	public static String[] cardNos = {}, bankNames = {}, cardTypes = {}, phones = {}, cardIds = {};
	public static String selectedCardNo, selectedBankName, selectedCardType, selectedPhone, selectedCardId;
	public static String encryptKey = "", lastTimeStamp = "", startAction = "", xmlData = "";
	/** The reply: null until one arrives. */
	public static String rawResponse;
	public static RequestMessage pendingRequest;
	public static NetworkConnector connector;
}
