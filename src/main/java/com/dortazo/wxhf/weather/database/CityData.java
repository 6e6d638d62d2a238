/*
 * Reads and writes the city table created by DatabaseHelper: bulk insert, id lookup by exact name,
 * substring search over name, pinyin and first letter, and a check for whether any rows exist.
 * Each method opens the database and closes its cursor and the database before returning, so no
 * handle is kept between calls.
 */
package com.dortazo.wxhf.weather.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dortazo.wxhf.weather.model.CityModel;

import java.util.ArrayList;

public class CityData {

	/**
	 * 城市数据库帮助类
	 */
	private DatabaseHelper mCityDb;

	/**
	 * CityData Constructor 创建数据库实例
	 * 
	 * @param context
	 */
	public CityData(Context context) {
		mCityDb = new DatabaseHelper(context);
	}

	/**
	 * 将城市数据存入到城市数据库中
	 * 
	 * @param cityModels
	 *            :城市数据集
	 */

	public void saveCitys(ArrayList<CityModel> cityModels) {
		// Each model is inserted as its own statement with no transaction. city_id has no unique
		// constraint, so saving the same list twice stores duplicate rows.
		SQLiteDatabase dataBase = mCityDb.getWritableDatabase();
		for (CityModel model : cityModels) {
			ContentValues values = new ContentValues();
			values.put(DatabaseHelper.CITY_ID, model.getCityid());
			values.put(DatabaseHelper.CITY_NAME, model.getCityname());
			values.put(DatabaseHelper.CITY_PINGYIN, model.getPinyin());
			values.put(DatabaseHelper.CITY_FIRSTLETTER, model.getFirstletter());
			dataBase.insert(DatabaseHelper.CITY_TABLE, null, values);
		}
		dataBase.close();
	}

	/**
	 * 根据城市所在的name来获取城市id
	 * 
	 * @param cityName
	 *            城市name
	 * @return 城市id
	 */
	public String getCityId(String cityName) {
		String cityId = null;
		SQLiteDatabase db = mCityDb.getReadableDatabase();
		// The name is bound as a parameter. If several rows match, the loop keeps the last id; if
		// none match, null is returned.
		Cursor cursor = db.rawQuery("SELECT " + DatabaseHelper.CITY_ID + " FROM " + DatabaseHelper.CITY_TABLE
				+ " WHERE " + DatabaseHelper.CITY_NAME + " = ?", new String[] { cityName });
		while (cursor.moveToNext()) {
            cityId = cursor.getString(cursor.getColumnIndex(DatabaseHelper.CITY_ID));
		}
		cursor.close();
		db.close();
		return cityId;
	}

	/**
	 * 根据城市的拼音，firstletter，name来模糊查询符合条件的数据
	 * 
	 * @param cityname
	 * @return 查询到的城市集合
	 */

	public ArrayList<CityModel> getCitys(String cityname) {
		ArrayList<CityModel> cityModles = new ArrayList<CityModel>();
		SQLiteDatabase db = mCityDb.getReadableDatabase();
		// The same term is wrapped as "%term%" for all three columns, e.g. "ab" matches any row
		// whose name, pinyin or first letter contains "ab". Only id and name are copied into each
		// result.
		Cursor cursor = db.rawQuery(
				"SELECT * FROM " + DatabaseHelper.CITY_TABLE + " WHERE "
						+ DatabaseHelper.CITY_NAME + " like ? or "
						+ DatabaseHelper.CITY_PINGYIN + " like ? or "
						+ DatabaseHelper.CITY_FIRSTLETTER + " like ?",
				new String[] { "%" + cityname + "%", "%" + cityname + "%",
						"%" + cityname + "%" });
		while (cursor.moveToNext()) {
			CityModel model = new CityModel();
			model.setCityid(cursor.getString(cursor.getColumnIndex(DatabaseHelper.CITY_ID)));
			model.setCityname(cursor.getString(cursor.getColumnIndex(DatabaseHelper.CITY_NAME)));
			cityModles.add(model);
		}
		cursor.close();
		db.close();
		return cityModles;
	}

	/**
	 * 判断数据库是否已经存储了城市
	 * 
	 * @return 数据库是否有数据 true 已经有数据存储，反之，则没有
	 */
	public boolean hasCitys() {
        boolean isFlag = false;
		SQLiteDatabase db = mCityDb.getReadableDatabase();
		// Reads the whole table only to count it; at least one row gives true.
		Cursor cursor = db.rawQuery("SELECT * FROM " + DatabaseHelper.CITY_TABLE, new String[0]);
		if (cursor.getCount() > 0)
			isFlag = true;
		cursor.close();
		db.close();
		return isFlag;
	}

}
