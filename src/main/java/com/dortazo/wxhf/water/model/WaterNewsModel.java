/*
 * A serializable bean for one water-use category and its prices. Every price is kept as a string,
 * exactly as received, so callers must parse it before doing any arithmetic. Each field has a
 * plain getter and setter.
 */
package com.dortazo.wxhf.water.model;

import java.io.Serializable;

/**
 * 水价（shuijia）：用水类别与各阶梯价格、综合水价
 */
public class WaterNewsModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Nothing is validated, so an empty or non-numeric value passes through unchanged.
	 */
	private String sname;// 用水类别
	private String sj_b;// 基本水价
	private String sj_1;// 第一阶梯
	private String sj_2;// 第二阶梯
	private String sj_3;// 第三阶梯
	private String zj;// 综合水价

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public String getSj_b() {
		return sj_b;
	}

	public void setSj_b(String sj_b) {
		this.sj_b = sj_b;
	}

	public String getSj_1() {
		return sj_1;
	}

	public void setSj_1(String sj_1) {
		this.sj_1 = sj_1;
	}

	public String getSj_2() {
		return sj_2;
	}

	public void setSj_2(String sj_2) {
		this.sj_2 = sj_2;
	}

	public String getSj_3() {
		return sj_3;
	}

	public void setSj_3(String sj_3) {
		this.sj_3 = sj_3;
	}

	public String getZj() {
		return zj;
	}

	public void setZj(String zj) {
		this.zj = zj;
	}
}
