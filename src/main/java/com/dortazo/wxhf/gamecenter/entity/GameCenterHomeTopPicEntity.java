/*
 * One top-banner entry, read-only through its getters.
 */
package com.dortazo.wxhf.gamecenter.entity;

/**
 * 首页顶部大图：type 为 "0" 时指向游戏（game_id），否则打开 url
 */
public class GameCenterHomeTopPicEntity {
	private String title;
	private String big_pic;
	/**
	 * type is a String, so a test for "0" is a text comparison, and a null type never matches it.
	 */
	private String type;
	private String game_id;
	private String package_name;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getBig_pic() {
		return big_pic;
	}

	public String getType() {
		return type;
	}

	public String getGame_id() {
		return game_id;
	}

	public String getPackage_name() {
		return package_name;
	}

	public String getUrl() {
		return url;
	}
}
