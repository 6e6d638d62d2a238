/*
 * Keeps the list of downloaded games in table T_DOWNCache, one entry per game with name, icon URL,
 * package name, local file name, install status and id. insterData adds rows, updateData changes
 * their status and delAllDatas removes them, all matched on F_ID. Reads return either all rows, a
 * list filtered against the device (queryAllApk), or single fields for one id. Each method fetches
 * the database through SQLiteAccessHelper.getInstance(context) and closes its cursor before
 * returning.
 */
package com.dortazo.wxhf.gamecenter.cache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;

import com.dortazo.wxhf.gamecenter.entity.GameCenterDownEntity;
import com.dortazo.wxhf.gamecenter.utils.ApkSearchUtils;
import com.dortazo.wxhf.util.AppUtils;
import com.dortazo.wxhf.gamecenter.utils.SQLiteAccessHelper;

import java.util.ArrayList;

/**
 * 数据缓存 （1）游戏下载信息。游戏名图片地址游戏打包名 ，是否已经首次数据缓存
 */
public class Game_Center_Downs_Cache {
	/**
	 * Used for the database helper and, in queryAllApk, for the PackageManager and ApkSearchUtils.
	 */
	Context context;

	public Game_Center_Downs_Cache(Context context) {
		this.context = context;
	}

