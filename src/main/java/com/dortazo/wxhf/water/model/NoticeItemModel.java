/*
 * A read-only notice with title, date and detail strings. It is Serializable, so it can travel in
 * an Intent extra or a Bundle.
 */
package com.dortazo.wxhf.water.model;

import java.io.Serializable;

/**
 * 一条公告：标题、日期与详情页地址
 */
public class NoticeItemModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String date;
	private String detail;

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}

	public String getDetail() {
		return detail;
	}
}
