/*
 * Plain holder for metro line data: a list of LineInfoImpl entries plus a news title and news
 * body. All fields start null, so readers must handle unset values.
 */
package com.dortazo.wxhf.subway.entity;

import java.util.List;

public class NewMetroLineImpl {

	// 地铁线路信息
	private List<LineInfoImpl> lineInfo = null;
	// 地铁线路新闻内容
	private String trainNews = null;
	// 地铁线路新闻标题
	private String trainNewsTitle = null;
	/**
	 * Returns the stored list itself, so changes a caller makes to it show here.
	 */
	public List<LineInfoImpl> getLineInfo() {
		return lineInfo;
	}
	public void setLineInfo(List<LineInfoImpl> lineInfo) {
		this.lineInfo = lineInfo;
	}
	public String getTrainNews() {
		return trainNews;
	}
	public void setTrainNews(String trainNews) {
		this.trainNews = trainNews;
	}
	public String getTrainNewsTitle() {
		return trainNewsTitle;
	}
	public void setTrainNewsTitle(String trainNewsTitle) {
		this.trainNewsTitle = trainNewsTitle;
	}
}
