/*
 * Describes one bus station by name, id, canton, address, sect and direct, all as Strings.
 * Implementing Serializable lets instances be written and read whole through Java serialization.
 * The accessors copy values in and out unchanged.
 */
package com.dortazo.wxhf.bus.model;

import java.io.Serializable;

/**
 * 公交站点Model类
 */
public class BusStationModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String SName;
	private String SID;
	private String Canton;
	
	public String getSName() {
		return SName;
	}

	public void setSName(String name) {
		this.SName = name;
	}

	public String getSID() {
		return SID;
	}

	/**
	 * The parameter is named noteGuid but it writes SID.
	 */
	public void setSID(String noteGuid) {
		this.SID = noteGuid;
	}

	public String getCanton() {
		return Canton;
	}

	public void setCanton(String canton) {
		this.Canton = canton;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * The parameter is named road but it writes the address field, which getAddress returns.
	 */
	public void setAddress(String road) {
		this.address = road;
	}

	public String getSect() {
		return Sect;
	}

	public void setSect(String sect) {
		this.Sect = sect;
	}

	public String getDirect() {
		return Direct;
	}

	public void setDirect(String direct) {
		this.Direct = direct;
	}

	/**
	 * These fields are declared after the accessors; Java allows this, and they still start null.
	 */
	private String address;
	private String Sect;
	private String Direct;
}
