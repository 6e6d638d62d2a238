/*
 * One comment's author, text and dateline. dateline stays a raw string and is never parsed here.
 */
package com.dortazo.wxhf.gamecenter.entity;

/**
 * 游戏的一条评论
 */
public class GameCenterPjDatasEntity {
	private String username;
	private String content;
	private String dateline;

	public String getUsername() {
		return username;
	}

	public String getContent() {
		return content;
	}

	public String getDateline() {
		return dateline;
	}
}
