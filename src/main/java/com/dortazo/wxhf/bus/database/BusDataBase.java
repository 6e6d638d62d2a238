/*
 * Keeps four tables of search history on the device (lines, stations, hub stations and hub routes)
 * and converts between their rows and BusSearchModel or BusRouteDetailModel objects. Each kind has
 * the same four operations: save inserts a row, delete removes rows matching a key, an is...Stored
 * check counts matching rows, and getAll reads every row back. All of them go through the one
 * SQLiteDatabase handle held in the dataBase field, which open() must fill before any other call
 * and which close() releases afterwards. Table and column names come from DatabaseHelper, which
 * also creates the schema.
 */
package com.dortazo.wxhf.bus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dortazo.wxhf.bus.model.BusRouteDetailModel;
import com.dortazo.wxhf.bus.model.BusSearchModel;

import java.util.ArrayList;
import java.util.List;

public class BusDataBase {

	/**
	 * Creates the schema on first use; the handle kept in dataBase is taken from it.
	 */
	private DatabaseHelper mBusDb;
	/**
	 * Null until open() runs, so any save, delete, check or read before open() throws a
	 * NullPointerException.
	 */
	SQLiteDatabase dataBase;

	/**
	 * Only builds the helper; the database file is not opened until open().
	 */
	public BusDataBase(Context context) {
		mBusDb = new DatabaseHelper(context);
	}

	/**
	 * On the first call getWritableDatabase creates the tables through DatabaseHelper.onCreate,
	 * and it runs onUpgrade if the stored version is older than DATABASE_VERSION.
	 */
	public void open() {
		dataBase = mBusDb.getWritableDatabase();
	}

	/**
	 * Closes the handle and then the helper, so it needs a prior open().
	 */
	public void close() {
		dataBase.close();
		mBusDb.close();
	}

	// 添加线路查询历史
	public void saveLine(BusSearchModel busItem) {
		// 实例化新行数据
		ContentValues content = new ContentValues();
		// 添加键值对
		content.put(DatabaseHelper.LINE_GUID, busItem.getLineLID());
		content.put(DatabaseHelper.LINE_LNAME, busItem.getLineLName());
		// Each call adds a new row and nothing here rejects a guid already present, so
		// isLineStored is the separate check for that; insert signals an error by returning -1,
		// which is ignored, so a row missing a not-null value such as the name is just not stored.
		content.put(DatabaseHelper.LINE_LDIRECTION, busItem.getLineLDirection());
		// 在表中添加新的一行数据
		dataBase.insert(DatabaseHelper.TABLE_LINE, null, content);
	}

	// 删除指定的线路查询历史记录
	public boolean deleteLine(BusSearchModel busItem) {
		// Removes every row with this guid, not just one, and returns true when at least one row
		// was removed.
		return dataBase.delete(
				DatabaseHelper.TABLE_LINE,
				DatabaseHelper.LINE_GUID + "=?",
				new String[] { String.valueOf(busItem.getLineLID()) }) > 0;
	}

