/*
 * Holds one road-condition marker as a serializable bean: an integer id, a description, longitude
 * and latitude as boxed Double values, a range and a display status. Each field is read and
 * written through its own getter and setter, with no checks or conversions.
 */
package com.dortazo.wxhf.road.model;

import java.io.Serializable;

/**
 * 路况信息对象
*/
public class RoadPointModel implements Serializable{
	private static final long serialVersionUID = 1L;
	// 标志点ID
	private int id;
	// 描述
	private String describeString;
	// 经度
	private Double longitudeDouble;
	// 纬度
	private Double latitudeDouble;
	// 距离
	private int range;
	// 显示状态
	private int showStatus;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDescribeString() {
		return describeString;
	}
	public void setDescribeString(String describeString) {
		this.describeString = describeString;
	}
	public Double getLongitudeDouble() {
		return longitudeDouble;
	}
	public void setLongitudeDouble(Double longitudeDouble) {
		this.longitudeDouble = longitudeDouble;
	}
	public Double getLatitudeDouble() {
		return latitudeDouble;
	}
	public void setLatitudeDouble(Double latitudeDouble) {
		this.latitudeDouble = latitudeDouble;
	}
	public void setRange(int range) {
		this.range = range;
	}
	public int getRange() {
		return range;
	}
	
	public int getShowStatus() {
		return showStatus;
	}
	public void setShowStatus(int showStatus) {
		this.showStatus = showStatus;
	}
	
}
