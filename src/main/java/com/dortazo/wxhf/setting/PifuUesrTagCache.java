/*
 * Keeps a small SQLite cache of skin entries in table T_PifuUesrTagCache, with a pid, a name and a
 * download tag in each row, through the shared SQLiteAccessHelper instance obtained from the
 * stored Context. Both insert paths always store the literal "1" in F_TAG, so isCache and
 * delContonData, which key on F_TAG = 1, see every row written here. Each lookup runs a
 * parameterized query, keeps the value from the last matching row and returns null when none
 * match. CREATE_PifuUesrTag_TABLE has to have been executed on the database before any method here
 * runs.
 */
package com.dortazo.wxhf.setting;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.dortazo.wxhf.util.SQLiteAccessHelper;

/**
 *皮肤相关 
 * @Title: PifuUesrTagCache.java 
 * @Package com.dortazo.wxhf.setting 
 */

public class PifuUesrTagCache {
	
	public static final String GEN_PifuUesrTag_TABLE_NAME = "T_PifuUesrTagCache";
	
	// 创建缓存表
	public static final String CREATE_PifuUesrTag_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ "T_PifuUesrTagCache(" + "PID INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ "F_PID TEXT," 
			+ "F_TAG TEXT,"
			+ "F_Name TEXT,"
			+ "F_DownTag TEXT"  
			+ ")";
	
	Context context;
	
	public PifuUesrTagCache(Context context){
		this.context = context;
	}

	/**
	 * 说明：插入皮肤相关信息
	 * @param pid
	 * @param Tag
	 * @param Name
	 */
	public void insterData(String pid,String Tag,String Name){
		// The Tag argument goes into F_DownTag while F_TAG gets "1". No unique column is supplied,
		// so OR REPLACE finds nothing to replace, and two calls for the same pid leave two rows.
		String strSql = "INSERT OR REPLACE INTO " + GEN_PifuUesrTag_TABLE_NAME + "("
				+ "F_PID," + "F_TAG," + "F_Name," + "F_DownTag"
				+ ")" + "VALUES(?,?,?,?)";
		Log.e("AAAAAAFFFF-->", " insterData---types------------->"+pid); 
		SQLiteAccessHelper.getInstance(context).execSQL(strSql,new Object[] { pid,"1",Name,Tag });
	}
	
	
	/**
	 * 说明：检查是否有缓存值
	 */
	public int isCache(){
		// Returns 1 when at least one row has F_TAG "1" and -1 otherwise, including on an empty
		// table; the cursor is closed on both branches.
		int flag = -1;
		String strSql = "SELECT * FROM " + GEN_PifuUesrTag_TABLE_NAME
				+ " where " + "F_TAG=?";
		Cursor aa = SQLiteAccessHelper.getInstance(context).rawQuery(strSql,new String[]{"1"});
		if(aa.getCount()>0){
			flag = 1;
			aa.close();
		}else{
			aa.close();
		}
		return flag;
	}
	
	/**
	 * 说明：更新皮肤相关信息 
	 */
	public void updateData(String pid,String Tag,String Name){
		// Deleting by pid before inserting leaves one row per pid, which insterData alone does
		// not.
		String delstrSql = "delete FROM " + GEN_PifuUesrTag_TABLE_NAME
				+ " where " + "F_PID=?" ;
		SQLiteAccessHelper.getInstance(context).execSQL(delstrSql,new Object[]{pid});
		
		String strSql = "INSERT OR REPLACE INTO " + GEN_PifuUesrTag_TABLE_NAME + "("
				+ "F_PID," + "F_TAG," + "F_Name," + "F_DownTag"
				+ ")" + "VALUES(?,?,?,?)";
		SQLiteAccessHelper.getInstance(context).execSQL(strSql,new Object[] { pid,"1",Name,Tag });
	}
	
	/**
	 * 说明：根据ID删除相关数据
	 * @param pid
	 */
	public void delByPid(String pid){
		String delstrSql = "delete FROM " + GEN_PifuUesrTag_TABLE_NAME
				+ " where " + "F_PID=?" ;
		SQLiteAccessHelper.getInstance(context).execSQL(delstrSql,new Object[]{pid});
	}
	
	
	/**
	 * 说明：根据ID查询相关信息 
	 */
	public String querrByall(String pid){
		// F_PID of a matching row always equals the argument, so the result is the pid when a row
		// exists and null when none does.
		String temp = null;
		String strSql = "SELECT * FROM " + GEN_PifuUesrTag_TABLE_NAME
				+ " where " + "F_PID=?";
		Cursor cur = SQLiteAccessHelper.getInstance(context).rawQuery(strSql.toString(),
				new String[] { pid });
		
		for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
			temp = cur.getString(cur.getColumnIndex("F_PID"));;
		}
		if (!cur.isClosed()) {
			cur.close();
		}
		return temp;
	}
	
	/**
	 * 说明：根据 downTag 查询 Name
	 */
	public String querrByName(String downTag){
		String temp = null;
		String strSql = "SELECT F_Name FROM " + GEN_PifuUesrTag_TABLE_NAME
				+ " where " + "F_DownTag=?";
		Cursor cur = SQLiteAccessHelper.getInstance(context).rawQuery(strSql.toString(),
				new String[] { downTag });
		
		// Each pass overwrites temp, so when several rows share a download tag the last row's name
		// is returned.
		for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
			temp = cur.getString(cur.getColumnIndex("F_Name"));;
		}
		if (!cur.isClosed()) {
			cur.close();
		}
		return temp;
	}
	
	/**
	 * 说明：根据 downTag 查询 PID
	 */
	public String querrByPid(String PID){
		String temp = null;
		// The argument is matched against F_DownTag, so callers pass a download tag here.
		String strSql = "SELECT F_PID FROM " + GEN_PifuUesrTag_TABLE_NAME
				+ " where " + "F_DownTag=?";
		Cursor cur = SQLiteAccessHelper.getInstance(context).rawQuery(strSql.toString(),
				new String[] { PID });
		
		for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
			temp = cur.getString(cur.getColumnIndex("F_PID"));;
		}
		if (!cur.isClosed()) {
			cur.close();
		}
		return temp;
	}
	
	/**
	 * 说明：根据 pid 查找相关 tag
	 * @param pid
	 * @return
	 */
	public String dowTag(String pid){
		String temp = null;
		String strSql = "SELECT F_DownTag FROM " + GEN_PifuUesrTag_TABLE_NAME
				+ " where " + "F_PID=?";
		Cursor cur = SQLiteAccessHelper.getInstance(context).rawQuery(strSql.toString(),
				new String[] { pid });
		
		for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
			temp = cur.getString(cur.getColumnIndex("F_DownTag"));;
		}
		if (!cur.isClosed()) {
			cur.close();
		}
		return temp;
	}
	
	/**
	 * 说明：删除 F_TAG 为 1 的缓存记录
	 */
	public void delContonData() {
		// F_TAG has TEXT affinity, so SQLite compares the integer 1 as the text "1", and this
		// removes every row the insert methods wrote.
		String delstrSql = "delete FROM " + GEN_PifuUesrTag_TABLE_NAME
				+ " where " + "F_TAG=1" ;
		SQLiteAccessHelper.getInstance(context).execSQL(delstrSql);
		
	}
}
