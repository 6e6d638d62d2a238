/*
 * Wraps the movie login result; MUID, reached through list, is null until the wrapper is filled.
 */
package com.dortazo.wxhf.movieticket.model;

/**
 * 电影模块登录（cinema/api Login）：list.MUID 为电影用户号
 */
public class MovieLoginBaseModel {
	private LoginUser list;

	public LoginUser getList() {
		return list;
	}

	public static class LoginUser {
		private String MUID;

		public String getMUID() {
			return MUID;
		}
	}
}
