/*
 * Serializable holder for one followed route: id, show flag, title and the route's points kept as
 * one JSON array string, which callers parse themselves.
 */
package com.dortazo.wxhf.road.model;

import java.io.Serializable;

/**
 * 关注的线路（ROAD_LINE 表的一行）
 */
public class RoadLineModel implements Serializable {
	/**
	 * Fixed at 1 so a serialized copy can still be read back while the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	// 0 显示，1 隐藏
	private int showStatus;
	private String titleString;
	// 点的 JSONArray 文本：[{"latitude":..,"longitude":..}]
	private String lineString;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getShowStatus() {
		return showStatus;
	}

	public void setShowStatus(int showStatus) {
		this.showStatus = showStatus;
	}

	public String getTitleString() {
		return titleString;
	}

	public void setTitleString(String titleString) {
		this.titleString = titleString;
	}

	public String getLineString() {
		return lineString;
	}

	public void setLineString(String lineString) {
		this.lineString = lineString;
	}
}
