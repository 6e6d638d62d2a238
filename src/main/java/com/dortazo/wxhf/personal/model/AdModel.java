/*
 * A read-only title and link pair; both stay null until filled.
 */
package com.dortazo.wxhf.personal.model;

/**
 * 个人中心公告：标题与链接
 */
public class AdModel {
	private String title;
	private String href;

	public String getTitle() {
		return title;
	}

	public String getHref() {
		return href;
	}
}
