/*
 * Hands a payment order to the application object and later routes the bank's result back to the
 * caller. A constructor stores the order data in MyApplication and records whether the result goes
 * to a WebView (type 2) or to an Activity class (type 1). startCCBPayModel then parks this tool in
 * MyApplication so another screen can fetch it. That screen calls one of the setBackResult
 * overloads, which deliver the result and clear both stored values, so a tool serves one payment.
 */
package com.dortazo.wxhf.movieticket.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.dortazo.wxhf.util.widget.MyApplication;

import java.util.HashMap;

public class CCBPay_Interface_Tool {

	/**
	 * 0 after a map result has been delivered, 1 for Activity delivery, 2 for WebView delivery.
	 */
	private int type = 0;
	private Class<? extends Activity> resultActivity = null;
	private WebView resultWebView = null;

	private Context mContext;

	public CCBPay_Interface_Tool(Context context, String postData, WebView resultWebView) {
		type = 2;
		this.resultWebView = resultWebView;
		mContext = context;
		MyApplication app = (MyApplication) mContext.getApplicationContext();
		app.setPayOrderInfo(postData);
	}

	public CCBPay_Interface_Tool(Context context, String postData, Class<? extends Activity> resultActivity) {
		type = 1;
		this.resultActivity = resultActivity;
		mContext = context;
		MyApplication app = (MyApplication) mContext.getApplicationContext();
		app.setPayOrderInfo(postData);
	}

	public void startCCBPayModel() {
		MyApplication app = (MyApplication) mContext.getApplicationContext();
		app.setPayTool(this);
	}

	public void setBackResult(Context ccbInterfaceActivity, String resultString) {
		// resultWebView is null if this tool was built with the Activity constructor.
		if (resultWebView != null) {
			resultWebView.loadUrl(resultString);
		}
		MyApplication app = (MyApplication) mContext.getApplicationContext();
		app.setPayOrderInfo(null);
		app.setPayTool(null);
	}

	public void setBackResult(Context ccbInterfaceActivity, HashMap<String, String> map) {
		if (type == 1) {
			if (resultActivity != null) {
				Intent intent = new Intent();
				// NEW_TASK lets the launch work even when ccbInterfaceActivity is not an Activity
				// context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("CHANNEL", map.get("CHANNEL"));
				intent.putExtra("MERCHANTID", map.get("MERCHANTID"));
				intent.putExtra("POSID", map.get("POSID"));
				intent.putExtra("BRANCHID", map.get("BRANCHID"));
				intent.putExtra("ORDERID", map.get("ORDERID"));
				intent.putExtra("PAYMENT", map.get("PAYMENT"));
				intent.putExtra("REMARK1", map.get("REMARK1"));
				intent.putExtra("REMARK2", map.get("REMARK2"));
				intent.putExtra("BJOURNAL", map.get("BJOURNAL"));
				intent.putExtra("DN", map.get("DN"));
				intent.putExtra("SUCCESS", map.get("SUCCESS"));
				intent.putExtra("SIGNBANK", map.get("SIGNBANK"));
				intent.setClass(ccbInterfaceActivity, resultActivity);
				ccbInterfaceActivity.startActivity(intent);
			}
		}
		// Resetting type after the launch makes a repeated call skip the Activity start.
		type = 0;
		MyApplication app = (MyApplication) mContext.getApplicationContext();
		app.setPayOrderInfo(null);
		app.setPayTool(null);
	}

}
