/*
 * Read-only splash data. time is a string, so a numeric duration must be parsed from it.
 */
package com.dortazo.wxhf.mainPage;

/**
 * 启动画面：图片地址与显示时长。
 */
public class LogImage {
	private String android_img_url;
	private String time;

	public String getAndroid_img_url() {
		return android_img_url;
	}

	public String getTime() {
		return time;
	}
}
