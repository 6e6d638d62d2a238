/*
 * Only getters exist, so values come from whatever builds the object. Until set, status is 0 and
 * msg and data are null.
 */
package com.dortazo.wxhf.gamecenter.entity;

/**
 * 游戏中心首页应答：status 为 1 时 data 有效，否则 msg 是给用户的提示
 */
public class GameCenterHomeDataEntity {
	private int status;
	private String msg;
	private GameCenterHomeTopPicDatasEntity data;

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public GameCenterHomeTopPicDatasEntity getData() {
		return data;
	}
}
