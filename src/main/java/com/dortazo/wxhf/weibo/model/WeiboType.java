/*
 * Mutable id and title pair for a weibo category. A fresh instance's id is 0, which is the value
 * that stands for all categories.
 */
package com.dortazo.wxhf.weibo.model;

/**
 * 微博类型：编号（0 为全部）与名称。
 */
public class WeiboType {
	private int id;
	private String title;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
