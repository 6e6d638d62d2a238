/*
 * A bean for a mobile number with its bind and verify flags, all held as strings, whereas
 * PayPasswordModel keeps its flags as ints.
 */
package com.dortazo.wxhf.personal.model;

public class UpdateMobile {
	private String mobile;
	private String isbind;
	private String isverify;

	public String getIsverify() {
		return isverify;
	}

	public void setIsverify(String isverify) {
		this.isverify = isverify;
	}

	public String getIsbind() {
		return isbind;
	}

	public void setIsbind(String isbind) {
		this.isbind = isbind;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
}
