/*
 * Converts lists of areas, each with its stations, between two JSON shapes: a server reply with
 * positional FIELDS keys, and a cache array that this class both writes and reads back.
 * convertToList reads only each area's code and name and leaves its station list empty, while
 * ToJsonCacheString and loadCacheToList round-trip areas together with their stations.
 */
package com.dortazo.wxhf.busticket.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class AreaEntity
{
	
	private String areaCode;
	private String areaName;
	
	/**
	 * Final and returned directly by getStations, so the list is shared: callers, including
	 * loadCacheToList, add stations to it in place.
	 */
	private final List<AreaStationEntity> stations = new ArrayList<AreaStationEntity>();
	
	public String getAreaCode()
	{
		return areaCode;
	}
	
	public void setAreaCode(String areaCode)
	{
		this.areaCode = areaCode;
	}
	
	public String getAreaName()
	{
		return areaName;
	}
	
	public void setAreaName(String areaName)
	{
		this.areaName = areaName;
	}
	
	public List<AreaStationEntity> getStations()
	{
		return stations;
	}
	
	public static List<AreaEntity> convertToList(String str)
	{
		List<AreaEntity> li = new ArrayList<AreaEntity>();
		try
		{
			JSONObject result = new JSONObject(str);
			int errorCode = result.getInt("success");
			// Any success value other than 0 yields an empty list rather than an error.
			if (errorCode == 0)
			{
				JSONArray array = result.getJSONArray("msg");
				for (int i = 0; i < array.length(); i++)
				{
					JSONObject obj = (JSONObject) array.opt(i);
					AreaEntity model = new AreaEntity();
					model.setAreaCode(obj.getString("FIELDS1"));
					model.setAreaName(obj.getString("FIELDS2"));
					li.add(model);
				}
			}
		}
		catch (JSONException e)
		{
			// A malformed reply stops parsing, and the areas already added are still returned.
			e.printStackTrace();
		}
		return li;
	}
	
	public static List<AreaEntity> loadCacheToList(String str)
	{
		List<AreaEntity> li = new ArrayList<AreaEntity>();
		try
		{
			JSONArray array = new JSONArray(str);
			for (int i = 0; i < array.length(); i++)
			{
				JSONObject obj = (JSONObject) array.opt(i);
				AreaEntity model = new AreaEntity();
				
				model.setAreaCode(obj.getString("areaCode"));
				model.setAreaName(obj.getString("areaName"));
				
				JSONArray stationArray = obj.getJSONArray("station");
				for (int j = 0; j < stationArray.length(); j++)
				{
					JSONObject obj1 = (JSONObject) stationArray.opt(j);
					AreaStationEntity station = new AreaStationEntity();
					// Station area codes are not written to the cache, so each one is restored
					// from its parent area here.
					station.setAreaCode(model.getAreaCode());
					station.setStationCode(obj1.getString("stationCode"));
					station.setStationName(obj1.getString("stationName"));
					
					model.getStations().add(station);
				}
				li.add(model);
			}
		}
		catch (JSONException e)
		{
			// As with the server reply, a cache that fails to parse returns only the areas
			// completed before the failure.
			e.printStackTrace();
		}
		return li;
	}
	
	public static String ToJsonCacheString(List<AreaEntity> models)
	{
		try
		{
			JSONStringer js = new JSONStringer();
			js.array();
			for (AreaEntity area : models)
			{
				js.object();
				js.key("areaCode").value(area.getAreaCode());
				js.key("areaName").value(area.getAreaName());
				
				js.key("station");
				js.array();
				for (AreaStationEntity station : area.getStations())
				{
					js.object();
					js.key("stationCode").value(station.getStationCode());
					js.key("stationName").value(station.getStationName());
					js.endObject();
				}
				js.endArray();
				
				js.endObject();
			}
			js.endArray();
			return js.toString();
		}
		catch (JSONException e)
		{
			// Unlike the two readers, writing does not swallow JSON errors but rethrows them
			// unchecked.
			throw new RuntimeException(e);
		}
		
	}
	
}
