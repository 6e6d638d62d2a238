/*
 * Read-only nearby station. The distance text and the lines passing through arrive as ready-made
 * strings (sname_info, lines_info), not as parsed numbers or lists.
 */
package com.dortazo.wxhf.bus.model;

/**
 * 附近站点：站名、站点ID、距离说明及经过的线路
 */
public class BusStationNearbyModel {
	private String SID;
	private String SName;
	private String sname_info;
	private String lines_info;

	public String getSID() {
		return SID;
	}

	public String getSName() {
		return SName;
	}

	public String getSname_info() {
		return sname_info;
	}

	public String getLines_info() {
		return lines_info;
	}
}
