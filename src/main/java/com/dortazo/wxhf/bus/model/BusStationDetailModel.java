/*
 * Holds one line entry seen from a station: first and last times, line id, name, direction and a
 * distance. All six are Strings with plain accessors, so no time, unit or number format is
 * checked, and unset fields read as null.
 */
package com.dortazo.wxhf.bus.model;

/**
 * 公交站点Model类
 */
public class BusStationDetailModel {
	
	/**
	 * LFStdFTime and LFStdETime keep times as text; their order or format is not checked.
	 */
	private String LFStdFTime;
	private String LFStdETime;
	private String LID;
	private String LName;
	private String LDirection;
	/**
	 * Distince is stored as text, so comparing or sorting by distance needs parsing outside this
	 * class.
	 */
	private String Distince;
	
	public String getLFStdFTime() {
		return LFStdFTime;
	}

	/**
	 * The assignment needs no "this." because the parameter name differs in case from the field,
	 * so it does not shadow it.
	 */
	public void setLFStdFTime(String lFStdFTime) {
		LFStdFTime = lFStdFTime;
	}

	public String getLFStdETime() {
		return LFStdETime;
	}

	public void setLFStdETime(String lFStdETime) {
		LFStdETime = lFStdETime;
	}

	public String getLID() {
		return LID;
	}

	public void setLID(String guid) {
		this.LID = guid;
	}

	public String getLName() {
		return LName;
	}

	public void setLName(String lName) {
		this.LName = lName;
	}

	public String getLDirection() {
		return LDirection;
	}

	public void setLDirection(String lDirection) {
		this.LDirection = lDirection;
	}

	public String getDistince() {
		return Distince;
	}

	public void setDistince(String distince) {
		this.Distince = distince;
	}
	
	

}
