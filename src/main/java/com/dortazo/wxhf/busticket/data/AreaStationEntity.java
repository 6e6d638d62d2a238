/*
 * Holds one station row and turns the station query reply into a list of them. convertToList never
 * throws a JSONException and never returns null, so callers cannot tell a failed reply from an
 * empty one.
 */
package com.dortazo.wxhf.busticket.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区中的车站：地区代码、车站代码、车站名称
 */
public class AreaStationEntity {
	private String areaCode;
	private String stationCode;
	private String stationName;

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getStationCode() {
		return stationCode;
	}

	public void setStationCode(String stationCode) {
		this.stationCode = stationCode;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	/**
	 * 解析车站查询的返回：{"success":0,"msg":[{"FIELDS1":地区代码,"FIELDS2":车站代码,"FIELDS3":车站名称}]}；
	 * success 非 0 或无法解析时为空列表
	 */
	public static List<AreaStationEntity> convertToList(String str) {
		// Created before parsing, so every failure path still returns this list, empty or partly
		// filled.
		List<AreaStationEntity> li = new ArrayList<AreaStationEntity>();
		try {
			JSONObject result = new JSONObject(str);
			// getInt throws when success is missing or not numeric. The catch below then returns
			// the empty list.
			if (result.getInt("success") == 0) {
				JSONArray array = result.getJSONArray("msg");
				for (int i = 0; i < array.length(); i++) {
					// getJSONObject and getString throw on a non-object row or a missing key. That
					// ends the loop, and rows added before the bad one stay in the returned list.
					JSONObject obj = array.getJSONObject(i);
					AreaStationEntity station = new AreaStationEntity();
					station.setAreaCode(obj.getString("FIELDS1"));
					station.setStationCode(obj.getString("FIELDS2"));
					station.setStationName(obj.getString("FIELDS3"));
					li.add(station);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return li;
	}
}
