/*
 * Status fields shared by every reply. There are no setters, so Gson fills them through
 * reflection, and the class is Serializable so subclasses can be passed between screens.
 */
package com.dortazo.wxhf.common.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 服务器返回的基本结构：{"errorCode":"0","errorMsg":""}，errorCode 为 "0" 且 errorMsg 为空表示成功。
 */
public class BaseModel implements Serializable {
	private String errorCode;
	/**
	 * Gson fills this field from either errorMsg or errorMessage. If both appear, the later value
	 * in the JSON is kept.
	 */
	@SerializedName(value = "errorMsg", alternate = {"errorMessage"})
	private String errorMsg;

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	/** 同 getErrorMsg：部分接口以 errorMessage 返回同一信息。 */
	public String getErrorMessage() {
		return errorMsg;
	}
}
