/*
 * Keeps a status code, name and package name per game id in the table T_DOWNSatusCache.
 * inisterDatas keeps one row per id by deleting the old row first. The query methods look rows up
 * either by game name or by id. When several rows match, the read methods return the value from
 * the last row the cursor visits. Each call reaches the database through
 * SQLiteAccessHelper.getInstance(context).
 */
package com.dortazo.wxhf.gamecenter.cache;

import android.content.Context;
import android.database.Cursor;

import com.dortazo.wxhf.gamecenter.utils.SQLiteAccessHelper;

/**
 * 存放游戏下载的状态
 */
public class Game_Center_DownStus_CACHE {
	// 游戏下载信息
	public static final String GEN_SKIN_TABLE_NAME = "T_DOWNSatusCache";
	public static final String CREATE_SKIN_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ GEN_SKIN_TABLE_NAME
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,F_Name TEXT,F_ID TEXT,F_PACKNAME TEXT,F_STUS TEXT)";

	Context context;

	public Game_Center_DownStus_CACHE(Context context) {
		this.context = context;
	}

	/**
	 * 插入游戏下载详细信息
	 * 
	 * @param name
	 *            游戏名称
	 * @param id
	 *            游戏id
	 * @param packames
	 *            游戏包名
	 * @param stus
	 *            游戏的状态码
	 */
	public void inisterDatas(String name, String id, String packames, String stus) {
		// isCache returns 1 or -1, so a positive value means a row for this id exists. That row is
		// removed first because INSERT OR REPLACE only conflicts on _id and would otherwise add a
		// second row.
		if (isCache(id) > 0) {
			String delstrSql = "delete FROM " + GEN_SKIN_TABLE_NAME + " where F_ID=?";
			SQLiteAccessHelper.getInstance(context).execSQL(delstrSql, new Object[] { id });
		}
		String strSql = "INSERT OR REPLACE INTO " + GEN_SKIN_TABLE_NAME
				+ "(F_Name,F_ID,F_PACKNAME,F_STUS)VALUES(?,?,?,?)";
		SQLiteAccessHelper.getInstance(context).execSQL(strSql, new Object[] { name, id, packames, stus });
	}

	/**
	 * 根据名字得到游戏id
	 * 
	 * @return
	 */
	public String queryGameIdByName(String gameName) {
		// Stays null when no row has this name; otherwise it ends up holding F_ID of the last
		// matching row.
		String gameId = null;
		String strSql = "SELECT * FROM " + GEN_SKIN_TABLE_NAME + " where F_Name=?";
		Cursor cur = SQLiteAccessHelper.getInstance(context).rawQuery(strSql, new String[] { gameName });
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			gameId = cur.getString(cur.getColumnIndex("F_ID"));
			cur.moveToNext();
		}
		if (!cur.isClosed()) {
			cur.close();
		}
		return gameId;
	}

	/**
	 * 根据名字得到游戏包名
	 * 
	 * @return
	 */
	public String queryByPackName(String gameName) {
		// Stays null when no row matches; otherwise it holds the last matching row's package name.
		String packName = null;
		String strSql = "SELECT * FROM " + GEN_SKIN_TABLE_NAME + " where F_Name=?";
		Cursor cur = SQLiteAccessHelper.getInstance(context).rawQuery(strSql, new String[] { gameName });
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			packName = cur.getString(cur.getColumnIndex("F_PACKNAME"));
			cur.moveToNext();
		}
		if (!cur.isClosed()) {
			cur.close();
		}
		return packName;
	}

	/**
	 * 根据游戏id得到游戏的状态码
	 * 
	 * @return
	 */
	public String querrStusById(String gameId) {
		String strSql = "SELECT * FROM " + GEN_SKIN_TABLE_NAME + " where F_ID=?";
		// Starts as an empty string, so callers get "" rather than null when the id is unknown.
		String stus = "";
		Cursor cur = SQLiteAccessHelper.getInstance(context).rawQuery(strSql, new String[] { gameId });
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			stus = cur.getString(cur.getColumnIndex("F_STUS"));
			cur.moveToNext();
		}
		if (!cur.isClosed()) {
			cur.close();
		}
		return stus;
	}

	public int isCache(String id) {
		// Returns 1 when at least one row has this F_ID and -1 otherwise.
		int i = 1;
		String strSql = "SELECT * FROM " + GEN_SKIN_TABLE_NAME + " " + " where F_ID=?";
		Cursor aa = SQLiteAccessHelper.getInstance(context).rawQuery(strSql, new String[] { id });
		if (aa.getCount() > 0) {
			aa.close();
		} else {
			aa.close();
			i = -1;
		}
		return i;
	}

	/**
	 * 删除游戏参数的本地记录
	 * 
	 * @param id
	 */
	public void delAllByNAMEDatas(String id) {
		// Matches on F_ID, so every row for that id is removed.
		String delstrSql = "delete FROM " + GEN_SKIN_TABLE_NAME + " where F_ID=?";
		SQLiteAccessHelper.getInstance(context).execSQL(delstrSql, new String[] { id });
	}
}
