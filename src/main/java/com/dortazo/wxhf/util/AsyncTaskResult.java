/*
 * Result holder for a background task: code starts at -1 and body at "", so unset reads mean
 * failure and body is never null unless set so.
 */
package com.dortazo.wxhf.util;

/**
 * 异步任务的结果：结果码（0 成功，未设置时为 -1 失败）与内容。
 */
public class AsyncTaskResult {

	private int code = -1;
	private Object body = "";

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public Object getBody() {
		return body;
	}

	public void setBody(Object body) {
		this.body = body;
	}
}
