/*
 * Holds a saved bus line or station entry: a category number, a keyword, a title, a road and a
 * start–end station text. It is Serializable so instances can be written and read whole, and it
 * adds no logic beyond getters and setters.
 */
package com.dortazo.wxhf.bus.model;

import java.io.Serializable;

/**
 * 公交常用线路和站点Model类
 */
public class BusStoreModel implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * categoty is an int, so an instance whose setter never runs reads 0, while the String fields
	 * read null.
	 */
	private int categoty;
	private String keyword;
	private String title;
	private String road;
	private String startEndStation;
	
	public String getRoad() {
		return road;
	}

	public void setRoad(String road) {
		this.road = road;
	}

	
	public int getCategoty() {
		return categoty;
	}

	public void setCategoty(int categoty) {
		this.categoty = categoty;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStartEndStation() {
		return startEndStation;
	}

	public void setStartEndStation(String startEndStation) {
		this.startEndStation = startEndStation;
	}
	
}
