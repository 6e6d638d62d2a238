/*
 * Read-only nearby line. Distince stays a string, so callers must parse or compare it themselves
 * to tell the 0 and -1 cases apart.
 */
package com.dortazo.wxhf.bus.model;

/**
 * 附近线路：Distince 为车辆距附近站点的站数（0 即将进站，-1 暂未发车）
 */
public class BusLineNearbyModel {
	private String LID;
	private String LName;
	private String Distince;
	private String vicinity_station_info;

	public String getLID() {
		return LID;
	}

	public String getLName() {
		return LName;
	}

	public String getDistince() {
		return Distince;
	}

	public String getVicinity_station_info() {
		return vicinity_station_info;
	}
}
