/*
 * Caches program icon entries per skin id in a SQLite table through SQLiteAccessHelper. insterData
 * writes a list of SkinProgramIconImpl rows under one pid, and querrByall reads them back. The
 * querrBy* lookups each return one column for a pid, matched on either a given title or a fixed
 * title literal. The colour components are stored as text in F_Red, F_Green, F_Blue and F_Alpha.
 */
package com.dortazo.wxhf.mainPage;

import android.content.Context;
import android.database.Cursor;

import com.dortazo.wxhf.util.SQLiteAccessHelper;

import java.util.ArrayList;
import java.util.List;

public class SkinProgramIconCache {

	public static final String GEN_SKIN_ProgramIcon_TABLE_NAME = "T_SkinProgramIconCache";
	public static final String CREATE_SKIN_ProgramIcon_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ GEN_SKIN_ProgramIcon_TABLE_NAME
			+ "(PID INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "F_ID TEXT,"
			+ "F_Image TEXT,"
			+ "F_Title TEXT,"
			+ "F_Red TEXT,"
			+ "F_Green TEXT,"
			+ "F_Blue TEXT,"
			+ "F_Alpha TEXT,"
			+ "F_Tag TEXT)";

	Context context;

	public SkinProgramIconCache(Context context) {
		this.context = context;
	}

	/**
	 * When the pid already has rows, delContonData removes every row tagged 1, not just that pid's
	 * rows. Example: with cached rows for pids "a" and "b", insterData(list, "a") leaves only the
	 * new "a" rows. If "a" had no rows, the "b" rows stay.
	 */
	public void insterData(List<SkinProgramIconImpl> mIconImpls, String pid) {

		if (isCache(pid) == 1) {
			delContonData();
		}
		String strSql1 = "INSERT OR REPLACE INTO "
				+ GEN_SKIN_ProgramIcon_TABLE_NAME
				+ "(F_ID,F_Image,F_Title,F_Red,F_Green,F_Blue,F_Alpha,F_Tag)VALUES(?,?,?,?,?,?,?,?)";
		// Every row gets F_Tag "1" so that delContonData can later match it.
		if (mIconImpls.size() != 0) {
			for (int i = 0; i < mIconImpls.size(); i++) {
				SkinProgramIconImpl impl = mIconImpls.get(i);
				SQLiteAccessHelper.getInstance(context).execSQL(
						strSql1,
						new Object[] { pid, impl.getImage(),
								impl.getTitle(), impl.getRed(),
								impl.getGreen(), impl.getBlue(),
								impl.getAlpha(), "1" });
			}
		}

	}

	/**
	 * Returns 1 if any row has F_ID equal to pid, otherwise -1.
	 */
	public int isCache(String pid) {
		String strSql = "SELECT F_ID FROM "
				+ GEN_SKIN_ProgramIcon_TABLE_NAME + " where F_ID=?";
		Cursor cursor = SQLiteAccessHelper.getInstance(context).rawQuery(
				strSql, new String[] { pid });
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

	/**
	 * An unknown pid yields an empty list. The returned objects carry no id, because F_ID is not
	 * copied into them.
	 */
	public List<SkinProgramIconImpl> querrByall(String pid) {
		StringBuffer strSql = new StringBuffer("SELECT * FROM "
				+ GEN_SKIN_ProgramIcon_TABLE_NAME + " where F_ID=?");
		List<SkinProgramIconImpl> mIconImpls = new ArrayList<SkinProgramIconImpl>();
		Cursor cur = SQLiteAccessHelper.getInstance(context).rawQuery(
				strSql.toString(), new String[] { pid });
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			SkinProgramIconImpl impl = new SkinProgramIconImpl();

			impl.setImage(cur.getString(cur.getColumnIndex("F_Image")));
			impl.setTitle(cur.getString(cur.getColumnIndex("F_Title")));
			impl.setAlpha(cur.getString(cur.getColumnIndex("F_Alpha")));
			impl.setBlue(cur.getString(cur.getColumnIndex("F_Blue")));
			impl.setGreen(cur.getString(cur.getColumnIndex("F_Green")));
			impl.setRed(cur.getString(cur.getColumnIndex("F_Red")));

			mIconImpls.add(impl);
			cur.moveToNext();
		}
		if (!cur.isClosed()) {
			cur.close();
		}
		return mIconImpls;
	}

