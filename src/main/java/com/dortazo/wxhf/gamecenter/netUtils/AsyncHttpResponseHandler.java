/*
 * Every method is an empty default, so a subclass overrides only the events it needs.
 */
package com.dortazo.wxhf.gamecenter.netUtils;

/**
 * AsyncHttpClient 的回调：开始、成功（应答正文）、失败（错误与提示）、结束，都在主线程调用，子类按需覆盖。
 */
public class AsyncHttpResponseHandler {
	public void onStart() {
	}

	public void onSuccess(String content) {
	}

	public void onFailure(String error, String message) {
	}

	public void onFinish() {
	}
}
