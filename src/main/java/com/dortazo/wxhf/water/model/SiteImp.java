/*
 * A read-only site record with name, address, phone, latitude, longitude, distance and the int
 * P_PiontNear. There are no setters, so every field, distance included, is filled from outside
 * rather than computed here.
 */
package com.dortazo.wxhf.water.model;

/**
 * 营业网点（水务、电力网点列表共用），由网点接口的 JSON 解析而来。
 */
public class SiteImp {
	private String name;
	private String address;
	private String phone;
	private double lat;
	private double lon;
	/** 与当前位置的距离 */
	private double distance;
	/** 是否最近的网点 */
	private int P_PiontNear;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public double getDistance() {
		return distance;
	}

	public int getP_PiontNear() {
		return P_PiontNear;
	}
}
