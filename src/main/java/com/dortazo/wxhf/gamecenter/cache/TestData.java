/*
 * Returns a cursor over every row of the table named by GameCenterDownIfoCache. The caller
 * receives the open cursor and has to close it.
 */
package com.dortazo.wxhf.gamecenter.cache;

import android.content.Context;
import android.database.Cursor;

import com.dortazo.wxhf.gamecenter.utils.SQLiteAccessHelper;

/**
 * 下载列表的数据：下载中游戏的信息表（T_DOWNINFOCache）全部行
 */
public class TestData {
	Context context;

	public TestData(Context context) {
		this.context = context;
	}

	public Cursor query() {
		return SQLiteAccessHelper.getInstance(context).rawQuery("SELECT * FROM " + GameCenterDownIfoCache.GEN_SKIN_TABLE_NAME);
	}
}
