/*
 * Holds the user-centre profile as read-only strings, including balances and counts that stay
 * text.
 */
package com.dortazo.wxhf.personal.model;

/**
 * 用户中心信息（ucenter/user/getuserinfo）
 */
public class UserInfo {
	private String uid;
	private String uname;
	private String mobile;
	/**
	 * Kept as text beside mobile; nothing here interprets it.
	 */
	private String mobilecheck;
	private String avatar;
	/**
	 * Money and currency amounts are strings, so any arithmetic needs parsing first.
	 */
	private String user_money;
	private String user_currency;
	private String user_order_num;
	private String user_favorites_num;

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getMobile() {
		return mobile;
	}

	public String getMobilecheck() {
		return mobilecheck;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getUser_money() {
		return user_money;
	}

	public String getUser_currency() {
		return user_currency;
	}

	public String getUser_order_num() {
		return user_order_num;
	}

	public String getUser_favorites_num() {
		return user_favorites_num;
	}
}