	// 游戏下载信息
	public static final String GEN_SKIN_TABLE_NAME = "T_DOWNCache";
	public static final String CREATE_SKIN_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ GEN_SKIN_TABLE_NAME
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,F_Name TEXT,F_ImageUrl TEXT,F_PackName TEXT,F_FileName TEXT,F_Stus TEXT,F_ID TEXT)";

	/**
	 * 插入游戏下载信息
	 * 
	 * @param list
	 *            游戏下载信息（名称、icon、包名、存放路径、状态、id）
	 */
	public void insterData(GameCenterDownEntity list) {
		// Nothing here removes an earlier row with the same F_ID, and the schema makes only _id
		// unique, so each call adds a row. To keep one row per game, delAllDatas has to run first.
		String strSql = "INSERT OR REPLACE INTO "
				+ GEN_SKIN_TABLE_NAME
				+ "(F_Name,F_ImageUrl,F_PackName,F_FileName,F_Stus,F_ID)VALUES(?,?,?,?,?,?)";
		SQLiteAccessHelper
				.getInstance(context)
				.execSQL(
						strSql,
						new Object[] { list.getGameName(),
								list.getImageUrl(), list.getPackName(),
								list.getFileName(), list.getStaus(),
								list.getGameID() });
	}

	/***
	 * 更新游戏的装机状态
	 */
	public void updateData(String id, String stus) {
		// Changes F_Stus on every row with this id; an unknown id changes nothing.
		String strSql = "update " + GEN_SKIN_TABLE_NAME
				+ " set F_Stus=? where F_ID=?";
		SQLiteAccessHelper.getInstance(context).execSQL(strSql,
				new Object[] { stus, id });
	}

	public int isCache(String id) {
		// Returns 1 when a row with this id exists and -1 otherwise.
		int i = 1;
		String strSql = "SELECT * FROM " + GEN_SKIN_TABLE_NAME + " "
				+ " where F_ID=?";
		Cursor aa = SQLiteAccessHelper.getInstance(context).rawQuery(strSql,
				new String[] { id });
		if (aa.getCount() > 0) {
			aa.close();
		} else {
			aa.close();
			i = -1;
		}
		return i;
	}

	public int isFirstCache() {
		String strSql = "SELECT * FROM " + GEN_SKIN_TABLE_NAME;
		Cursor aa = SQLiteAccessHelper.getInstance(context).rawQuery(
				strSql.toString());
		// Returns the row count itself, so 0 means nothing has been cached yet.
		int i = aa.getCount();
		aa.close();
		return i;
	}

	/**
	 * 查询数据
	 * 
	 * @return
	 */
	public ArrayList<GameCenterDownEntity> queryAll() {
		String strSql = "SELECT * FROM " + GEN_SKIN_TABLE_NAME;
		ArrayList<GameCenterDownEntity> list = new ArrayList<GameCenterDownEntity>();
		Cursor cur = SQLiteAccessHelper.getInstance(context).rawQuery(
				strSql.toString());
		// Each row becomes one entity with all six columns; an empty table gives an empty list.
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			GameCenterDownEntity datas = new GameCenterDownEntity();
			datas.setGameName(cur.getString(cur.getColumnIndex("F_Name")));
			datas.setImageUrl(cur.getString(cur.getColumnIndex("F_ImageUrl")));
			datas.setPackName(cur.getString(cur.getColumnIndex("F_PackName")));
			datas.setFileName(cur.getString(cur.getColumnIndex("F_FileName")));
			datas.setStaus(cur.getString(cur.getColumnIndex("F_Stus")));
			datas.setGameID(cur.getString(cur.getColumnIndex("F_ID")));
			list.add(datas);
			cur.moveToNext();
		}
		if (!cur.isClosed()) {
			cur.close();
		}
		return list;
	}
	
	
	/**
	 * Like queryAll, but a row is kept only if its file is still on disk or, failing that, if
	 * ApkSearchUtils.getApkStus returns 0 for its package name.
	 */
	public ArrayList<GameCenterDownEntity> queryAllApk() {
		String strSql = "SELECT * FROM " + GEN_SKIN_TABLE_NAME;
		ArrayList<GameCenterDownEntity> list = new ArrayList<GameCenterDownEntity>();
		Cursor cur = SQLiteAccessHelper.getInstance(context).rawQuery(
				strSql.toString());
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			PackageManager pm = context.getPackageManager();
			ApkSearchUtils down = new ApkSearchUtils(context);
			String filename = cur.getString(cur.getColumnIndex("F_FileName"));
			String packName =cur.getString(cur.getColumnIndex("F_PackName"));
			if(AppUtils.fileIsExists(filename.replaceAll("file://",""))){
				GameCenterDownEntity datas = new GameCenterDownEntity();
				datas.setGameName(cur.getString(cur.getColumnIndex("F_Name")));
				datas.setImageUrl(cur.getString(cur.getColumnIndex("F_ImageUrl")));
				datas.setPackName(cur.getString(cur.getColumnIndex("F_PackName")));
				datas.setFileName(cur.getString(cur.getColumnIndex("F_FileName")));
				datas.setStaus(cur.getString(cur.getColumnIndex("F_Stus")));
				datas.setGameID(cur.getString(cur.getColumnIndex("F_ID")));
				list.add(datas);
			}else{
				// Reached only when the file is gone; the row still appears when getApkStus gives
				// 0 for the package.
				if(down.getApkStus(pm, packName)==0){
					GameCenterDownEntity datas = new GameCenterDownEntity();
					datas.setGameName(cur.getString(cur.getColumnIndex("F_Name")));
					datas.setImageUrl(cur.getString(cur.getColumnIndex("F_ImageUrl")));
					datas.setPackName(cur.getString(cur.getColumnIndex("F_PackName")));
					datas.setFileName(cur.getString(cur.getColumnIndex("F_FileName")));
					datas.setStaus(cur.getString(cur.getColumnIndex("F_Stus")));
					datas.setGameID(cur.getString(cur.getColumnIndex("F_ID")));
					list.add(datas);
				}
			}
			cur.moveToNext();
		}
		if (!cur.isClosed()) {
			cur.close();
		}
		return list;
	}

	/**
	 * 查询数据
	 * 
	 * @return
	 */
	public GameCenterDownEntity querGameContent(String id) {
		String strSql = "SELECT * FROM " + GEN_SKIN_TABLE_NAME
				+ " where F_ID=?";
		// The entity is created before the query, so an unknown id returns an empty entity rather
		// than null. With several matches, the last row's values win.
		GameCenterDownEntity datas = new GameCenterDownEntity();
		Cursor cur = SQLiteAccessHelper.getInstance(context).rawQuery(strSql,
				new String[] { id });
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			datas.setGameName(cur.getString(cur.getColumnIndex("F_Name")));
			datas.setImageUrl(cur.getString(cur.getColumnIndex("F_ImageUrl")));
			datas.setPackName(cur.getString(cur.getColumnIndex("F_PackName")));
			datas.setFileName(cur.getString(cur.getColumnIndex("F_FileName")));
			datas.setStaus(cur.getString(cur.getColumnIndex("F_Stus")));
			datas.setGameID(cur.getString(cur.getColumnIndex("F_ID")));
			cur.moveToNext();
		}
		if (!cur.isClosed()) {
			cur.close();
		}
		return datas;
	}

	/**
	 * 根据游戏Id得到文件存放的路径
	 * 
	 * @param id
	 * @return
	 */
	public String getFileNameByGameId(String id) {
		String strId = null;
		String strSql = "SELECT F_FileName FROM" + " "
				+ GEN_SKIN_TABLE_NAME + " where F_ID=?";
		Cursor cur = SQLiteAccessHelper.getInstance(context).rawQuery(strSql,
				new String[] { id });
		cur.moveToFirst();
		// moveToFirst alone does not show whether a row exists, so the count check guards the
		// read. Only the first matching row is used, and null comes back when none match.
		if(cur.getCount() > 0){
			strId = cur.getString(cur.getColumnIndex("F_FileName"));
		}
		if (!cur.isClosed()) {
			cur.close();
		}
		return strId;
	}
	
	/**
	 * 根据游戏Id得到游戏图片地址
	 * 
	 * @param id
	 * @return
	 */
	public String getGameUrlByGameId(String id) {
		String strId = null;
		String strSql = "SELECT F_ImageUrl FROM" + " "
				+ GEN_SKIN_TABLE_NAME + " where F_ID=?";
		Cursor cur = SQLiteAccessHelper.getInstance(context).rawQuery(strSql,
				new String[] { id });
		cur.moveToFirst();
		// Same pattern as getFileNameByGameId, reading F_ImageUrl instead.
		if(cur.getCount() > 0){
		strId = cur.getString(cur.getColumnIndex("F_ImageUrl"));
		}
		if (!cur.isClosed()) {
			cur.close();
		}
		return strId;
	}
	
	/**
	 * 删除游戏参数的本地记录
	 *  
	 * @param id
	 */
	public void delAllDatas(String id) {
		// Removes every row with this id.
		String delstrSql = "delete FROM " + GEN_SKIN_TABLE_NAME + " where F_ID=?";
		SQLiteAccessHelper.getInstance(context).execSQL(delstrSql,new String[]{id});
	}
}
