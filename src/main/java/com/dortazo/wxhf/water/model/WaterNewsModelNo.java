/*
 * A serializable, mutable notice with title, date and content strings. No field is checked, so any
 * of them may be null until it is set.
 */
package com.dortazo.wxhf.water.model;

import java.io.Serializable;

/**
 * 停水公告：标题、日期与内容（停水时间、范围）
 */
public class WaterNewsModelNo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String date;
	private String content;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
