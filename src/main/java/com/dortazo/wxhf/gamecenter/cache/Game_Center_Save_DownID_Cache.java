/*
 * Stores, per game id, the download task id along with the name, package and icon, so downloads
 * can be listed and matched later. Every call goes through the shared SQLiteAccessHelper and runs
 * on the caller's thread.
 */
package com.dortazo.wxhf.gamecenter.cache;

import android.content.Context;
import android.database.Cursor;

import com.dortazo.wxhf.gamecenter.entity.GameCenterSaveDownIdEntity;
import com.dortazo.wxhf.gamecenter.utils.SQLiteAccessHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存已开始下载的游戏与其下载ID（表 T_DOWNSAVECache），每个游戏ID一行
 */
public class Game_Center_Save_DownID_Cache {
	public static final String GEN_SKIN_TABLE_NAME = "T_DOWNSAVECache";

	Context context;

	public Game_Center_Save_DownID_Cache(Context context) {
		this.context = context;
	}

	/** 记下游戏的下载ID，同一游戏的旧记录先删掉 */
	public void insterData(String name, String id, String packName, String imageUrl, long downId) {
		// Deleting before inserting keeps one row per game id, with the newest download id.
		SQLiteAccessHelper.getInstance(context).execSQL("delete FROM " + GEN_SKIN_TABLE_NAME + " where F_ID=?", new Object[] { id });
		SQLiteAccessHelper.getInstance(context).execSQL("INSERT INTO " + GEN_SKIN_TABLE_NAME
				+ "(F_Name,F_ID,F_PackName,F_ImageUrl,F_DownID)VALUES(?,?,?,?,?)", new Object[] { name, id, packName, imageUrl, downId });
	}

	/** 有记录时为 1，否则 -1 */
	public int isAllCache() {
		Cursor cur = SQLiteAccessHelper.getInstance(context).rawQuery("SELECT * FROM " + GEN_SKIN_TABLE_NAME);
		// Only the row count is read from the cursor.
		int i = cur.getCount() > 0 ? 1 : -1;
		cur.close();
		return i;
	}

	public List<GameCenterSaveDownIdEntity> queryDatas() {
		List<GameCenterSaveDownIdEntity> list = new ArrayList<GameCenterSaveDownIdEntity>();
		Cursor cur = SQLiteAccessHelper.getInstance(context).rawQuery("SELECT * FROM " + GEN_SKIN_TABLE_NAME);
		// Rows come back in the table's order, and an empty table gives an empty list.
		while (cur.moveToNext()) {
			GameCenterSaveDownIdEntity entity = new GameCenterSaveDownIdEntity();
			entity.setGameName(cur.getString(cur.getColumnIndex("F_Name")));
			entity.setGameId(cur.getString(cur.getColumnIndex("F_ID")));
			entity.setPackName(cur.getString(cur.getColumnIndex("F_PackName")));
			entity.setImageUrl(cur.getString(cur.getColumnIndex("F_ImageUrl")));
			// Read as a long to match the id that DownloadManager04.enqueue returns.
			entity.setDownId(cur.getLong(cur.getColumnIndex("F_DownID")));
			list.add(entity);
		}
		cur.close();
		return list;
	}
}
