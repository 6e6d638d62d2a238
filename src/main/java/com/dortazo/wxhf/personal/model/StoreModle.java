/*
 * A plain bean of six strings: an image, a title and detail text, and totals for news, images and
 * videos, all kept as text. It is filled either through the six-argument constructor, in parameter
 * order, or field by field through the setters after the no-argument constructor.
 */
package com.dortazo.wxhf.personal.model;

/**
 * 点击进入收藏的第一个条目，即“收藏”行（当头）的数据模型
 */

public class StoreModle {
	private String mImage;
	private String mTitle;
	private String mDetial;

	/**
	 * The totals are stored and returned as strings, unchanged.
	 */
	private String mNewsTotal;
	private String mImageTotal;
	private String mVedioTotal;

	/**
	 * Leaves every field null.
	 */
	public StoreModle() {
		super();

	}
	
	/**
	 * Arguments bind by position, and all six are String, so swapping two of them (for example the
	 * image and video totals) still compiles.
	 */
	public StoreModle(String mImage, String mTitle, String mDetial,
			String mNewsTotal, String mImageTotal, String mVedioTotal) {
		super();
		this.mImage = mImage;
		this.mTitle = mTitle;
		this.mDetial = mDetial;
		this.mNewsTotal = mNewsTotal;
		this.mImageTotal = mImageTotal;
		this.mVedioTotal = mVedioTotal;
	}

	public String getmImage() {
		return mImage;
	}

	public void setmImage(String mImage) {
		this.mImage = mImage;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getmDetial() {
		return mDetial;
	}

	public void setmDetial(String mDetial) {
		this.mDetial = mDetial;
	}

	public String getmNewsTotal() {
		return mNewsTotal;
	}

	public void setmNewsTotal(String mNewsTotal) {
		this.mNewsTotal = mNewsTotal;
	}

	public String getmImageTotal() {
		return mImageTotal;
	}

	public void setmImageTotal(String mImageTotal) {
		this.mImageTotal = mImageTotal;
	}

	public String getmVedioTotal() {
		return mVedioTotal;
	}

	public void setmVedioTotal(String mVedioTotal) {
		this.mVedioTotal = mVedioTotal;
	}

}
