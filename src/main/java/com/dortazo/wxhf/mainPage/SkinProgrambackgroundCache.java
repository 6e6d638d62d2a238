/*
 * Stores and reads skin background settings per ID (two image strings plus red, green, blue and
 * alpha values, all kept as text) in a local SQLite table reached through the SQLiteAccessHelper
 * singleton. Writes go through insterData, which may first clear earlier rows through
 * delContonData and then adds one row per list element. Every query filters on F_ID, and the
 * caller's pid is passed as a bound argument. The single-column getters return the value from the
 * last matching row, and querrByall returns every matching row as objects.
 */
package com.dortazo.wxhf.mainPage;

import android.content.Context;
import android.database.Cursor;

import com.dortazo.wxhf.util.SQLiteAccessHelper;

import java.util.ArrayList;
import java.util.List;

public class SkinProgrambackgroundCache {
	Context context;
	public SkinProgrambackgroundCache(Context context) {
		this.context=context;
	}
	/**
	 * Every value column is TEXT, colors included, so readers always get strings back. PID is the
	 * only key, so nothing stops several rows from sharing one F_ID. The class never runs this
	 * statement itself, so the table must already exist before any other method is called.
	 */
	public static final String GEN_SKIN_Programbackground_TABLE_NAME = "T_SkinProgrambackgroundCache";
	public static final String CREATE_SKIN_Programbackground_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ GEN_SKIN_Programbackground_TABLE_NAME
			+ "(PID INTEGER PRIMARY KEY AUTOINCREMENT,"// 0
			+ "F_ID TEXT," // 1套餐ID
			+ "F_Image4 TEXT," //2背景图(下方栏目菜单)
			+ "F_Image5 TEXT," //3背景图(详情页)
			+ "F_Red TEXT,"//4颜色位-红
			+ "F_Green TEXT,"//5颜色位-绿
			+ "F_Blue TEXT,"//6颜色位-蓝
			+ "F_Alpha TEXT,"//7颜色位-透明
			+ "F_Tag TEXT"//8是否是缓存
			+ ")";

