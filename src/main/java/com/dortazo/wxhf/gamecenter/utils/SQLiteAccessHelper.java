/*
 * Keeps one database for the game center's download records, creates five cache tables on first
 * open, and forwards every other call to one shared static SQLiteDatabase handle. getInstance
 * builds the helper lazily; the constructor opens the handle, and getInstance reopens it if it has
 * been closed. Callers should therefore get the helper through getInstance after any close(). All
 * threads share one connection and one transaction state, because every method reads the static DB
 * field.
 */
package com.dortazo.wxhf.gamecenter.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.Locale;
import java.util.Map;

/**
 * 获取对数据表操作的类
 *
 */

public class SQLiteAccessHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "GAME_DB";
	private static final int VERSION = 1;
	static SQLiteAccessHelper instance = null;
	/**
	 * Shared handle behind every method. The constructor sets it, and getInstance replaces it when
	 * it has been closed.
	 */
	static SQLiteDatabase DB = null;

	/**
	 * Synchronized, so concurrent first calls build only one helper.
	 */
	public static synchronized SQLiteAccessHelper getInstance(Context con,
			CursorFactory factory, int ver) {
		if (instance == null) {
			instance = new SQLiteAccessHelper(con);
		}
		// After close() the helper still exists but its handle is shut, so the handle is reopened
		// here. getReadableDatabase gives a writable database unless the disk cannot be written.
		if (!DB.isOpen())
			DB = instance.getReadableDatabase();
		return instance;
	}

	public static SQLiteAccessHelper getInstance(Context con, int ver) {
		return getInstance(con, null, ver);
	}

	public static SQLiteAccessHelper getInstance(Context con) {
		return getInstance(con, 1);
	}

	private SQLiteAccessHelper(Context context, CursorFactory factory,
			int version) {
		super(context, DATABASE_NAME, factory, version);
		// Opening the database here runs onCreate on a new database file, so the tables exist
		// before the first getInstance returns.
		DB = this.getReadableDatabase();
	}

	private SQLiteAccessHelper(Context context) {
		this(context, 1);
	}

	private SQLiteAccessHelper(Context context, int version) {
		this(context, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every table uses IF NOT EXISTS. These statements can run again on an existing database
		// without error, and onUpgrade relies on that.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ "T_DOWNCache("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "F_Name TEXT," + "F_ImageUrl TEXT," + "F_PackName TEXT,"
				+ "F_FileName TEXT," + "F_Stus TEXT,"+"F_ID TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS T_DOWNStusCache(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "F_Name TEXT,"
				+ "F_ID"+" TEXT,"
				+ "F_TotalTotal LONG,"
				+ "F_TotalCurrent LONG,"
				+ "F_STUS TEXT,"
				+ "F_FILENAME TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS T_DOWNSatusCache(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "F_Name TEXT,"
				+ "F_ID TEXT,"
				+ "F_PACKNAME TEXT,"
				+ "F_STUS TEXT)");

		db.execSQL("CREATE TABLE IF NOT EXISTS T_DOWNSAVECache(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "F_Name TEXT,"
				+ "F_ID TEXT,"
				+ "F_PackName TEXT,"
				+ "F_ImageUrl TEXXT,"
				+ "F_DownID LONG)");
		db.execSQL("CREATE TABLE IF NOT EXISTS T_DOWNINFOCache(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "F_GameName TEXT,"
				+ "F_ImageUrl TEXT,"
				+ "F_PackName TEXT,"
				+ "F_FileName TEXT,"
				+ "F_Staus TEXT,"
				+ "F_GameID TEXT,"
				+ "F_DownID LONG,"
				+ "F_MTotalTotal LONG,"
				+ "F_MTotalCurrent LONG)");
		System.out.println("CREATE a DATABASE");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("Upgrade a Database");
		// Because every CREATE is IF NOT EXISTS, this only adds tables that are missing. Existing
		// tables keep their columns and rows.
		onCreate(db);
	}

	/**
	 * Transactions run on the shared handle, so begin, setTransactionSuccessful and endTransaction
	 * must pair up on the same thread. Without setTransactionSuccessful before endTransaction, the
	 * changes are rolled back.
	 */
	public void beginTransaction() {
		DB.beginTransaction();
	}

	/**
	 * Closes the handle for every user of the singleton. The next getInstance call opens it again.
	 */
	public void close() {
		DB.close();
	}

	public SQLiteStatement compileStatement(String sql)
			throws SQLException {
		return DB.compileStatement(sql);
	}

	/**
	 * A null whereClause deletes every row. Returns the number of rows removed.
	 */
	public int delete(String table, String whereClause, String[] whereArgs) {
		int result = DB.delete(table, whereClause, whereArgs);
		return result;
	}

	public void endTransaction() {
		DB.endTransaction();
	}

	public void execSQL(String sql, Object[] bindArgs)
			throws SQLException {
		DB.execSQL(sql, bindArgs);
	}

	public void execSQL(String sql) throws SQLException {
		DB.execSQL(sql);
	}

	public long getMaximumSize() {
		return(DB.getMaximumSize());
	}

	public long getPageSize() {
		return (DB.getPageSize());
	}

	public Map<String, String> getSyncedTables() {
		return (DB.getSyncedTables());
	}

	public int getVersion() {
		return(DB.getVersion());
	}

	public boolean inTransaction() {
		return (DB.inTransaction());
	}

	/**
	 * Returns the new row id, or -1 if the insert fails. insertOrThrow below throws instead.
	 */
	public long insert(String table, String nullColumnHack,
			ContentValues values) {
		long result = DB.insert(table, nullColumnHack, values);
		return result;
	}

	public long insertOrThrow(String table, String nullColumnHack,
			ContentValues values) throws SQLException {
		long result = DB.insertOrThrow(table, nullColumnHack, values);
		return result;
	}

	public boolean isDbLockedByCurrentThread() {
		return (DB.isDbLockedByCurrentThread());
	}

	public boolean isDbLockedByOtherThreads() {
		return (DB.isDbLockedByOtherThreads());
	}

	public boolean isOpen() {
		return(DB.isOpen());
	}// 判断数据库是否打开

	/**
	 * Queries all columns and reports whether at least one row matches. Passing null for where
	 * tests whether the table has any rows. The cursor is closed before returning.
	 */
	public Boolean isExistData(String table, String where,
			String[] args) {
		Boolean exist;
		Cursor cur = this
				.query(table, null, where, args, null, null, null);
		if (cur.getCount() > 0)
			exist = true;
		else
			exist = false;
		if (!cur.isClosed())
			cur.close();
		return exist;
	}

	public boolean isReadOnly() {
		return(DB.isReadOnly());
	}

	public void markTableSyncable(String table, String foreignKey,
			String updateTable) {
		DB.markTableSyncable(table, foreignKey,
				updateTable);
	}

	public void markTableSyncable(String table, String deletedTable) {
		DB.markTableSyncable(table, deletedTable);
	}

	public boolean needUpgrade(int newVersion) {
		return(DB.needUpgrade(newVersion));
	}

	public Cursor query(boolean distinct, String table,
			String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		return(DB.query(distinct, table, columns,
				selection, selectionArgs, groupBy, having, orderBy, limit));
	}

	/**
	 * Converts columnValue to text for the ? placeholder, so 5 becomes "5". Returns columnName
	 * from the first matching row, or "" when nothing matches.
	 */
	public String queryColumnValue(String table, String columnName,
			String column, int columnValue) {
		String returnValue;
		Cursor cur = DB.query(table, null, column + "=?",
				new String[] { String.valueOf(columnValue) }, null, null, null);
		if (cur.getCount() != 0) {
			cur.moveToFirst(); // 将指针移动到结果的第一条，必须
			returnValue = cur.getString(cur.getColumnIndex(columnName)); // 取得结果中列名为"column_name"的值
		} else {
			returnValue = "";
		}
		if (!cur.isClosed())
			cur.close();
		return returnValue;
	}

	/**
	 * Same as above but with a selection the caller supplies. A NULL in the matched row comes back
	 * as null, so null and "" mean different things.
	 */
	public String queryColumnValue(String table, String columnName,
			String selection, String[] selectionArgs) {
		String returnValue;
		Cursor cur = DB.query(table, null, selection,
				selectionArgs, null, null, null);
		if (cur.getCount() != 0) {
			cur.moveToFirst();
			returnValue = cur.getString(cur.getColumnIndex(columnName));
		} else
			returnValue = "";
		if (!cur.isClosed())
			cur.close();
		return returnValue;
	}

	public Cursor query(String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		return(DB.query(table, columns, selection,
				selectionArgs, groupBy, having, orderBy, limit));
	}

	public Cursor query(String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		return(DB.query(table, columns, selection,
				selectionArgs, groupBy, having, orderBy));
	}

	public Cursor queryWithFactory(CursorFactory cursorFactory,
			boolean distinct, String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		return(DB.queryWithFactory(cursorFactory,
				distinct, table, columns, selection, selectionArgs, groupBy,
				having, orderBy, limit));
	}

	/**
	 * The selectionArgs fill the ? placeholders in sql, in order.
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return(DB.rawQuery(sql, selectionArgs));
	}

	public Cursor rawQuery(String sql) {
		// Passes no arguments, so sql must contain no ? placeholders.
		return(DB.rawQuery(sql, null));
	}

	public Cursor rawQueryWithFactory(CursorFactory cursorFactory,
			String sql, String[] selectionArgs, String editTable) {
		return(DB.rawQueryWithFactory(cursorFactory,
				sql, selectionArgs, editTable));
	}

	/**
	 * If a unique key such as _id conflicts, the old row is deleted and the new one inserted.
	 * Returns the new row id, or -1 on error.
	 */
	public long replace(String table, String nullColumnHack,
			ContentValues initialValues) {
		return(DB.replace(table, nullColumnHack,
				initialValues));
	}

	public long replaceOrThrow(String table, String nullColumnHack,
			ContentValues initialValues) throws SQLException {
		return(DB.replaceOrThrow(table, nullColumnHack, initialValues));
	}

	public void setLocale(Locale locale) {
		DB.setLocale(locale);
	}

	public void setLockingEnabled(boolean lockingEnabled) {
		DB.setLockingEnabled(lockingEnabled);
	}

	public long setMaximumSize(long numBytes) {
		return(DB.setMaximumSize(numBytes));
	}

	public void setPageSize(long numBytes) {
		DB.setPageSize(numBytes);
	}

	public void setTransactionSuccessful() {
		DB.setTransactionSuccessful();
	}

	public void setVersion(int version) {
		DB.setVersion(version);
	}

	/**
	 * Returns the number of rows changed. A null whereClause updates every row.
	 */
	public int update(String table, ContentValues values,
			String whereClause, String[] whereArgs) {
		int result = DB.update(table, values, whereClause,
				whereArgs);
		return result;
	}

	public boolean yieldIfContended() {
		return(DB.yieldIfContended());
	}

	public boolean yieldIfContendedSafely() {
		return(DB.yieldIfContendedSafely());
	}
	/**
	 * Reference counting on the shared handle: each acquire needs a matching release, and the last
	 * release closes it.
	 */
	public void acquireReference(){
		DB.acquireReference();
	}
	public void releaseReference(){
		DB.releaseReference();
	}
	public void releaseReferenceFromContainer(){
		DB.releaseReferenceFromContainer();
	}

}
