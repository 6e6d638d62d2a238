/*
 * Serializable holder for one water-source reading: name, collection time, groundwater level and
 * daily flow. All of them are kept as Strings, and RestService.getWaterNewsListPr returns lists of
 * these built by NewsPullParserPr.
 */
package com.dortazo.wxhf.water.model;

import java.io.Serializable;

public class WaterNewsModelPr implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String cname;//水源地名称
	private String cj; //采集时间
	private String cw; // 水源地地下水位   (米)
	private String VL; // 日均流量   (单位:,立方米)

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getCj() {
		return cj;
	}

	public void setCj(String cj) {
		this.cj = cj;
	}

	public String getCw() {
		return cw;
	}

	public void setCw(String cw) {
		this.cw = cw;
	}

	public String getVL() {
		return VL;
	}

	/**
	 * The parameter is spelled vL and the field VL, so the plain assignment still reaches the
	 * field without needing this.
	 */
	public void setVL(String vL) {
		VL = vL;
	}

	/**
	 * Static accessor for the serialVersionUID constant; it is not one of the reading's values.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
