/*
 * A column at the top of the disclosure main screen; its id and name are used to browse
 * disclosures by type.
 */
package com.dortazo.wxhf.disclosure.model;

/**
 * 主界面顶部的栏目（按类型浏览爆料）
 */
public class DisclosureMainTopModel {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
