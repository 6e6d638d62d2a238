/*
 * Carries one search result as twelve String fields in three groups: station, line and switch.
 * Each field has a plain getter and setter with no checks, and no field is tied to another.
 * Implementing Serializable lets a whole instance be written and read through Java serialization,
 * because every field is a String.
 */
package com.dortazo.wxhf.bus.model;

import java.io.Serializable;

/**
 * 公交查询Model类
 */
public class BusSearchModel implements Serializable{
	/**
	 * Java compares this fixed ID in place of a computed class hash, so serialized instances read
	 * back across builds only while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * These are the station fields: name, id and location parts, all plain text with no format
	 * enforced.
	 */
	private String StationName;
	private String StationNoteGuid;
	private String StationCanton;
	private String StationRoad;
	private String StationSect;
	private String StationDirect;
	/**
	 * These are the line fields; nothing in this class links them to the station fields above.
	 */
	private String LineLID;
	private String LineLName;
	private String LineLDirection;
	private String SwitchName;
	private String SwitchAddress;
	/**
	 * The coordinates are kept as one String and are not parsed into numbers here.
	 */
	private String SwitchStrlatlon;
	public String getStationName() {
		return StationName;
	}
	public void setStationName(String stationName) {
		this.StationName = stationName;
	}
	public String getStationNoteGuid() {
		return StationNoteGuid;
	}
	public void setStationNoteGuid(String stationNoteGuid) {
		this.StationNoteGuid = stationNoteGuid;
	}
	public String getStationCanton() {
		return StationCanton;
	}
	public void setStationCanton(String stationCanton) {
		this.StationCanton = stationCanton;
	}
	public String getStationRoad() {
		return StationRoad;
	}
	public void setStationRoad(String stationRoad) {
		this.StationRoad = stationRoad;
	}
	public String getStationSect() {
		return StationSect;
	}
	public void setStationSect(String stationSect) {
		this.StationSect = stationSect;
	}
	public String getStationDirect() {
		return StationDirect;
	}
	public void setStationDirect(String stationDirect) {
		this.StationDirect = stationDirect;
	}
	public String getLineLID() {
		return LineLID;
	}
	/**
	 * The parameter is named lineGuid but it writes LineLID, which is the field getLineLID
	 * returns.
	 */
	public void setLineLID(String lineGuid) {
		this.LineLID = lineGuid;
	}
	public String getLineLName() {
		return LineLName;
	}
	public void setLineLName(String lineLName) {
		this.LineLName = lineLName;
	}
	public String getLineLDirection() {
		return LineLDirection;
	}
	public void setLineLDirection(String lineLDirection) {
		this.LineLDirection = lineLDirection;
	}
	public String getSwitchName() {
		return SwitchName;
	}
	public void setSwitchName(String switchName) {
		this.SwitchName = switchName;
	}
	public String getSwitchAddress() {
		return SwitchAddress;
	}
	public void setSwitchAddress(String switchAddress) {
		this.SwitchAddress = switchAddress;
	}
	
	public String getSwitchStrlatlon() {
		return SwitchStrlatlon;
	}
	public void setSwitchStrlatlon(String switchStrlatlon) {
		this.SwitchStrlatlon = switchStrlatlon;
	}
	

}
