/*
 * errorCode is an int here, unlike ConfirmDepositModel's String errorCode, so the two are compared
 * differently.
 */
package com.dortazo.wxhf.movieticket.model;

import java.util.List;

/**
 * 活动列表（cinema/api QueryActionList 的返回）
 */
public class ActionModelList {
	private int errorCode;
	private List<ActionModel> list;

	public int getErrorCode() {
		return errorCode;
	}

	public List<ActionModel> getList() {
		return list;
	}
}
