/*
 * Stores the user's news channel list in the SQLite table T_ChannelCache through the
 * SQLiteAccessHelper singleton. Each row holds a title, a channel id and a tag. Every row this
 * class writes gets the tag "1", and delContonData removes exactly those rows. To replace the
 * list, callers delete first and then insert. queryAll reads back only the title and channel id of
 * every row, and isCache reports whether any row exists.
 */
package com.dortazo.wxhf.news;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.dortazo.wxhf.news.model.ChannelImpl;
import com.dortazo.wxhf.util.LogUtill;
import com.dortazo.wxhf.util.SQLiteAccessHelper;

import java.util.ArrayList;
import java.util.List;

public class ChannelCache {
	Context context;

	public ChannelCache(Context context) {
		this.context = context;
	}

	public static final String GEN_Channel_TABLE_NAME = "T_ChannelCache";

	/**
	 * PID is the only key and is auto-assigned, so rows are never matched or merged by channel id.
	 */
	public static final String CREATE_Channel_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ GEN_Channel_TABLE_NAME
			+ "(PID INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "F_Title TEXT,"
			+ "F_ChannelId TEXT," + "F_Tag TEXT)";

	public void insterSkin(List<ChannelImpl> list) throws SQLException {
		LogUtill.e(GEN_Channel_TABLE_NAME + GEN_Channel_TABLE_NAME
				+ GEN_Channel_TABLE_NAME);
		// No PID is supplied, so the REPLACE part never matches an existing row; each call adds a
		// new row.
		String strSql = "INSERT OR REPLACE INTO "
				+ GEN_Channel_TABLE_NAME
				+ "(F_Title,F_ChannelId,F_Tag)VALUES(?,?,?)";

		if (list.size() == 0) {
			return;
		} else {
			for (int i = 0; i < list.size(); i++) {
				ChannelImpl data = list.get(i);
				// Runs one statement per channel in list order, with the tag fixed to "1".
				SQLiteAccessHelper
						.getInstance(context)
						.execSQL(
								strSql,
								new Object[] { data.getTitle(),
										data.getChannelId(), "1" });
			}
		}
	}

	/**
	 * @return -1 为空 1为非空
	 */
	public int isCache() {
		int i = -1;
		String strSql = "SELECT * FROM " + GEN_Channel_TABLE_NAME;
		final Cursor aa = SQLiteAccessHelper.getInstance(context).rawQuery(
				strSql.toString());
		// Closes the cursor on both paths and returns 1 when at least one row exists, else -1.
		if (aa.getCount() > 0) {
			i = 1;
			aa.close();
		} else {
			aa.close();
			i = -1;
		}
		return i;
	}

	public List<ChannelImpl> queryAll() {
		String strSql = "SELECT * FROM " + GEN_Channel_TABLE_NAME;
		List<ChannelImpl> list = new ArrayList<ChannelImpl>();
		final Cursor cur = SQLiteAccessHelper.getInstance(context).rawQuery(
				strSql.toString());
		// On an empty table moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		cur.moveToFirst();
		while (cur.isAfterLast() == false) {
			ChannelImpl data = new ChannelImpl();
			data.setChannelId(cur.getString(cur
					.getColumnIndex("F_ChannelId")));
			data.setTitle(cur.getString(cur.getColumnIndex("F_Title")));
			list.add(data);
			cur.moveToNext();
		}
		if (!cur.isClosed()) {
			cur.close();
		}
		return list;
	}

	public void delContonData() {
		// Deletes only rows tagged '1'; that is every row insterSkin has written.
		String delstrSql = "delete FROM " + GEN_Channel_TABLE_NAME
				+ " where F_Tag='1'";
		SQLiteAccessHelper.getInstance(context).execSQL(delstrSql);
	}

}
