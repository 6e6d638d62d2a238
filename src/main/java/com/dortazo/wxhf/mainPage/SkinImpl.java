/*
 * One skin choice: pid, name and preview image, all strings stored by the setters as given, with
 * no checks. pid is a String, so equality needs equals.
 */
package com.dortazo.wxhf.mainPage;

/**
 * 皮肤列表项：编号、名称与预览图。
 */
public class SkinImpl {
	private String pid;
	private String name;
	private String image;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
