/*
 * Holds one live program: channel and program ids, schedule strings, titles, image details, and
 * two combined start and end Dates. Every value except the two Dates is a String stored as given,
 * and nothing here parses or converts them. The Dates are not derived from the date and time
 * strings, so whoever fills the strings must also set the Dates, or they stay null.
 */
package com.dortazo.wxhf.live;

import java.util.Date;

/** 直播节目：频道、节目、排期与图片信息 */
public class LiveModel {

	/**
	 * channelId, programId and programScheduleId are all strings, so compare them with equals
	 * rather than ==.
	 */
	private String channelId;
	private String channelName;
	private String programId;
	private String programScheduleId;
	private String src;
	/**
	 * The date and the time of day arrive as separate strings; startDateAndTimeDate and
	 * endDateAndTimeDate hold the combined typed values.
	 */
	private String startDate;
	private String endDate;
	private String startTime;
	private String endTime;
	private String title;
	/**
	 * title2 has its own getter and setter and is never derived from title.
	 */
	private String title2;
	private String imageId;
	private String imageTypeId;
	private String itemId;
	private String caption;
	private String alt;
	private String linkUrl;
	private String createdDate;
	private String modifiedDate;
	/**
	 * width and height are strings and need parsing before any size math; for example,
	 * Integer.parseInt("640") gives 640.
	 */
	private String width;
	private String height;
	private String isTimeShift;
	private Date startDateAndTimeDate;
	private Date endDateAndTimeDate;

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getProgramId() {
		return programId;
	}

	public void setProgramId(String programId) {
		this.programId = programId;
	}

	public String getProgramScheduleId() {
		return programScheduleId;
	}

	public void setProgramScheduleId(String programScheduleId) {
		this.programScheduleId = programScheduleId;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle2() {
		return title2;
	}

	public void setTitle2(String title2) {
		this.title2 = title2;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public void setImageTypeId(String imageTypeId) {
		this.imageTypeId = imageTypeId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setAlt(String alt) {
		this.alt = alt;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public void setModifiedDate(String modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setIsTimeShift(String isTimeShift) {
		this.isTimeShift = isTimeShift;
	}

	public Date getStartDateAndTimeDate() {
		return startDateAndTimeDate;
	}

	/**
	 * java.util.Date is mutable and the setter keeps the reference passed in, so changing that
	 * Date later also changes this model. The same holds for the end Date.
	 */
	public void setStartDateAndTimeDate(Date startDateAndTimeDate) {
		this.startDateAndTimeDate = startDateAndTimeDate;
	}

	public Date getEndDateAndTimeDate() {
		return endDateAndTimeDate;
	}

	public void setEndDateAndTimeDate(Date endDateAndTimeDate) {
		this.endDateAndTimeDate = endDateAndTimeDate;
	}
}
