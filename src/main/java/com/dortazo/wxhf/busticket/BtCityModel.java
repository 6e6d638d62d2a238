/*
 * Mutable station entry. TicketBuy.getStations parses the station lookup reply into a list of
 * these, and both fields start null.
 */
package com.dortazo.wxhf.busticket;

/**
 * 汽车票车站（出发站或到达站）：名称与车站代码
 */
public class BtCityModel {
	private String name;
	private String stationcode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStationcode() {
		return stationcode;
	}

	public void setStationcode(String stationcode) {
		this.stationcode = stationcode;
	}
}