	// 判断表中是否含有此条线路查询历史
	public boolean isLineStored(BusSearchModel busItem) {
		Cursor mCursor = null;
		try {
			// A distinct query over all columns; only the number of matching rows is used.
			mCursor = dataBase.query(true, DatabaseHelper.TABLE_LINE, null,
					DatabaseHelper.LINE_GUID + "=?",
					new String[] { String.valueOf(busItem.getLineLID()) },
					null, null, null, null);
			if (mCursor == null) {
				return false;
			}
			// True for one or more matches; any exception is printed and reported as not stored,
			// and the finally block closes the cursor on every path.
			return mCursor.getCount() > 0 ? true : false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
	}

	// 获取所有的公交线路
	public ArrayList<BusSearchModel> getAllLines() {
		ArrayList<BusSearchModel> lineList = new ArrayList<BusSearchModel>();
		BusSearchModel bItem;
		String sql = "SELECT * FROM " + DatabaseHelper.TABLE_LINE;
		Cursor cursor = dataBase.rawQuery(sql, null);
		// Rows come back in the table's own order, one model per row with only the three line
		// fields set; an empty table gives an empty list.
		while (cursor.moveToNext()) {
			bItem = new BusSearchModel();
			bItem.setLineLID((cursor.getString(cursor
					.getColumnIndex(DatabaseHelper.LINE_GUID))));
			bItem.setLineLName((cursor.getString(cursor
					.getColumnIndex(DatabaseHelper.LINE_LNAME))));
			bItem.setLineLDirection((cursor.getString(cursor
					.getColumnIndex(DatabaseHelper.LINE_LDIRECTION))));
			lineList.add(bItem);
		}
		cursor.close();
		return lineList;
	}

	// 添加站点查询历史
	public void saveStation(BusSearchModel busStation) {
		// 实例化新行数据
		ContentValues content = new ContentValues();
		// 添加键值对
		content.put(DatabaseHelper.STATION_NOTEGUID,
				busStation.getStationNoteGuid());
		// Station rows are keyed by noteguid; the schema requires noteguid and name, while canton,
		// road, sect and direct may be null.
		content.put(DatabaseHelper.STATION_NAME, busStation.getStationName());
		content.put(DatabaseHelper.STATION_CANTON, busStation.getStationCanton());
		content.put(DatabaseHelper.STATION_ROAD, busStation.getStationRoad());
		content.put(DatabaseHelper.STATION_SECT, busStation.getStationSect());
		content.put(DatabaseHelper.STATION_DIRECT, busStation.getStationDirect());
		// 在表中添加新的一行数据
		dataBase.insert(DatabaseHelper.TABLE_STATION, null, content);
	}

	// 删除指定的站点查询历史记录
	public boolean deleteStation(BusSearchModel item) {
		// Matches on noteguid, so all rows sharing it are removed together.
		return dataBase.delete(
				DatabaseHelper.TABLE_STATION,
				DatabaseHelper.STATION_NOTEGUID + "=?",
				new String[] { String.valueOf(item.getStationNoteGuid()) }) > 0;

	}

	// 判断表中是否含有此条站点查询历史
	public boolean isStationStored(BusSearchModel item) {
		Cursor mCursor = null;
		try {
			// Same existence check as isLineStored, keyed on noteguid.
			mCursor = dataBase.query(true, DatabaseHelper.TABLE_STATION, null,
					DatabaseHelper.STATION_NOTEGUID + "=?",
					new String[] { String.valueOf(item.getStationNoteGuid()) },
					null, null, null, null);
			if (mCursor == null) {
				return false;
			}
			return mCursor.getCount() > 0 ? true : false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
	}

	// 获取所有的公交站点
	public ArrayList<BusSearchModel> getAllStations() {
		ArrayList<BusSearchModel> stationList = new ArrayList<BusSearchModel>();
		BusSearchModel bItem;
		String sql = "SELECT * FROM " + DatabaseHelper.TABLE_STATION;
		Cursor cursor = dataBase.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			// Only the six station fields are filled; the line and hub fields of the model are
			// left unset.
			bItem = new BusSearchModel();
			bItem.setStationNoteGuid((cursor.getString(cursor
					.getColumnIndex(DatabaseHelper.STATION_NOTEGUID))));
			bItem.setStationName((cursor.getString(cursor
					.getColumnIndex(DatabaseHelper.STATION_NAME))));
			bItem.setStationCanton((cursor.getString(cursor
					.getColumnIndex(DatabaseHelper.STATION_CANTON))));
			bItem.setStationRoad((cursor.getString(cursor
					.getColumnIndex(DatabaseHelper.STATION_ROAD))));
			bItem.setStationSect((cursor.getString(cursor
					.getColumnIndex(DatabaseHelper.STATION_SECT))));
			bItem.setStationDirect((cursor.getString(cursor
					.getColumnIndex(DatabaseHelper.STATION_DIRECT))));
			stationList.add(bItem);
		}
		cursor.close();
		return stationList;
	}

	// 添加枢纽站点查询历史
	public void saveSwitchStation(BusSearchModel busSwitchStation) {
		// 实例化新行数据
		ContentValues content = new ContentValues();
		// 添加键值对
		content.put(DatabaseHelper.SWITCH_STATION_NAME,
				busSwitchStation.getSwitchName());
		// Hub stations are identified by the coordinate string rather than the name: delete and
		// lookup both match on strlatlon.
		content.put(DatabaseHelper.SWITCH_STATION_ADDRESS,
				busSwitchStation.getSwitchAddress());
		content.put(DatabaseHelper.SWITCH_STATION_STRLATLON,
				busSwitchStation.getSwitchStrlatlon());
		// 在表中添加新的一行数据
		dataBase.insert(DatabaseHelper.TABLE_SWITCH_STATION, null, content);
	}

	// 删除指定的枢纽站点查询历史记录
	public boolean deleteSwitchStation(BusSearchModel item) {
		return dataBase.delete(
				DatabaseHelper.TABLE_SWITCH_STATION,
				DatabaseHelper.SWITCH_STATION_STRLATLON + "=?",
				new String[] { String.valueOf(item.getSwitchStrlatlon()) }) > 0;

	}

	// 判断表中是否含有此条枢纽站点查询历史
	public boolean isSwitchStationStored(BusSearchModel item) {
		Cursor mCursor = null;
		try {
			// Same existence check, keyed on the coordinate string.
			mCursor = dataBase.query(true, DatabaseHelper.TABLE_SWITCH_STATION,
					null, DatabaseHelper.SWITCH_STATION_STRLATLON + "=?",
					new String[] { String.valueOf(item.getSwitchStrlatlon()) },
					null, null, null, null);
			if (mCursor == null) {
				return false;
			}
			return mCursor.getCount() > 0 ? true : false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
	}

	// 获取所有的枢纽站点
	public ArrayList<BusSearchModel> getAllSwitchStations() {
		ArrayList<BusSearchModel> stationList = new ArrayList<BusSearchModel>();
		BusSearchModel bItem;
		String sql = "SELECT * FROM " + DatabaseHelper.TABLE_SWITCH_STATION;
		Cursor cursor = dataBase.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			// Only name, address and coordinates are filled for each hub station.
			bItem = new BusSearchModel();
			bItem.setSwitchName((cursor.getString(cursor
					.getColumnIndex(DatabaseHelper.SWITCH_STATION_NAME))));
			bItem.setSwitchAddress((cursor.getString(cursor
					.getColumnIndex(DatabaseHelper.SWITCH_STATION_ADDRESS))));
			bItem.setSwitchStrlatlon((cursor.getString(cursor
					.getColumnIndex(DatabaseHelper.SWITCH_STATION_STRLATLON))));
			stationList.add(bItem);
		}
		cursor.close();
		return stationList;
	}

	// 添加枢纽路线查询历史
	public void saveSwitchRoute(BusRouteDetailModel busSwitchRoute,
			String start, String target) {
		// 实例化新行数据
		ContentValues content = new ContentValues();
		// 添加键值对
		content.put(DatabaseHelper.SWITCH_ROUTE_START, start);
		// start and target come from the caller, not from the route model; together with the
		// detail text they form the key that deleteSwitchRoute and isSwitchRouteStored match on.
		content.put(DatabaseHelper.SWITCH_ROUTE_TARGET, target);
		content.put(DatabaseHelper.SWITCH_ROUTE_TIME, busSwitchRoute.getTime());
		content.put(DatabaseHelper.SWITCH_ROUTE_DETAIL,
				busSwitchRoute.getDetail());
		content.put(DatabaseHelper.SWITCH_ROUTE_CONTENT,
				busSwitchRoute.getRouteContent());
		content.put(DatabaseHelper.SWITCH_ROUTE_STARTPOINT,
				busSwitchRoute.getStartPoint());
		content.put(DatabaseHelper.SWITCH_ROUTE_TARGETPOINT,
				busSwitchRoute.getTargetPoint());
		// Joins the step list with "@@" between items and none after the last: ["A","B","C"]
		// becomes "A@@B@@C", a single step is stored as itself, and an empty list is stored as "".
		String steps = "";
		// getSteps() must return a list, since size() and get() are called on it.
		for (int k = 0, size = busSwitchRoute.getSteps().size(); k < size; k++) {
			String step = busSwitchRoute.getSteps().get(k);
			steps += step;
			if (k != size - 1) {
				steps += "@@";
			}
		}
		content.put(DatabaseHelper.SWITCH_ROUTE_STEPS, steps);
		// 在表中添加新的一行数据
		dataBase.insert(DatabaseHelper.TABLE_SWITCH_ROUTE, null, content);
	}

	// 删除指定的枢纽路线查询历史记录
	public boolean deleteSwitchRoute(BusRouteDetailModel busSwitchRoute,
			String start, String target) {
		// A row matches only when start, target and detail all equal the given values, and every
		// such row is removed.
		return dataBase.delete(DatabaseHelper.TABLE_SWITCH_ROUTE,
				DatabaseHelper.SWITCH_ROUTE_START + "=?"
						+ " and " + DatabaseHelper.SWITCH_ROUTE_TARGET + "=?"
						+ " and " + DatabaseHelper.SWITCH_ROUTE_DETAIL + "=?",
				new String[] { String.valueOf(start), String.valueOf(target),
						String.valueOf(busSwitchRoute.getDetail()) }) > 0;

	}

	// 判断表中是否含有此条枢纽路线查询历史
	public boolean isSwitchRouteStored(BusRouteDetailModel busSwitchRoute,
			String start, String target) {
		Cursor mCursor = null;
		try {
			// Uses the same three-column key as deleteSwitchRoute.
			mCursor = dataBase.query(true, DatabaseHelper.TABLE_SWITCH_ROUTE,
					null, DatabaseHelper.SWITCH_ROUTE_START + "=?"
							+ " and " + DatabaseHelper.SWITCH_ROUTE_TARGET + "=?"
							+ " and " + DatabaseHelper.SWITCH_ROUTE_DETAIL + "=?",
					new String[] { String.valueOf(start), String.valueOf(target),
							String.valueOf(busSwitchRoute.getDetail()) },
					null, null, null, null);
			if (mCursor == null) {
				return false;
			}
			return mCursor.getCount() > 0 ? true : false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
	}

	// 获取所有的枢纽路线
	public ArrayList<BusRouteDetailModel> getAllSwitchRoutes() {
		ArrayList<BusRouteDetailModel> routeList = new ArrayList<BusRouteDetailModel>();
		BusRouteDetailModel bItem;
		String sql = "SELECT * FROM " + DatabaseHelper.TABLE_SWITCH_ROUTE;
		Cursor cursor = dataBase.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			bItem = new BusRouteDetailModel();
			// start and target are read back from their own columns and set on the model, which
			// the save path took as separate arguments.
			bItem.setStart((cursor.getString(cursor
					.getColumnIndex(DatabaseHelper.SWITCH_ROUTE_START))));
			bItem.setTarget((cursor.getString(cursor
					.getColumnIndex(DatabaseHelper.SWITCH_ROUTE_TARGET))));
			bItem.setTime((cursor.getString(cursor
					.getColumnIndex(DatabaseHelper.SWITCH_ROUTE_TIME))));
			bItem.setDetail((cursor.getString(cursor
					.getColumnIndex(DatabaseHelper.SWITCH_ROUTE_DETAIL))));
			bItem.setRouteContent((cursor.getString(cursor
					.getColumnIndex(DatabaseHelper.SWITCH_ROUTE_CONTENT))));
			bItem.setStartPoint((cursor.getString(cursor
					.getColumnIndex(DatabaseHelper.SWITCH_ROUTE_STARTPOINT))));
			bItem.setTargetPoint((cursor.getString(cursor
					.getColumnIndex(DatabaseHelper.SWITCH_ROUTE_TARGETPOINT))));
			String strSteps = (cursor.getString(cursor
					.getColumnIndex(DatabaseHelper.SWITCH_ROUTE_STEPS)));
			// Reverses the join in saveSwitchRoute, so "A@@B@@C" gives three steps; String.split
			// drops trailing empty pieces and returns the whole input when there is no match, so a
			// stored "" comes back as one empty step and a step that itself contains "@@" comes
			// back as two.
			String[] stepArray = strSteps.split("@@");
			List<String> tmp = new ArrayList<String>();
			for (int k = 0; k < stepArray.length; k++) {
				tmp.add(stepArray[k]);
			}
			bItem.setSteps(tmp);
			routeList.add(bItem);
		}
		cursor.close();
		// Routes are in table order, each with its steps rebuilt as a new list.
		return routeList;
	}

}
