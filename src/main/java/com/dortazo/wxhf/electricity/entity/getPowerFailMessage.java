/*
 * Describes one outage notice, with its id, title, start and end time, range and area as strings
 * plus latitude and longitude as doubles. It is Parcelable so lists of it can travel inside
 * PowerFailMessage. writeToParcel and CREATOR must keep the same field order: six strings followed
 * by two doubles. A new field has to be added at the same position in both.
 */
package com.dortazo.wxhf.electricity.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class getPowerFailMessage implements Parcelable {

	private String PowerID = null;
	private String PowerTitle = null;
	private String StartTime = null;
	private String EndTime = null;
	private String PowerRange = null;
	private String PowerArea = null;
	/**
	 * Lat and Lng start at -1, not 0, until they are set.
	 */
	private double Lat = -1;
	private double Lng = -1;
	public String getPowerID() {
		return PowerID;
	}
	public void setPowerID(String powerID) {
		PowerID = powerID;
	}
	public String getPowerTitle() {
		return PowerTitle;
	}
	public void setPowerTitle(String powerTitle) {
		PowerTitle = powerTitle;
	}
	public String getStartTime() {
		return StartTime;
	}
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public String getPowerRange() {
		return PowerRange;
	}
	public void setPowerRange(String powerRange) {
		PowerRange = powerRange;
	}
	public String getPowerArea() {
		return PowerArea;
	}
	public void setPoweArea(String poweArea) {
		PowerArea = poweArea;
	}
	public double getLat() {
		return Lat;
	}
	public void setLat(double lat) {
		Lat = lat;
	}
	public double getLng() {
		return Lng;
	}
	public void setLng(double lng) {
		Lng = lng;
	}
	
	@SuppressWarnings("unchecked")
	public static final Parcelable.Creator<getPowerFailMessage> CREATOR = new Parcelable.Creator(){

		@Override
		public getPowerFailMessage createFromParcel(Parcel source) 
		{
			getPowerFailMessage getpower = new getPowerFailMessage();
			// Reads in exactly the order writeToParcel wrote: PowerID, PowerTitle, StartTime,
			// EndTime, PowerRange, PowerArea, then Lat and Lng. Swapping two reads would put one
			// string into another field's slot or misread the doubles.
			getpower.PowerID = source.readString();
			getpower.PowerTitle = source.readString();
			getpower.StartTime = source.readString();
			getpower.EndTime = source.readString();
			getpower.PowerRange = source.readString();
			getpower.PowerArea = source.readString();
			getpower.Lat = source.readDouble();
			getpower.Lng = source.readDouble();
			return getpower;
		}

		@Override
		public getPowerFailMessage[] newArray(int size) {
			return new getPowerFailMessage[size];
		}
	};
	
	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the contract that CREATOR relies on. The flags argument is not used.
		dest.writeString(PowerID);
		dest.writeString(PowerTitle);
		dest.writeString(StartTime);
		dest.writeString(EndTime);
		dest.writeString(PowerRange);
		dest.writeString(PowerArea);
		dest.writeDouble(Lat);
		dest.writeDouble(Lng);
		
	}
}
