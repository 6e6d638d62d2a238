/*
 * Per-type counts kept as strings; they must be parsed before they can be added, for example
 * normal plus video.
 */
package com.dortazo.wxhf.personal.model;

/**
 * 各类收藏数目
 */
public class CollectedNewsNumberModel {
	private String normal;
	private String video;
	private String image;

	public String getNormal() {
		return normal;
	}

	public String getVideo() {
		return video;
	}

	public String getImage() {
		return image;
	}
}
