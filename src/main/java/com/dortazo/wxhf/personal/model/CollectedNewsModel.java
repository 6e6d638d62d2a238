/*
 * Holds one collected item as mutable strings plus a local boolean flag.
 */
package com.dortazo.wxhf.personal.model;

/**
 * 一条收藏的稿件
 */
public class CollectedNewsModel {
	private String newsid;
	private String newstype;
	private String title;
	private String digest;
	private String img;
	private String link;
	/**
	 * create_time and timeline are separate strings; nothing here converts either one or relates
	 * them.
	 */
	private String create_time;
	private String timeline;
	/**
	 * A local display flag, false by default and independent of the other fields.
	 */
	private boolean showDota;

	public String getNewsid() {
		return newsid;
	}

	public void setNewsid(String newsid) {
		this.newsid = newsid;
	}

	public String getNewstype() {
		return newstype;
	}

	public void setNewstype(String newstype) {
		this.newstype = newstype;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getLink() {
		return link;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getTimeline() {
		return timeline;
	}

	public void setTimeline(String timeline) {
		this.timeline = timeline;
	}

	public boolean isShowDota() {
		return showDota;
	}

	public void setShowDota(boolean showDota) {
		this.showDota = showDota;
	}
}
