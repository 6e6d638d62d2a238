/*
 * Plain holder pairing a bus stop ID with an exit name; both strings stay null until their setters
 * are called.
 */
package com.dortazo.wxhf.subway.entity;

public class BusStopMessageImp {
	private String F_BusStopID = null;
	private String F_ExitName = null;

	public String getF_BusStopID() {
		return F_BusStopID;
	}
	public void setF_BusStopID(String f_BusStopID) {
		F_BusStopID = f_BusStopID;
	}
	public String getF_ExitName() {
		return F_ExitName;
	}
	public void setF_ExitName(String f_ExitName) {
		F_ExitName = f_ExitName;
	}
	
	
}
