/*
 * Pairs a source code with its count ct, both ints that default to 0.
 */
package com.dortazo.wxhf.personal.model;

/**
 * 某一来源的订单数：source 1 电影，2 客运票，99 充值
 */
public class PersonalStatOrderNumModel {
	private int source;
	private int ct;

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public int getCt() {
		return ct;
	}

	public void setCt(int ct) {
		this.ct = ct;
	}
}
