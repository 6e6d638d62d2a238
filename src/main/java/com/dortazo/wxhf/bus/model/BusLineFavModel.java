/*
 * Mutable holder for one saved line, filled through setters. Every field stays null until its
 * setter runs. Gid identifies the line, while LName and LDirection are display text.
 */
package com.dortazo.wxhf.bus.model;

/**
 * 收藏的线路：线路名、线路ID(Gid)及方向
 */
public class BusLineFavModel {
	private String LName;
	private String Gid;
	private String LDirection;

	public String getLName() {
		return LName;
	}

	public void setLName(String lName) {
		LName = lName;
	}

	public String getGid() {
		return Gid;
	}

	public void setGid(String gid) {
		Gid = gid;
	}

	public String getLDirection() {
		return LDirection;
	}

	public void setLDirection(String lDirection) {
		LDirection = lDirection;
	}
}
