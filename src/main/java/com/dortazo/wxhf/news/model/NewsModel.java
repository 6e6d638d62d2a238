/*
 * Serializable bean for one row of a news list. It holds ids, title, digest, date, image and video
 * URLs, a read flag, share and jump links, and a type code. The type code is one of the five TYPE_
 * constants, and an instance whose type is never set reports 0, which is TYPE_TITLE.
 */
package com.dortazo.wxhf.news.model;

import java.io.Serializable;

public class NewsModel implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * These codes are numbered 0 to 4 in declaration order, and setType accepts any int without
	 * checking it against them.
	 */
	public static final int TYPE_TITLE = 0;
	public static final int TYPE_NEWS = 1;
	public static final int TYPE_AD = 2;
	public static final int TYPE_MORE = 3;
	public static final int TYPE_OTHER = 4;

	private String sharelink;//分享链接
	private String link;//跳转链接
	// 新闻id
	private String newsId;
	// 标题
	private String title;
	// 内容
	private String digest;
	// 时间
	private String date;
	// 图片url地址
	private String imgurl;
	// 视频url地址
	private String videourl;
	// 是否已读
	private boolean isReaded;
	// 类型
	private int type;

	public String getSharelink() {
		return sharelink;
	}

	public void setSharelink(String sharelink) {
		this.sharelink = sharelink;
	}

	public String getNewsId() {
		return newsId;
	}

	/**
	 * Each setter's parameter name differs from its field, for example newsIdString here, but the
	 * value is stored unchanged in the shorter-named field.
	 */
	public void setNewsId(String newsIdString) {
		this.newsId = newsIdString;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String titleString) {
		this.title = titleString;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String contentString) {
		this.digest = contentString;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String timeString) {
		this.date = timeString;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgSrcString) {
		this.imgurl = imgSrcString;
	}

	public String getVideourl() {
		return videourl;
	}

	public void setVideourl(String videoURLString) {
		this.videourl = videoURLString;
	}

	/**
	 * The getter is named isReaded and the matching setter is setReaded. A new instance starts
	 * unread because the boolean field defaults to false.
	 */
	public boolean isReaded() {
		return isReaded;
	}

	public void setReaded(boolean isReaded) {
		this.isReaded = isReaded;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}


}
