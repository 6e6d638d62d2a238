/*
 * Records a downloaded game's name, interface ID, package name, image address and download ID so
 * the app can keep track of what it has already downloaded.
 */
package com.dortazo.wxhf.gamecenter.entity;

/**
 * 游戏中心保存已经下载的应用ID的实体类
 *
 */
public	class	GameCenterSaveDownIdEntity
{
	private String			gameName = null;			// 游戏名称
	private String			gameId = null;				// 游戏ID，接口ID
	private String			packName = null;			// 游戏包名
	private String			imageUrl = null;			// 图片地址
	/**
	 * Starts at -1 and keeps that value until setDownId is called, unlike the string fields, which
	 * start null.
	 */
	private long			downId = -1;				// 下载ID
	
	public String getGameName() {
		return gameName;
	}
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
	public String getGameId() {
		return gameId;
	}
	public void setGameId(String gameId) {
		this.gameId = gameId;
	}
	public long getDownId() {
		return downId;
	}
	public void setDownId(long downId) {
		this.downId = downId;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getPackName() {
		return packName;
	}
	public void setPackName(String packName) {
		this.packName = packName;
	}
}
