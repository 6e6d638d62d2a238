/*
 * Read-only strings for one header entry; type is text, so it is compared as a string, for example
 * "99" and not 99.
 */
package com.dortazo.wxhf.news.model;

/**
 * 列表头部的广告/推荐：type 1新闻 2视频 3图片 4专题 5投票 99广告
 */
public class NewsAdModel {
	private String id;
	private String type;
	private String title;
	private String img_url;
	private String link;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getLink() {
		return link;
	}
}
