/*
 * Plain holder for a shop's ID and content text, both null until set through the setters.
 */
package com.dortazo.wxhf.subway.entity;

public class ShopMessageImp {
	// 商店ID
	private String F_shopID = null;
	// 商店内容
	private String F_shopContent = null;

	public String getF_shopID() {
		return F_shopID;
	}

	public void setF_shopID(String f_shopID) {
		F_shopID = f_shopID;
	}

	public String getF_shopContent() {
		return F_shopContent;
	}

	public void setF_shopContent(String f_shopContent) {
		F_shopContent = f_shopContent;
	}
}
