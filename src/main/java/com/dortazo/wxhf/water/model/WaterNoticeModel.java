/*
 * Serializable holder for one repair notice. NoticePullParser fills it field by field through the
 * setters, and it is read back through the getters; every field stays null until it is set.
 */
package com.dortazo.wxhf.water.model;

import java.io.Serializable;

/**
 * 抢修公告：标题、日期与详情页地址
 */
public class WaterNoticeModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String date;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
