/*
 * Holds one video item as mutable strings; because it is Serializable, every field travels with
 * the object.
 */
package com.dortazo.wxhf.news.video;

import java.io.Serializable;

/**
 * 一条视频新闻；在界面间以 Serializable 传递。
 */
public class VideoNewsModel implements Serializable {
	/**
	 * Fixed at 1 so serialized copies still match this layout.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String content;
	/**
	 * Both image fields start as empty strings, so an unset image field is never null, while the
	 * other unset strings are.
	 */
	private String imgSrc = "";
	private String recImgSrc = "";
	private String duration;
	private String date;
	private String link;
	private String playUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgSrc() {
		return imgSrc;
	}

	public void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}

	public void setRecImgSrc(String recImgSrc) {
		this.recImgSrc = recImgSrc;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}
}
