/*
 * Carries only errorCode, kept as text, so a success check compares strings rather than numbers.
 */
package com.dortazo.wxhf.movieticket.model;

/**
 * 删除影片收藏结果（cinema/api DeleteFilmCollection 的返回）：errorCode 为 "0" 时成功
 */
public class MovieDeleteFilmCollectionBaseModel {
	private String errorCode;

	public String getErrorCode() {
		return errorCode;
	}
}
