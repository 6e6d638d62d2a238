/*
 * Mutable holder for one saved station, filled through setters. Gid identifies the station, while
 * SName and address are only shown. All fields start as null.
 */
package com.dortazo.wxhf.bus.model;

/**
 * 收藏的站点：站名、站点ID(Gid)及地址
 */
public class BusStationFavModel {
	private String SName;
	private String Gid;
	private String address;

	public String getSName() {
		return SName;
	}

	public void setSName(String sName) {
		SName = sName;
	}

	public String getGid() {
		return Gid;
	}

	public void setGid(String gid) {
		Gid = gid;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
