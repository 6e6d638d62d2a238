/*
 * Read-only search result with no setters, so each field stays null unless something fills it from
 * outside.
 */
package com.dortazo.wxhf.bus.model;

/**
 * 线路搜索结果：线路ID、线路名及方向
 */
public class BusLineModel {
	private String LID;
	private String LName;
	private String LDirection;

	public String getLID() {
		return LID;
	}

	public String getLName() {
		return LName;
	}

	public String getLDirection() {
		return LDirection;
	}
}