	/**
	 * Each list element becomes one row under the given pid, with F_Tag set to "1". No PID is
	 * supplied and PID is the only key, so OR REPLACE never meets a conflict and every row is a
	 * fresh insert.
	 */
	public void insterData(List<SkinProgrambackgroundImpl> list, String pid) {
		// If pid already has rows, every tagged row is deleted first, including rows of other IDs.
		// For example, saving 3 items and then 2 for the same pid leaves 2 rows, not 5. An empty
		// list still causes this delete.
		if (isCache(pid) == 1) {
			delContonData();
		}
		String strSql = "INSERT OR REPLACE INTO "
				+ GEN_SKIN_Programbackground_TABLE_NAME
				+ "(F_ID,F_Image4,F_Image5,F_Red,F_Green,F_Blue,F_Alpha,F_Tag)" + "VALUES(?,?,?,?,?,?,?,?)";
		if (list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				SkinProgrambackgroundImpl data = (SkinProgrambackgroundImpl) list.get(i);
				SQLiteAccessHelper.getInstance(context)
						.execSQL(
								strSql,
								new Object[] {pid,
										data.getImage4(), data.getImage5(),data.getRed(), data.getGreen(),
										data.getBlue(), data.getAlpha(), "1" });
			}

		}
	}
	/**
	 * Returns 1 when at least one row has this F_ID and -1 otherwise. The cursor is closed on both
	 * branches.
	 */
	public int isCache(String pid) {
		int i;
		String strSql = "SELECT F_ID FROM "
				+ GEN_SKIN_Programbackground_TABLE_NAME
				+ " where F_ID=?";
		Cursor cursor = SQLiteAccessHelper.getInstance(context).rawQuery(strSql,
				new String[] { pid });
		if ((cursor.getCount()) > 0) {
			i = 1;
			cursor.close();
		} else {
			cursor.close();
			i = -1;
		}

		return i;
	}

	/**
	 * Builds one object per matching row, copying the images and colors but not F_ID or F_Tag.
	 * With no match the result is an empty list, because isAfterLast is already true after
	 * moveToFirst on an empty cursor.
	 */
	public List<SkinProgrambackgroundImpl> querrByall(String pid) {
		SkinProgrambackgroundImpl data = null;

		String strSql = "SELECT * FROM "
				+ GEN_SKIN_Programbackground_TABLE_NAME
				+ " where F_ID=?";
		List<SkinProgrambackgroundImpl> list = new ArrayList<SkinProgrambackgroundImpl>();
		Cursor cur = SQLiteAccessHelper.getInstance(context).rawQuery(
				strSql.toString(), new String[] { pid });
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			data = new SkinProgrambackgroundImpl();
			data.setImage4(cur.getString(cur.getColumnIndex("F_Image4")));
			data.setImage5(cur.getString(cur.getColumnIndex("F_Image5")));
			data.setAlpha(cur.getString(cur.getColumnIndex("F_Alpha")));
			data.setBlue(cur.getString(cur.getColumnIndex("F_Blue")));
			data.setGreen(cur.getString(cur.getColumnIndex("F_Green")));
			data.setRed(cur.getString(cur.getColumnIndex("F_Red")));
			list.add(data);
			cur.moveToNext();
		}
		if (!cur.isClosed()) {
			cur.close();
			cur = null;
		}
		return list;
	}

	/**
	 * Scans every matching row and overwrites temp each time, so the last row's F_Image4 is the
	 * one returned. Returns null when pid has no rows. The color getters below follow the same
	 * pattern for their own column.
	 */
	public String querrByImage(String pid) {
		String temp = null;
		String strSql = "SELECT F_Image4 FROM "
				+ GEN_SKIN_Programbackground_TABLE_NAME
				+ " where F_ID=?";
		Cursor cur = SQLiteAccessHelper.getInstance(context)
				.rawQuery(strSql.toString(), new String[] { pid });
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			temp = cur.getString(cur.getColumnIndex("F_Image4"));
			cur.moveToNext();
		}
		if (!cur.isClosed()) {
			cur.close();
			cur = null;
		}
		return temp;
	}
	
	public String querrByRed(String pid) {
		String temp = null;
		String strSql = "SELECT F_Red FROM "
				+ GEN_SKIN_Programbackground_TABLE_NAME
				+ " where F_ID=?";
		Cursor cur = SQLiteAccessHelper.getInstance(context)
				.rawQuery(strSql.toString(), new String[] { pid });
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			temp = cur.getString(cur.getColumnIndex("F_Red"));
			cur.moveToNext();
		}
		if (!cur.isClosed()) {
			cur.close();
			cur = null;
		}
		return temp;
	}
	
	public String querrByGreen(String pid) {
		String temp = null;
		String strSql = "SELECT F_Green FROM "
				+ GEN_SKIN_Programbackground_TABLE_NAME
				+ " where F_ID=?";
		Cursor cur = SQLiteAccessHelper.getInstance(context)
				.rawQuery(strSql.toString(), new String[] { pid });
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			temp = cur.getString(cur.getColumnIndex("F_Green"));
			cur.moveToNext();
		}
		if (!cur.isClosed()) {
			cur.close();
			cur = null;
		}
		return temp;
	}
	public String querrByBlue(String pid) {
		String temp = null;
		String strSql = "SELECT F_Blue FROM "
				+ GEN_SKIN_Programbackground_TABLE_NAME
				+ " where F_ID=?";
		Cursor cur = SQLiteAccessHelper.getInstance(context)
				.rawQuery(strSql.toString(), new String[] { pid });
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			temp = cur.getString(cur.getColumnIndex("F_Blue"));
			cur.moveToNext();
		}
		if (!cur.isClosed()) {
			cur.close();
			cur = null;
		}
		return temp;
	}
	public String querrByAlpha(String pid) {
		String temp = null;
		String strSql = "SELECT F_Alpha FROM "
				+ GEN_SKIN_Programbackground_TABLE_NAME
				+ " where F_ID=?";
		Cursor cur = SQLiteAccessHelper.getInstance(context)
				.rawQuery(strSql.toString(), new String[] { pid });
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			temp = cur.getString(cur.getColumnIndex("F_Alpha"));
			cur.moveToNext();
		}
		if (!cur.isClosed()) {
			cur.close();
			cur = null;
		}
		return temp;
	}

	/**
	 * F_Tag has TEXT affinity, so SQLite compares the literal 1 as the text "1" that insterData
	 * writes. With no other filter, this removes every row written by insterData, whatever its
	 * F_ID.
	 */
	public void delContonData() {
		String delstrSql = "delete FROM "
				+ GEN_SKIN_Programbackground_TABLE_NAME + " where F_Tag=1";
		SQLiteAccessHelper.getInstance(context).execSQL(delstrSql);
	}
}
