/*
 * Carries only errorCode as text; it stays null until the result is filled.
 */
package com.dortazo.wxhf.movieticket.model;

/**
 * 解锁座位结果（cinema/api UnLockSeat 的返回）：errorCode 为 "0" 时座位已释放
 */
public class UnLockSeatModel {
	private String errorCode;

	public String getErrorCode() {
		return errorCode;
	}
}
