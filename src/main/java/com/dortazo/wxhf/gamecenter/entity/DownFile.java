/*
 * Holds one installation package found on the device: icon, package name, file path, version name
 * and code, and an installed flag. Each setter stores its argument as given, with no checks, and
 * the Drawable is kept by reference.
 */
package com.dortazo.wxhf.gamecenter.entity;

import android.graphics.drawable.Drawable;

/**
 * 本机找到的一个安装包：图标、包名、路径、版本与安装情况
 */
public class DownFile {
	private Drawable apk_icon;
	private String packageName;
	private String filePath;
	private String versionName;
	private int versionCode;
	private int installed;

	public void setApk_icon(Drawable apk_icon) {
		this.apk_icon = apk_icon;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setInstalled(int installed) {
		this.installed = installed;
	}
}
