/*
 * Owns the single SQLite database that holds the skin, icon, item-name, user-tag and news-channel
 * cache tables. getInstance keeps one helper per application context, so all callers share one
 * open connection. The first getReadableDatabase or getWritableDatabase call creates the file and
 * runs onCreate, which executes each cache class's create statement. The execSQL and rawQuery
 * wrappers open the database lazily on every call.
 */
package com.dortazo.wxhf.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dortazo.wxhf.mainPage.CheckSkinStatusCache;
import com.dortazo.wxhf.mainPage.ItemNameCache;
import com.dortazo.wxhf.mainPage.SkinListCache;
import com.dortazo.wxhf.mainPage.SkinProgramIconCache;
import com.dortazo.wxhf.mainPage.SkinProgrambackgroundCache;
import com.dortazo.wxhf.news.ChannelCache;
import com.dortazo.wxhf.setting.PifuUesrTagCache;

/**
 * 首页皮肤、图标、新闻频道等缓存表所在的数据库（单例），建表语句由各缓存类给出。
 */
public class SQLiteAccessHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "WXHF_CACHE_DB";
	/**
	 * Raising this number makes the next open run onUpgrade.
	 */
	private static final int VERSION = 1;
	private static SQLiteAccessHelper instance;
	private final Context appContext;

	private SQLiteAccessHelper(Context appContext) {
		super(appContext, DATABASE_NAME, null, VERSION);
		this.appContext = appContext;
	}

	/** 每个 Application 一个实例 */
	public static synchronized SQLiteAccessHelper getInstance(Context context) {
		Context app = context.getApplicationContext();
		// Compared by identity; keeping the application context rather than an Activity stops the
		// helper from holding an Activity in memory.
		if (instance == null || instance.appContext != app) {
			instance = new SQLiteAccessHelper(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SkinListCache.CREATE_SKIN_TABLE);
		db.execSQL(SkinProgramIconCache.CREATE_SKIN_ProgramIcon_TABLE);
		db.execSQL(SkinProgrambackgroundCache.CREATE_SKIN_Programbackground_TABLE);
		db.execSQL(CheckSkinStatusCache.CREATE_CheckSkinStatus_TABLE);
		db.execSQL(ItemNameCache.CREATE_ItemName_TABLE);
		db.execSQL(PifuUesrTagCache.CREATE_PifuUesrTag_TABLE);
		db.execSQL(ChannelCache.CREATE_Channel_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Reruns every create statement on the existing database without dropping any table first.
		onCreate(db);
	}

	public void execSQL(String sql) {
		getWritableDatabase().execSQL(sql);
	}

	public void execSQL(String sql, Object[] bindArgs) {
		getWritableDatabase().execSQL(sql, bindArgs);
	}

	/**
	 * The caller owns the returned Cursor and has to close it.
	 */
	public Cursor rawQuery(String sql) {
		return getReadableDatabase().rawQuery(sql, null);
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return getReadableDatabase().rawQuery(sql, selectionArgs);
	}
}
