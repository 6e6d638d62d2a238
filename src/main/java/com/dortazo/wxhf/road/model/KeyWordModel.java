/*
 * Plain holder for one keyword row: an id, the keyword text and a show flag, set and read only
 * through getters and setters with no checks.
 */
package com.dortazo.wxhf.road.model;

/**
 * 关注的关键词（ROAD_KEYWORD 表的一行）
 */
public class KeyWordModel {
	private int id;
	private String keyWordString;
	// 0 显示，1 隐藏
	private int showStatus;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKeyWordString() {
		return keyWordString;
	}

	public void setKeyWordString(String keyWordString) {
		this.keyWordString = keyWordString;
	}

	public int getShowStatus() {
		return showStatus;
	}

	public void setShowStatus(int showStatus) {
		this.showStatus = showStatus;
	}
}