	public String querrByIcon(String pid,String title) {
		String temp = null;
		StringBuffer strSql = new StringBuffer("SELECT F_Image FROM "
				+ GEN_SKIN_ProgramIcon_TABLE_NAME + " where F_ID=? and F_Title=?");
		Cursor cur = SQLiteAccessHelper.getInstance(context).rawQuery(
				strSql.toString(), new String[] { pid ,title});
		cur.moveToFirst();
		// The loop keeps the value from the last matching row, so duplicate pid/title pairs return
		// the last one read. The method returns null when nothing matches.
		while (!cur.isAfterLast()) {

			temp = cur.getString(cur.getColumnIndex("F_Image"));
			cur.moveToNext();
		}
		if (!cur.isClosed()) {
			cur.close();
		}
		return temp;
	}

	/**
	 * Same lookup as querrByIcon, with the title fixed to the literal in the argument array.
	 * querrByGreen, querrByBlue and querrByAlpha follow this scheme for their own columns.
	 */
	public String querrByRed(String pid) {
		String temp = null;
		StringBuffer strSql = new StringBuffer("SELECT F_Red FROM "
				+ GEN_SKIN_ProgramIcon_TABLE_NAME + " where F_ID=? and F_Title=?");
		Cursor cur = SQLiteAccessHelper.getInstance(context).rawQuery(
				strSql.toString(), new String[] { pid ,"资讯"});
		cur.moveToFirst();
		while (!cur.isAfterLast()) {

			temp = cur.getString(cur.getColumnIndex("F_Red"));
			cur.moveToNext();
		}
		if (!cur.isClosed()) {
			cur.close();
		}
		return temp;
	}

	public String querrByGreen(String pid) {
		String temp = null;
		StringBuffer strSql = new StringBuffer("SELECT F_Green FROM "
				+ GEN_SKIN_ProgramIcon_TABLE_NAME + " where F_ID=?  and F_Title=?");
		Cursor cur = SQLiteAccessHelper.getInstance(context).rawQuery(
				strSql.toString(), new String[] { pid ,"资讯"});
		cur.moveToFirst();
		while (!cur.isAfterLast()) {

			temp = cur.getString(cur.getColumnIndex("F_Green"));
			cur.moveToNext();
		}
		if (!cur.isClosed()) {
			cur.close();
		}
		return temp;
	}

	public String querrByBlue(String pid) {
		String temp = null;
		StringBuffer strSql = new StringBuffer("SELECT F_Blue FROM "
				+ GEN_SKIN_ProgramIcon_TABLE_NAME + " where F_ID=?  and F_Title=?");
		Cursor cur = SQLiteAccessHelper.getInstance(context).rawQuery(
				strSql.toString(), new String[] { pid ,"资讯"});
		cur.moveToFirst();
		while (!cur.isAfterLast()) {

			temp = cur.getString(cur.getColumnIndex("F_Blue"));
			cur.moveToNext();
		}
		if (!cur.isClosed()) {
			cur.close();
		}
		return temp;
	}

	public String querrByAlpha(String pid) {
		String temp = null;
		StringBuffer strSql = new StringBuffer("SELECT F_Alpha FROM "
				+ GEN_SKIN_ProgramIcon_TABLE_NAME + " where F_ID=? and F_Title=?");
		Cursor cur = SQLiteAccessHelper.getInstance(context).rawQuery(
				strSql.toString(), new String[] { pid ,"资讯"});
		cur.moveToFirst();
		while (!cur.isAfterLast()) {

			temp = cur.getString(cur.getColumnIndex("F_Alpha"));
			cur.moveToNext();
		}
		if (!cur.isClosed()) {
			cur.close();
		}
		return temp;
	}

	/**
	 * Deletes by tag rather than by pid; the TEXT affinity of F_Tag makes the literal 1 match the
	 * stored "1".
	 */
	public void delContonData() {
		String delstrSql = "delete FROM " + GEN_SKIN_ProgramIcon_TABLE_NAME
				+ " where F_Tag=1";
		SQLiteAccessHelper.getInstance(context).execSQL(delstrSql);

	}

}
