/*
 * Caches a skin list in a local SQLite table through the shared SQLiteAccessHelper. insterSkin
 * replaces all rows tagged 1 with the given list. queryAll reads every row back as SkinImpl
 * objects. isCache reports whether a row with F_ID "3" exists. The CREATE_SKIN_TABLE statement is
 * only declared here, as a public constant.
 */
package com.dortazo.wxhf.mainPage;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.dortazo.wxhf.util.SQLiteAccessHelper;

import java.util.ArrayList;
import java.util.List;

public class SkinListCache {

	public static final String GEN_SKIN_TABLE_NAME = "T_SKINCache";
	/**
	 * PID autoincrements and is never supplied, so INSERT OR REPLACE never hits a key conflict and
	 * each call adds a new row.
	 */
	public static final String CREATE_SKIN_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ GEN_SKIN_TABLE_NAME
			+ "(PID INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "F_ID TEXT," + "F_Name TEXT," + "F_ImageUrl TEXT,"
			+ "F_Tag TEXT)";

	Context context;

	public SkinListCache(Context context) {
		this.context = context;
	}

	public void insterSkin(List<SkinImpl> mSkinImpls) throws SQLException {

		// All tagged rows are deleted before reinserting, so the new list replaces the old one.
		delContonData();
		String strSql1 = "INSERT OR REPLACE INTO "
				+ GEN_SKIN_TABLE_NAME
				+ "(F_ID,F_Name,F_ImageUrl,F_Tag)VALUES(?,?,?,?)";

		// With an empty list only the delete runs, which leaves no tagged rows.
		if (mSkinImpls.size() != 0) {
			for (int i = 0; i < mSkinImpls.size(); i++) {
				SkinImpl skinImpl = mSkinImpls.get(i);
				SQLiteAccessHelper.getInstance(context).execSQL(
						strSql1,
						new Object[] { skinImpl.getPid(), skinImpl.getName(),
								skinImpl.getImage(), "1" });
			}
		}

	}

	/**
	 * Returns 1 when at least one row has F_ID "3", otherwise -1. The cursor is closed on both
	 * branches.
	 */
	public int isCache() {
		String strSql = "SELECT F_ID FROM "
				+ GEN_SKIN_TABLE_NAME + " where F_ID=?";
		Cursor cursor = SQLiteAccessHelper.getInstance(context).rawQuery(
				strSql, new String[] { "3" });
		int i = -1;
		if (cursor.getCount() > 0) {
			i = 1;
			cursor.close();
		} else {
			cursor.close();
			i = -1;
		}
		return i;
	}

	public List<SkinImpl> queryAll() {
		StringBuffer strSql = new StringBuffer("SELECT * FROM "
				+ GEN_SKIN_TABLE_NAME);
		List<SkinImpl> mSkinImpls = new ArrayList<SkinImpl>();
		Cursor cur = SQLiteAccessHelper.getInstance(context).rawQuery(
				strSql.toString());
		// On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
		// skipped and an empty list is returned.
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			SkinImpl impl = new SkinImpl();

			impl.setPid(cur.getString(cur.getColumnIndex("F_ID")));
			impl.setImage(cur.getString(cur.getColumnIndex("F_ImageUrl")));
			impl.setName(cur.getString(cur.getColumnIndex("F_Name")));

			mSkinImpls.add(impl);
			cur.moveToNext();
		}
		if (!cur.isClosed()) {
			cur.close();
		}
		return mSkinImpls;
	}

	public void delContonData() {
		// Rows store F_Tag as the text "1". Because the column has TEXT affinity, SQLite compares
		// the literal 1 as text, so those rows match.
		String delstrSql = "delete FROM " + GEN_SKIN_TABLE_NAME
				+ " where F_Tag=1";
		SQLiteAccessHelper.getInstance(context).execSQL(delstrSql);

	}

}
