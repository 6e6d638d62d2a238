/*
 * One home-list game with id, title, package name and picture, all read-only strings kept exactly
 * as set, with no validation.
 */
package com.dortazo.wxhf.gamecenter.entity;

/**
 * 首页列表里的一个游戏
 */
public class GameCenterHomeTopListEntity {
	private String id;
	private String title;
	private String package_name;
	private String home_pic;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPackage_name() {
		return package_name;
	}

	public String getHome_pic() {
		return home_pic;
	}
}
