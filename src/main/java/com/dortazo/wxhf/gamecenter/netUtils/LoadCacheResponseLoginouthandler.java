/*
 * Passes each of the four request events unchanged to the LoadDatahandler it was built with, on
 * whatever thread AsyncHttpClient calls it.
 */
package com.dortazo.wxhf.gamecenter.netUtils;

import android.content.Context;

/**
 * 把 AsyncHttpClient 的请求事件转交给界面的 LoadDatahandler。
 */
public class LoadCacheResponseLoginouthandler extends AsyncHttpResponseHandler {
	/**
	 * Must not be null, since every event dereferences it.
	 */
	private final LoadDatahandler mHandler;

	public LoadCacheResponseLoginouthandler(Context context, LoadDatahandler handler) {
		mHandler = handler;
	}

	public void onStart() {
		mHandler.onStart();
	}

	public void onSuccess(String content) {
		mHandler.onSuccess(content);
	}

	public void onFailure(String error, String message) {
		mHandler.onFailure(error, message);
	}

	public void onFinish() {
		mHandler.onFinish();
	}
}
