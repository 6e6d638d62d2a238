/*
 * One event in the event list, read-only: id, name, summary, image, type, and start and end times,
 * all strings.
 */
package com.dortazo.wxhf.movieticket.model;

/**
 * 一项活动（cinema/api QueryActionList 列表项）；Type 为 1—5 的活动类型
 */
public class ActionModel {
	private String AId;
	private String Name;
	private String Summary;
	private String Image;
	/**
	 * Type is a String, so a match against "1" compares text.
	 */
	private String Type;
	private String StartTime;
	private String EndTime;

	public String getAId() {
		return AId;
	}

	public String getName() {
		return Name;
	}

	public String getSummary() {
		return Summary;
	}

	public String getImage() {
		return Image;
	}

	public String getType() {
		return Type;
	}

	public String getStartTime() {
		return StartTime;
	}

	public String getEndTime() {
		return EndTime;
	}
}
