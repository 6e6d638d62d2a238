/*
 * Bundles the home screen's top picture entries with its game entries as two lists; both start
 * null, so readers must handle a missing list before iterating.
 */
package com.dortazo.wxhf.gamecenter.entity;

import java.util.List;

/**
 * 游戏中心首页顶部图片数据，以及游戏数据
 *
 */
public	class	GameCenterHomeTopPicDatasEntity
{
	private List<GameCenterHomeTopPicEntity>			pic = null;
	private List<GameCenterHomeTopGamesEntity>			games = null;
	

	public List<GameCenterHomeTopPicEntity> getPic() {
		return pic;
	}
	public void setPic(List<GameCenterHomeTopPicEntity> pic) {
		this.pic = pic;
	}
	public List<GameCenterHomeTopGamesEntity> getGames() {
		return games;
	}
	public void setGames(List<GameCenterHomeTopGamesEntity> games) {
		this.games = games;
	}
}
