/*
 * SQLiteOpenHelper for city.db with one table: an autoincrement _id key, required city_id,
 * city_name and firstletter columns, and a nullable pinyin column. The table is created on first
 * open.
 */
package com.dortazo.wxhf.weather.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * 常量
	 */
	public static final String DATABASE_NAME = "city.db";
	/**
	 * Raising this value triggers onUpgrade, which drops and recreates the table.
	 */
	public static final int DATABASE_VERSION = 1;
	public static final String CITY_TABLE = "citytable";
	public static final String ID = "_id";
	public static final String CITY_ID = "city_id";
	public static final String CITY_NAME = "city_name";
	public static final String CITY_PINGYIN = "pinyin";
	public static final String CITY_FIRSTLETTER = "firstletter";

	/**
	 * 数据库创建SQL语句
	 */
	private static final String DATABASE_CREATE = "create table " + CITY_TABLE + "( " + ID
			+ " integer primary key autoincrement, " + CITY_ID
			+ " text not null, " + CITY_NAME + " text not null, "
			+ CITY_PINGYIN + " text," + CITY_FIRSTLETTER + " text not null );";

	/**
	 * DatabaseHelper Constructor 创建一个城市数据库
	 * 
	 * @param context
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * 数据库创建表
	 * 
	 * @param db
	 */
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);
	}

	/**
	 * 升级数据库
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// All stored cities are discarded, so CityData.hasCitys reports false until they are saved
		// again.
		db.execSQL("DROP TABLE IF EXISTS " + CITY_TABLE);
		onCreate(db);
	}

}
