/*
 * Defines the app's local SQLite database, LanZhouTV.db at version 1, holding tables for road
 * keywords, points and lines, disclosure reports, news titles, content, read and stored items,
 * email notices, live programs and votes, bus searches and favourites, and per-channel news for
 * the WATER and ECLECTRICITY sections. SQLiteOpenHelper calls onCreate the first time the file is
 * opened and onUpgrade when the requested version is above the stored one. Both paths end in
 * onCreate, which drops a fixed list of tables through deleteTable and then runs all nineteen
 * CREATE statements. Each statement uses IF NOT EXISTS, so any table that was not dropped keeps
 * its rows through this rebuild.
 */
package com.dortazo.wxhf.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

	// 数据库名LanZhouTV.db
	private static final String DATABASE_NAME = "LanZhouTV.db";
	// 版本号设置为1
	private static final int DATABASE_VERSION = 1;

	private final String TAG = "DatabaseHelper";

	// 表名
	public static final String ROAD_KEYWORD = "ROAD_KEYWORD";
	public static final String ROAD_LINE = "ROAD_LINE";
	public static final String ROAD_POINT = "ROAD_POINT";
	public static final String DISCLOSURE = "DISCLOSURE";
	/**
	 * The constant's name differs from the table it names: READ_NEWS holds IS_READED_NEWS, which
	 * is also the table that CREATE_IS_READED_NEWS_TABLE_SQL builds.
	 */
	public static final String READ_NEWS = "IS_READED_NEWS";
	public static final String WATER_NEWS_LIST = "WATER_NEWS_LIST";
	public static final String WATER_READED_NEWS = "WATER_READED_NEWS";
	public static final String WATER_STORED_NEWS = "WATER_STORED_NEWS";
	public static final String ECLECTRICITY_NEWS_LIST = "ECLECTRICITY_NEWS_LIST";
	public static final String ECLECTRICITY_READED_NEWS = "ECLECTRICITY_READED_NEWS";
	public static final String ECLECTRICITY_STORED_NEWS = "ECLECTRICITY_STORED_NEWS";

	/**
	 * A row inserted without content gets type 0, outside the 1 to 3 codes. image_uri has INTEGER
	 * affinity, so SQLite stores a non-numeric Uri string there as TEXT, unchanged.
	 */
	private final String CREATE_DISCLOSURE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ DISCLOSURE
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
			+
			// 爆料类型content（1图片、2文本、3视频）
			"content INTEGER DEFAULT 0, " +
			// 图片的Uri
			"image_uri INTEGER DEFAULT 0," +
			// 视频(的本地路径)
			"video_uri text, " +
			// 发生时间
			"happen_time text, " +
			// 用户id
			"user_id text)";

	/**
	 * The three road statements are public static constants, unlike the other sixteen CREATE
	 * strings, which are private instance fields.
	 */
	public static final String CREATE_ROAD_KEYWORD_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ ROAD_KEYWORD
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
			+ "is_show INTEGER DEFAULT 0,"
			+ "keyword text)";

	/**
	 * A point inserted without coordinates reads back as longitude 0 and latitude 0. is_show,
	 * list_id and range also default to 0.
	 */
	public static final String CREATE_ROAD_POINT_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ ROAD_POINT
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
			+ // 地址经度值
			"longitude REAL DEFAULT 0,"
			+ // 地址纬度值
			"latitude REAL DEFAULT 0,"
			+ // POINT的详细描述
			"describe text,"
			+ "is_show INTEGER DEFAULT 0,"
			+ "list_id INTEGER DEFAULT 0,"
			+ "range INTEGER DEFAULT 0)";

	public static final String CREATE_ROAD_LINE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ ROAD_LINE
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
			+ "is_show INTEGER DEFAULT 0, "
			+ "list_id INTEGER DEFAULT 0,"
			+ "title text, "
			+ "describe text, "
			+ "line text)";
	// 新闻标题信息
	private final String CREATE_NEWS_TITLE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS news_title_sztv"
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ "channel_id INTEGER,"
			+ "news_title TEXT,"
			+ "sort INTEGER,"
			+ "special INTEGER, " + "offline INTEGER)";

	// 新闻内容
	private final String CREATE_NEWS_CONTEXT_TABLE_SQL = "CREATE TABLE IF NOT EXISTS news_context_sztv"
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
			+ "news_id INTEGER,"
			+ "news_title TEXT,"
			+ "news_context TEXT,"
			+ "userId TEXT," + "favorite INTEGER)";

	// 已读新闻
	private final String CREATE_IS_READED_NEWS_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ READ_NEWS
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
			+ "newsID TEXT, "
			+ "date INTEGER)";

	// 收藏
	private final String CREATE_NEWS_STORE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS NEWS_STORE"
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
			+ "NEWS_ID TEXT, "
			+ "NEWS_DATA TEXT, "
			+ "TYPE INTEGER,"
			+ "userId TEXT)";
	// email
	private final String CREATE_EMAIL_TABLE_SQL = "CREATE TABLE IF NOT EXISTS email"
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
			+ " notice_id INTEGER,"
			+ "title TEXT," + "status INTEGER," + "base_id INTEGER)";
	// 直播信息
	private final String CREATE_LIVE_TABLE_SQL = " CREATE TABLE IF NOT EXISTS "
			+ "LIVE" + " (_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
			+ "channelId TEXT, " + "channelName TEXT," + "programId TEXT,"
			+ "title TEXT," + "src TEXT," + "startDate TEXT," + "endDate TEXT,"
			+ "startTime TEXT," + "endTime TEXT," + "programScheduleId TEXT,"
			+ "mentionFlg TEXT)";

	/**
	 * Here the table name and its opening parenthesis are written together, so no space separates
	 * them.
	 */
	private final String CREATE_LIVE_VOTE_TABLE_SQL = " CREATE TABLE IF NOT EXISTS "
			+ "LIVE_VOTE(" + " _id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
			+ "userId TEXT,"
			+ "voteId TEXT,"
			+ "voteOption TEXT)";
	// 公交查詢或定位查询请求历史
	private final String CREATE_BUS_SEARCH_HISTORY_TABLE_SQL = " CREATE TABLE IF NOT EXISTS "
			+ "BUS_SEARCH_HISTORY"
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
			+ "category INTEGER,"
			+ "content TEXT," + "userId TEXT)";
	// 公交查询或定位查询收藏
	private final String CREATE_BUS_STORE_TABLE_SQL = " CREATE TABLE IF NOT EXISTS "
			+ "BUS_STORE"
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,"
			+ "category INTEGER,"
			+ "title TEXT,"
			+ "startEndStation TEXT,"
			+ "userId TEXT,"
			+ "keyword TEXT)";

	/**
	 * The ECLECTRICITY and WATER tables have identical shapes: a newsList text per channelId, read
	 * ids with a TEXT date, and stored id, title and context. The IS_READED_NEWS table instead
	 * keeps its date as INTEGER.
	 */
	private final String CREATE_ECLECTRICITY_NEWS_LIST_TABLE_SQL = "CREATE TABLE IF NOT EXISTS ECLECTRICITY_NEWS_LIST"
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
			+ "channelId TEXT, "
			+ "newsList TEXT)";

	private final String CREATE_ECLECTRICITY_READED_NEWS_TABLE_SQL = "CREATE TABLE IF NOT EXISTS ECLECTRICITY_READED_NEWS"
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
			+ "newsID TEXT, "
			+ "date TEXT)";

	private final String CREATE_ECLECTRICITY_STORED_NEWS_TABLE_SQL = "CREATE TABLE IF NOT EXISTS ECLECTRICITY_STORED_NEWS"
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
			+ "news_id TEXT, "
			+ "news_title TEXT, "
			+ "news_context TEXT)";

	/**
	 * These WATER names are written as literals and match the public WATER_* constants.
	 * deleteTable drops none of these three tables.
	 */
	private final String CREATE_WATER_NEWS_LIST_TABLE_SQL = "CREATE TABLE IF NOT EXISTS WATER_NEWS_LIST"
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
			+ "channelId TEXT, "
			+ "newsList TEXT)";

	private final String CREATE_WATER_READED_NEWS_TABLE_SQL = "CREATE TABLE IF NOT EXISTS WATER_READED_NEWS"
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
			+ "newsID TEXT, "
			+ "date TEXT)";

	private final String CREATE_WATER_STORED_NEWS_TABLE_SQL = "CREATE TABLE IF NOT EXISTS WATER_STORED_NEWS"
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
			+ "news_id TEXT, "
			+ "news_title TEXT, "
			+ "news_context TEXT)";

	/**
	 * Opens nothing yet. The file is created or opened on the first getWritableDatabase or
	 * getReadableDatabase call, and onCreate or onUpgrade runs at that point.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * The caller chooses the file name and version. A version above the one stored in that file
	 * makes the next open run onUpgrade, and a null factory uses the default cursor.
	 */
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	/**
	 * IF EXISTS turns each drop into a no-op when the table is absent, so this succeeds on a fresh
	 * file. The email, BUS_SEARCH_HISTORY and three WATER tables are not listed and survive this
	 * step.
	 */
	private void deleteTable(SQLiteDatabase db){
		db.execSQL("DROP TABLE IF EXISTS " + ROAD_KEYWORD);
		db.execSQL("DROP TABLE IF EXISTS " + ROAD_POINT);
		db.execSQL("DROP TABLE IF EXISTS " + ROAD_LINE);
		db.execSQL("DROP TABLE IF EXISTS " + DISCLOSURE);
		db.execSQL("DROP TABLE IF EXISTS " + READ_NEWS);
		db.execSQL("DROP TABLE IF EXISTS " + ECLECTRICITY_NEWS_LIST);
		db.execSQL("DROP TABLE IF EXISTS " + ECLECTRICITY_READED_NEWS);
		db.execSQL("DROP TABLE IF EXISTS " + ECLECTRICITY_STORED_NEWS);
		db.execSQL("DROP TABLE IF EXISTS news_title_sztv");
		db.execSQL("DROP TABLE IF EXISTS news_context_sztv");
		db.execSQL("DROP TABLE IF EXISTS " + READ_NEWS);
		db.execSQL("DROP TABLE IF EXISTS NEWS_STORE");
		db.execSQL("DROP TABLE IF EXISTS " + "LIVE");
		db.execSQL("DROP TABLE IF EXISTS " + "LIVE_VOTE");
		db.execSQL("DROP TABLE IF EXISTS " + "BUS_STORE");
		db.execSQL("DROP TABLE IF EXISTS " + ECLECTRICITY_NEWS_LIST);
		db.execSQL("DROP TABLE IF EXISTS " + ECLECTRICITY_READED_NEWS);
		db.execSQL("DROP TABLE IF EXISTS " + ECLECTRICITY_STORED_NEWS);
		
	}
	@Override
	public void onCreate(SQLiteDatabase db) {

		// SQLiteOpenHelper runs onCreate inside a transaction, so if any statement below throws,
		// all of it rolls back and the version is not recorded.
		Log.e(TAG, "onCreate");
		// On a first open the drops find nothing. When reached from onUpgrade, they empty every
		// listed table before it is rebuilt.
		deleteTable(db);
		// No table declares a foreign key, so these statements can run in any order.
		db.execSQL(CREATE_ROAD_KEYWORD_TABLE_SQL);
		db.execSQL(CREATE_ROAD_POINT_TABLE_SQL);
		db.execSQL(CREATE_ROAD_LINE_TABLE_SQL);
		db.execSQL(CREATE_DISCLOSURE_TABLE_SQL);
		db.execSQL(CREATE_NEWS_TITLE_TABLE_SQL);
		db.execSQL(CREATE_NEWS_CONTEXT_TABLE_SQL);
		db.execSQL(CREATE_EMAIL_TABLE_SQL);
		db.execSQL(CREATE_LIVE_TABLE_SQL);
		db.execSQL(CREATE_LIVE_VOTE_TABLE_SQL);
		db.execSQL(CREATE_BUS_SEARCH_HISTORY_TABLE_SQL);
		db.execSQL(CREATE_BUS_STORE_TABLE_SQL);
		db.execSQL(CREATE_IS_READED_NEWS_TABLE_SQL);
		db.execSQL(CREATE_NEWS_STORE_TABLE_SQL);
		db.execSQL(CREATE_ECLECTRICITY_NEWS_LIST_TABLE_SQL);
		db.execSQL(CREATE_ECLECTRICITY_READED_NEWS_TABLE_SQL);
		db.execSQL(CREATE_ECLECTRICITY_STORED_NEWS_TABLE_SQL);
		db.execSQL(CREATE_WATER_NEWS_LIST_TABLE_SQL);
		db.execSQL(CREATE_WATER_READED_NEWS_TABLE_SQL);
		db.execSQL(CREATE_WATER_STORED_NEWS_TABLE_SQL);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// oldVersion and newVersion are ignored, so every upgrade takes the same path. Example: a
		// version 1 file opened through the second constructor with version 2 loses
		// BUS_SEARCH_HISTORY and BUS_STORE here and the deleteTable list in onCreate. All nineteen
		// tables then exist again, and only email and the three WATER tables keep their rows.
		Log.e(TAG, "onUpgrade");
		// BUS_SEARCH_HISTORY is dropped only here, because deleteTable does not list it.
		db.execSQL("DROP TABLE IF EXISTS " + "BUS_SEARCH_HISTORY");
		db.execSQL("DROP TABLE IF EXISTS " + "BUS_STORE");
		onCreate(db);
	}

}
