/*
 * Defines the local city database: one table with an autoincrement _id, a city id and a city name,
 * created the first time the database is opened.
 */
package com.dortazo.wxhf.busticket;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BtDatabaseHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "btcity.db";
	public static final int DATABASE_VERSION = 2;
	public static final String CITY_TABLE = "btcitytable";
	public static final String ID = "_id";
	public static final String CITY_ID = "city_id";
	public static final String CITY_NAME = "city_name";
	public static final String CITY_FIRSTLETTER = "firstletter";
	public static final String CITY_PINGYIN = "pinyin";

	private static final String DATABASE_CREATE = "create table " + CITY_TABLE
			+ "( " + ID + " integer primary key autoincrement, " + CITY_ID
			+ " text not null, " + CITY_NAME + " text not null" + "); ";

	public BtDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and every stored city, so hasCitys reports false
		// until saveCitys fills it again.
		db.execSQL("DROP TABLE IF EXISTS " + CITY_TABLE);

		// Call onCreate(db) to recreate everything
		onCreate(db);

	}

}
