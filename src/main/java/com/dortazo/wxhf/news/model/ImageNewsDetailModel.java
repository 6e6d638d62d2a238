/*
 * Serializable bean for one picture inside an image news item. It holds the id of the list entry
 * the picture belongs to, a caption, and two image URLs, one full size and one thumbnail.
 */
package com.dortazo.wxhf.news.model;

import java.io.Serializable;

public class ImageNewsDetailModel implements Serializable{

	/**
	 * Fixed at 1, so serialized forms stay compatible while the field set is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String imageNewsListId ;//图片列表新闻ID
	private String descriptionString ;//图片新闻描述
	private String srcString ;//图片新闻原始尺寸图片URL
	private String smallSrcString ;//图片新闻缩略尺寸图片URL
	public String getImageNewsListId() {
		return imageNewsListId;
	}
	public void setImageNewsListId(String imageNewsListId) {
		this.imageNewsListId = imageNewsListId;
	}
	public String getDescriptionString() {
		return descriptionString;
	}
	public void setDescriptionString(String descriptionString) {
		this.descriptionString = descriptionString;
	}
	public String getSrcString() {
		return srcString;
	}
	public void setSrcString(String srcString) {
		this.srcString = srcString;
	}
	/**
	 * Static accessor for the class's serialization version, not for instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getSmallSrcString() {
		return smallSrcString;
	}
	public void setSmallSrcString(String smallSrcString) {
		this.smallSrcString = smallSrcString;
	}
	
	
	
}
