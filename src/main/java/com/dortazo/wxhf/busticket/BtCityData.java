/*
 * Stores city records from BtCityModel objects in the btcitytable table and reads them back by
 * exact name, by substring, or as an existence check. Every method opens the database through
 * BtDatabaseHelper and closes it before returning, so no connection is held between calls.
 */
package com.dortazo.wxhf.busticket;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class BtCityData {
	private BtDatabaseHelper mCityDb;

	public BtCityData(Context context) {
		mCityDb = new BtDatabaseHelper(context);
	}

	/**
	 * Inserts one row per model without checking for duplicates, since only _id is unique, so
	 * saving the same list twice doubles the rows.
	 */
	public void saveCitys(ArrayList<BtCityModel> cityModels) {
		SQLiteDatabase dataBase = mCityDb.getWritableDatabase();
		ContentValues values = null;
		for (BtCityModel model : cityModels) {
			values = new ContentValues();
			values.put(BtDatabaseHelper.CITY_ID, model.getStationcode());
			values.put(BtDatabaseHelper.CITY_NAME, model.getName());
			dataBase.insert(BtDatabaseHelper.CITY_TABLE, null, values);
		}

		dataBase.close();
	}

	public String getCityId(String cityName) {
		String cityId = null;
		SQLiteDatabase db = mCityDb.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"SELECT city_id FROM btcitytable WHERE city_name = ?",
				new String[] { cityName });
		// If several rows share the name, each pass overwrites cityId, so the last row returned
		// wins; with no match the result stays null.
		while (cursor.moveToNext()) {
			cityId = cursor.getString(cursor
					.getColumnIndex(BtDatabaseHelper.CITY_ID));
		}
		cursor.close();
		db.close();
		return cityId;

	}

	public ArrayList<BtCityModel> getCitys(String cityname) {
		ArrayList<BtCityModel> cityModles = new ArrayList<>();
		SQLiteDatabase db = mCityDb.getReadableDatabase();
		// The name is wrapped for a substring match, so a name x is searched as %x%.
		Cursor cursor = db.rawQuery(
				"SELECT * FROM btcitytable WHERE city_name like ?",
				new String[] { "%" + cityname + "%" });
		BtCityModel model = null;
		while (cursor.moveToNext()) {
			model = new BtCityModel();
			model.setStationcode(cursor.getString(cursor.getColumnIndex(BtDatabaseHelper.CITY_ID)));
			model.setName(cursor.getString(cursor.getColumnIndex(BtDatabaseHelper.CITY_NAME)));
			cityModles.add(model);
		}
		cursor.close();
		db.close();
		return cityModles;

	}

	public boolean hasCitys() {
		boolean isFlag = false;
		SQLiteDatabase db = mCityDb.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM btcitytable",
				new String[] {});
		if (cursor.getCount() > 0) {
			isFlag = true;
		}
		cursor.close();
		db.close();
		return isFlag;
	}
}
