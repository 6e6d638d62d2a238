/*
 * Holds one finished game download. DownloadService04 fills one when a download succeeds. It takes
 * the name, image URL, package and game id from the saved download, the file path from the
 * local_uri column, and the status text 下载完成, then passes the object to
 * Game_Center_Downs_Cache.insterData. gameID is a String, while download ids are longs.
 */
package com.dortazo.wxhf.gamecenter.entity;

/**
 * 已下载的游戏：名称、图标、包名、安装包路径、状态、游戏ID
 */
public class GameCenterDownEntity {
	private String gameName;
	private String imageUrl;
	private String packName;
	private String fileName;
	private String staus;
	private String gameID;

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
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

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getStaus() {
		return staus;
	}

	public void setStaus(String staus) {
		this.staus = staus;
	}

	public String getGameID() {
		return gameID;
	}

	public void setGameID(String gameID) {
		this.gameID = gameID;
	}
}
