/*
 * Holds one cinema from a list result as read-only strings; Distance and LowestPrice stay text, so
 * any sorting or arithmetic needs the caller to parse them first.
 */
package com.dortazo.wxhf.movieticket.model;

/**
 * 一家影院（cinema/api QueryCinemas 列表项）
 */
public class MovieCinemas {
	private String CinemaNum;
	private String CinemaName;
	private String Address;
	private String PhoneNo;
	/** 距离（公里） */
	private String Distance;
	private String LowestPrice;

	public String getCinemaNum() {
		return CinemaNum;
	}

	public String getCinemaName() {
		return CinemaName;
	}

	public String getAddress() {
		return Address;
	}

	public String getPhoneNo() {
		return PhoneNo;
	}

	public String getDistance() {
		return Distance;
	}

	public String getLowestPrice() {
		return LowestPrice;
	}
}
