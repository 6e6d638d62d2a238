/*
 * Read-only record of one traffic report: content, a type code, time, a "lng,lat" position, place
 * name and optional image and video addresses.
 */
package com.dortazo.wxhf.road.model;

import java.io.Serializable;

/**
 * 一条路况（GetRoadPosition / GetRoadAttention 的 list 项，由 Gson 按字段名填入）
 */
public class RoadModel implements Serializable {
	/**
	 * Kept fixed so serialized reports stay readable; there are no setters, so every field comes
	 * from reflective filling and an absent key leaves null, or 0 for type.
	 */
	private static final long serialVersionUID = 1L;
	// 路况内容
	private String content;
	// 路况类型 0..7
	private int type;
	// 发生时间 yyyy-MM-dd HH:mm:ss
	private String happenTime;
	// 位置 "经度,纬度"
	private String pos;
	// 地点
	private String location;
	// 图片地址，没有时为 null
	private String roadstatusImage;
	// 视频地址，没有时为 null
	private String videoIphoneSrc;

	public String getContent() {
		return content;
	}

	public int getType() {
		return type;
	}

	public String getHappenTime() {
		return happenTime;
	}

	public String getPos() {
		return pos;
	}

	public String getLocation() {
		return location;
	}

	public String getRoadstatusImage() {
		return roadstatusImage;
	}

	public String getVideoIphoneSrc() {
		return videoIphoneSrc;
	}
}
