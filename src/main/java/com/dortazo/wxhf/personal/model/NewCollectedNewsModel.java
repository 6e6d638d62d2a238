/*
 * Groups collected news items into three lists (normal, video and image) plus a count object. It
 * is a plain bean whose state is read and written only through its getters and setters, and each
 * field stays null until its setter is called.
 */
package com.dortazo.wxhf.personal.model;

import java.util.List;

public class NewCollectedNewsModel {
	private List<CollectedNewsModel> normal;
	private List<CollectedNewsModel> video;
	private List<CollectedNewsModel> image;

	public List<CollectedNewsModel> getNormal() {
		return normal;
	}

	public void setNormal(List<CollectedNewsModel> normal) {
		this.normal = normal;
	}

	public List<CollectedNewsModel> getVideo() {
		return video;
	}

	public void setVideo(List<CollectedNewsModel> video) {
		this.video = video;
	}

	public List<CollectedNewsModel> getImage() {
		return image;
	}

	public void setImage(List<CollectedNewsModel> image) {
		this.image = image;
	}

	/**
	 * Declared after the list accessors but part of the same bean; it holds the counts alongside
	 * the three lists.
	 */
	private CollectedNewsNumberModel count;

	public CollectedNewsNumberModel getCount() {
		return count;
	}

	public void setCount(CollectedNewsNumberModel count) {
		this.count = count;
	}
	
}
