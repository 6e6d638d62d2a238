/*
 * Callback-style task where getData's return text decides the outcome on the main thread: null or
 * "" calls doSucess, and any message goes to onStateError and then doFail. An exception thrown by
 * getData becomes a fixed message, so it takes the failure path too.
 */
package com.dortazo.wxhf.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * disclosure.http.BaseTask 的回调版本：直接 execute()，getData 返回空时调 doSucess，
 * 否则调 onStateError 与 doFail。
 */
public abstract class BaseTask extends com.dortazo.wxhf.disclosure.http.BaseTask {

	public BaseTask(Context context) {
		super(context);
	}

	public BaseTask(String message, Context context) {
		super(message, context);
	}

	public abstract void doSucess();

	public abstract void doFail();

	@Override
	protected String doInBackground(Runnable... params) {
		try {
			return getData();
		} catch (Exception e) {
			e.printStackTrace();
			// A non-empty message, so onPostExecute treats the exception as a failure.
			return "调用数据出错，请稍后重试";
		}
	}

	@Override
	protected void onPostExecute(String text) {
		// Closed first so the progress dialog goes away whatever the outcome, even when the result
		// is then skipped.
		closeProgressDialog();
		if (isCancelled()) {
			return;
		}
		if (TextUtils.isEmpty(text)) {
			doSucess();
		} else {
			onStateError(text);
			doFail();
		}
	}
}
