package com.dortazo.wxhf.gamecenter.entity;

/**
 * 下载中的游戏：名称、图标、包名、安装包路径、状态、游戏ID、下载ID与已下/总字节数
 */
public class GameCenterDownInfoEntity {
	private String gameName;
	private String imageUrl;
	private String packName;
	private String fileName;
	private String staus;
	private String gameID;
	private long downId;
	private long mTotalTotal;
	private long mTotalCurrent;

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

	public long getDownId() {
		return downId;
	}

	public void setDownId(long downId) {
		this.downId = downId;
	}

	public long getmTotalTotal() {
		return mTotalTotal;
	}

	public void setmTotalTotal(long mTotalTotal) {
		this.mTotalTotal = mTotalTotal;
	}

	public long getmTotalCurrent() {
		return mTotalCurrent;
	}

	public void setmTotalCurrent(long mTotalCurrent) {
		this.mTotalCurrent = mTotalCurrent;
	}
}
