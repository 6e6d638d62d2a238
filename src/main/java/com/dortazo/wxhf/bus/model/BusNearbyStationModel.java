/*
 * Read-only nearby station. distance is a string and must be parsed before any arithmetic.
 */
package com.dortazo.wxhf.bus.model;

/**
 * 周边公交站点：站名及距离（米）
 */
public class BusNearbyStationModel {
	private String name;
	private String distance;

	public String getName() {
		return name;
	}

	public String getDistance() {
		return distance;
	}
}
