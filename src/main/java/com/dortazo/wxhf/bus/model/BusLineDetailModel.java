/*
 * Holds one row of a bus line's detail as six String fields with getters and setters. There is no
 * validation and there are no defaults, so each field stays null until its setter runs.
 */
package com.dortazo.wxhf.bus.model;

/**
 * 公交线路Model类
 */
public class BusLineDetailModel {

	private String SID;
	private String	SName;
	private String	BusInfo;
	private String InTime;
	private String s_num;
	private String is_vicinity;
	
	public String getIs_vicinity() {
		return is_vicinity;
	}
	public void setIs_vicinity(String is_vicinity) {
		this.is_vicinity = is_vicinity;
	}
	public String getS_num() {
		return s_num;
	}
	public void setS_num(String s_num) {
		this.s_num = s_num;
	}
	/**
	 * The LID accessors read and write the SID field; this class has no separate LID field.
	 */
	public String getLID() {
		return SID;
	}
	public void setLID(String sGuid) {
		this.SID = sGuid;
	}
	public String getSName() {
		return SName;
	}
	public void setSName(String sName) {
		this.SName = sName;
	}
	public String getBusInfo() {
		return BusInfo;
	}
	public void setBusInfo(String busInfo) {
		this.BusInfo = busInfo;
	}
	public String getInTime() {
		return InTime;
	}
	public void setInTime(String inTime) {
		this.InTime = inTime;
	}	
}
