/*
 * Serializable bean for one news subject entry. The type field separates a real subject from a
 * "more" entry in the same way as the image news list item model, and the link field is used for
 * the subject's link.
 */
package com.dortazo.wxhf.news.model;

import java.io.Serializable;

public class SubjectModel implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * A new instance has type 0, which is TYPE_SUBJECT, until setType changes it. Other int values
	 * are not rejected.
	 */
	public static final int TYPE_SUBJECT = 0;
	public static final int TYPE_MORE = 1;

	private String subjectIdString ;//专题id
	private String titleString ;//专题标题
	private String imgSrcString ;//图片URL
	private int type ;//专题类型:0：新闻专题;1:更多
	private String link ;//专题链接
	
	public String getSubjectIdString() {
		return subjectIdString;
	}
	public void setSubjectIdString(String subjectIdString) {
		this.subjectIdString = subjectIdString;
	}
	public String getTitleString() {
		return titleString;
	}
	public void setTitleString(String titleString) {
		this.titleString = titleString;
	}
	public String getImgSrcString() {
		return imgSrcString;
	}
	public void setImgSrcString(String imgSrcString) {
		this.imgSrcString = imgSrcString;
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
