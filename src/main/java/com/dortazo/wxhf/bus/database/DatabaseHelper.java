/*
 * Defines the on-device SQLite schema for bus search history: the file name, version, four table
 * names and their column names, which BusDataBase uses to build every query. SQLiteOpenHelper
 * calls onCreate when the file is first created, creating all four tables. When DATABASE_VERSION
 * is raised above the version stored in an existing file it calls onUpgrade, which drops the four
 * tables and creates them again, so saved history does not survive an upgrade.
 */
package com.dortazo.wxhf.bus.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Column names are only unique within one table: "name" is used by both the station and the hub
 * station tables.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	// 数据库名称
	public static final String DATABASE_NAME = "bus.db";
	
	// 数据库版本号
	public static final int DATABASE_VERSION = 1;

	// 线路查询历史
	public static final String TABLE_LINE = "line_history";
	// GUID
	public static final String LINE_GUID = "guid";
	// 线名
	public static final String LINE_LNAME = "lname";
	// 方向
	public static final String LINE_LDIRECTION = "ldirection";

	// 站点搜索历史
	public static final String TABLE_STATION = "station_history";
	// NOTEGUID
	public static final String STATION_NOTEGUID = "noteguid";
	// 站名
	public static final String STATION_NAME = "name";
	// 区县
	public static final String STATION_CANTON = "canton";
	// 道路
	public static final String STATION_ROAD = "road";
	// 路段
	public static final String STATION_SECT = "sect";
	// 方向
	public static final String STATION_DIRECT = "direct";

	// 枢纽搜索历史
	public static final String TABLE_SWITCH_STATION = "switch_station";
	// 名称
	public static final String SWITCH_STATION_NAME = "name";
	// 地址
	public static final String SWITCH_STATION_ADDRESS = "address";
	// 坐标
	public static final String SWITCH_STATION_STRLATLON = "strlatlon";

	// 枢纽路线历史
	public static final String TABLE_SWITCH_ROUTE = "switch_route";
	// 起点
	public static final String SWITCH_ROUTE_START = "start";
	// 终点
	public static final String SWITCH_ROUTE_TARGET = "target";
	// 时间
	public static final String SWITCH_ROUTE_TIME = "time";
	// 描述
	public static final String SWITCH_ROUTE_DETAIL = "detail";
	// 步骤
	public static final String SWITCH_ROUTE_STEPS = "steps";
	// 内容
	public static final String SWITCH_ROUTE_CONTENT = "content";
	// 起点
	public static final String SWITCH_ROUTE_STARTPOINT = "startPoint";
	// 终点
	public static final String SWITCH_ROUTE_TARGETPOINT = "targetPoint";

	// 建表语句
	private static final String DATABASE_CREATE_LINE = "create table if not exists "
			+ TABLE_LINE + "(_id integer primary key autoincrement, "
			+ LINE_GUID + " text not null, " 
			+ LINE_LNAME + " text not null, "
			+ LINE_LDIRECTION + " text" + ");";
	/**
	 * Only noteguid and name are required; the other station columns accept null.
	 */
	private static final String DATABASE_CREATE_STATION = "create table if not exists "
			+ TABLE_STATION
			+ "(_id integer primary key autoincrement, "
			+ STATION_NOTEGUID
			+ " text not null, "
			+ STATION_NAME
			+ " text not null, "
			+ STATION_CANTON
			+ " text, "
			+ STATION_ROAD
			+ " text, "
			+ STATION_SECT
			+ " text, "
			+ STATION_DIRECT + " text" + ");";
	/**
	 * The coordinate string is required, and it is the value BusDataBase deletes and looks up hub
	 * stations by.
	 */
	private static final String DATABASE_CREATE_SWITCH_STATION = "create table if not exists "
			+ TABLE_SWITCH_STATION
			+ "(_id integer primary key autoincrement, "
			+ SWITCH_STATION_NAME
			+ " text not null, "
			+ SWITCH_STATION_ADDRESS
			+ " text, "
			+ SWITCH_STATION_STRLATLON + " text not null" + ");";

	/**
	 * Each route row requires start, target, content and both points; detail may be null even
	 * though it is part of the delete and lookup key.
	 */
	private static final String DATABASE_CREATE_SWITCH_ROUTE = "create table if not exists "
			+ TABLE_SWITCH_ROUTE
			+ "(_id integer primary key autoincrement, "
			+ SWITCH_ROUTE_START
			+ " text not null, "
			+ SWITCH_ROUTE_TARGET
			+ " text not null, "
			+ SWITCH_ROUTE_TIME
			+ " text, "
			+ SWITCH_ROUTE_DETAIL
			+ " text, "
			+ SWITCH_ROUTE_STEPS
			+ " text, "
			+ SWITCH_ROUTE_CONTENT
			+ " text not null, "
			+ SWITCH_ROUTE_STARTPOINT
			+ " text not null, " 
			+ SWITCH_ROUTE_TARGETPOINT + " text not null" + ");";

	/**
	 * Passes no cursor factory; raising DATABASE_VERSION is what makes an existing file go through
	 * onUpgrade.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// "if not exists" lets these statements run on a file that already has some of the tables
		// without raising an error.
		db.execSQL(DATABASE_CREATE_LINE);
		db.execSQL(DATABASE_CREATE_STATION);
		db.execSQL(DATABASE_CREATE_SWITCH_STATION);
		db.execSQL(DATABASE_CREATE_SWITCH_ROUTE);
	}

	// 数据库版本升级时调用
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 删除所有表
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LINE);
		// The drop order does not matter because no table references another.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_STATION);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SWITCH_STATION);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SWITCH_ROUTE);
		// 重建所有表
		onCreate(db);
	}
}
