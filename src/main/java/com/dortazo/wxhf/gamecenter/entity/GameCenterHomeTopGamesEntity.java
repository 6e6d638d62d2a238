/*
 * Wraps one home-page game list. getList hands back the stored list itself, or null if it was
 * never set.
 */
package com.dortazo.wxhf.gamecenter.entity;

import java.util.List;

/**
 * 首页的一组游戏
 */
public class GameCenterHomeTopGamesEntity {
	private List<GameCenterHomeTopListEntity> list;

	public List<GameCenterHomeTopListEntity> getList() {
		return list;
	}
}
