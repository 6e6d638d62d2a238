/*
 * A read-only account id and name; both stay null until filled.
 */
package com.dortazo.wxhf.personal.model;

/**
 * 登录/注册返回的账号：uid 与用户名
 */
public class PersonalInfo {
	private String uid;
	private String uname;

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}
}
