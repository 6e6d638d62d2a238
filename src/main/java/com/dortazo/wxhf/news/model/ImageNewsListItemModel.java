/*
 * Serializable bean for one entry in an image news list. The type field tells whether the entry is
 * a real news item, with an id, title and image, or a trailing "more" entry that carries a link
 * instead.
 */
package com.dortazo.wxhf.news.model;

import java.io.Serializable;

public class ImageNewsListItemModel implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * These are the values stored in type. A new instance has type 0, so it counts as TYPE_NEWS
	 * until setType is called.
	 */
	public static final int TYPE_NEWS = 0;
	public static final int TYPE_MORE = 1;
	
	private String newsIdString ;//图片新闻列表ID
	private String newsTitleString ;//图片新闻列表标题
	private String imageSrcString ;//图片新闻列表图片URL
	private int type ;//图片新闻列表项类型:0：新闻;1:更多
	private String link ;//更多图片链接
	
	public String getNewsIdString() {
		return newsIdString;
	}
	public void setNewsIdString(String newsIdString) {
		this.newsIdString = newsIdString;
	}
	public String getNewsTitleString() {
		return newsTitleString;
	}
	public void setNewsTitleString(String newsTitleString) {
		this.newsTitleString = newsTitleString;
	}
	public String getImageSrcString() {
		return imageSrcString;
	}
	public void setImageSrcString(String imageSrcString) {
		this.imageSrcString = imageSrcString;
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
