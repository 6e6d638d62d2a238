/*
 * Tracks download progress per game in table T_DOWNStusCache: name, id, total and current size,
 * status and file name. insterData writes a row and updateData changes its status by id. The two
 * query methods read a row back by name or by id into a DownStusCacheEntity. Rows can be removed
 * by id or by name, and isCache checks presence by name. Every call reaches the database through
 * SQLiteAccessHelper.getInstance(context).
 */
package com.dortazo.wxhf.gamecenter.cache;

import android.content.Context;
import android.database.Cursor;

import com.dortazo.wxhf.gamecenter.entity.DownStusCacheEntity;
import com.dortazo.wxhf.gamecenter.utils.SQLiteAccessHelper;

/**
 * 下载时的游戏进度表
 */
public class Game_Center_Downs_stus {
	// 游戏下载信息
	public static final String GEN_SKIN_TABLE_NAME = "T_DOWNStusCache";
	public static final String CREATE_SKIN_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ GEN_SKIN_TABLE_NAME
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,F_Name TEXT,F_ID TEXT,F_TotalTotal LONG,F_TotalCurrent LONG,F_STUS TEXT,F_FILENAME TEXT)";

	Context context;

	public Game_Center_Downs_stus(Context context) {
		this.context = context;
	}

	/**
	 * 存放游戏下载信息的表
	 */
	public void insterData(String name, String id, long mTotalTotal,
			long mTotalCurrent, String stus,String fileName) {
		// Only _id is unique in the schema, so INSERT OR REPLACE never replaces anything here and
		// each call adds a row. To keep one row per game, delAllByIDDatas or delAllByNAMEDatas has
		// to run first.
		String strSql = "INSERT OR REPLACE INTO "
				+ GEN_SKIN_TABLE_NAME
				+ "(F_Name,F_ID,F_TotalTotal,F_TotalCurrent,F_STUS,F_FILENAME)VALUES(?,?,?,?,?,?)";
		SQLiteAccessHelper
				.getInstance(context)
				.execSQL(
						strSql,
						new Object[] { name, id, mTotalTotal,
								mTotalCurrent, stus ,fileName});
	}
	/***
	 * 更新游戏的装机状态
	 */
	public void updateData(String id, String stus) {
		// Updates F_STUS on all rows with this id.
		String strSql = "update " + GEN_SKIN_TABLE_NAME
				+ " set F_STUS=? where F_ID=?";
		SQLiteAccessHelper.getInstance(context).execSQL(strSql,
				new Object[] { stus, id });
	}
	/**
	 * 根据游戏名称查询进度
	 * 
	 * @param name
	 * @return
	 */
	public DownStusCacheEntity queryByName(String name) {
		String strSql = "SELECT * FROM " + GEN_SKIN_TABLE_NAME
				+ " where F_Name=?";
		// Always returns an entity: empty when nothing matches, and holding the last row's values
		// when several rows share the name.
		DownStusCacheEntity datas = new DownStusCacheEntity();
		Cursor cur = SQLiteAccessHelper.getInstance(context).rawQuery(strSql,
				new String[] { name });
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			datas.setName(cur.getString(cur.getColumnIndex("F_Name")));
			datas.setId(cur.getString(cur.getColumnIndex("F_ID")));
			datas.setmTotalTotal(cur.getLong(cur.getColumnIndex("F_TotalTotal")));
			datas.setmTotalCurrent(cur.getLong(cur.getColumnIndex("F_TotalCurrent")));
			datas.setStus(cur.getString(cur.getColumnIndex("F_STUS")));
			datas.setFileName(cur.getString(cur.getColumnIndex("F_FILENAME")));
			cur.moveToNext();
		}
		if (!cur.isClosed()) {
			cur.close();
		}
		return datas;
	}
	/**
	 * 根据游戏的id查询进度和状态
	 */

	public DownStusCacheEntity queryByID(String id){
		String strSql = "SELECT * FROM " + GEN_SKIN_TABLE_NAME
				+ " where F_ID=?";
		// Same as queryByName but matched on F_ID, so an unknown id also yields an empty entity.
		DownStusCacheEntity datas = new DownStusCacheEntity();
		Cursor cur = SQLiteAccessHelper.getInstance(context).rawQuery(strSql,
				new String[] { id });
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			datas.setName(cur.getString(cur.getColumnIndex("F_Name")));
			datas.setId(cur.getString(cur.getColumnIndex("F_ID")));
			datas.setmTotalTotal(cur.getLong(cur.getColumnIndex("F_TotalTotal")));
			datas.setmTotalCurrent(cur.getLong(cur.getColumnIndex("F_TotalCurrent")));
			datas.setStus(cur.getString(cur.getColumnIndex("F_STUS")));
			datas.setFileName(cur.getString(cur.getColumnIndex("F_FILENAME")));
			cur.moveToNext();
		}
		if (!cur.isClosed()) {
			cur.close();
		}
		return datas;
	}
	/**
	 * 删除游戏进度的本地缓存记录
	 * 
	 * @param id
	 */
	public void delAllByIDDatas(String id) {
		String delstrSql = "delete FROM " + GEN_SKIN_TABLE_NAME
				+ " where F_ID=?";
		SQLiteAccessHelper.getInstance(context).execSQL(delstrSql,
				new String[] { id });
	}
	
	/**
	 * 删除游戏进度的本地缓存记录
	 * 
	 * @param name
	 */
	public void delAllByNAMEDatas(String name) {
		String delstrSql = "delete FROM " + GEN_SKIN_TABLE_NAME
				+ " where F_Name=?";
		// Deletes by F_Name, so every row with that name goes, whatever its id.
		SQLiteAccessHelper.getInstance(context).execSQL(delstrSql,
				new String[] { name });
	}
	
	public int isCache(String name) {
		// Returns 1 when a row with this name exists and -1 otherwise; the cursor is closed on
		// both paths.
		int i = 1;
		String strSql = "SELECT * FROM " + GEN_SKIN_TABLE_NAME + " "
				+ " where F_Name=?";
		Cursor aa = SQLiteAccessHelper.getInstance(context).rawQuery(strSql,
				new String[] { name });
		if (aa.getCount() > 0) {
			aa.close();
		} else {
			aa.close();
			i = -1;
		}
		return i;
	}
}
