/*
 * Reads a server reply into one entity that carries either the first row's FIELDS1 value on
 * success or the server's error text from the other key on failure.
 */
package com.dortazo.wxhf.busticket.data;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusPayEntity
{
	//订单流水号FIELDS1
	private String routeNubmer;
	private String errorMessage;
	
	public String getRouteNubmer()
	{
		return routeNubmer;
	}
	
	public void setRouteNubmer(String routeNubmer)
	{
		this.routeNubmer = routeNubmer;
	}
	
	public String getErrorMessage()
	{
		return errorMessage;
	}
	
	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}
	
	public static BusPayEntity convertToEntity(String str)
	{
		// Stays null when success is 0 but msg is empty, or when any JSON read fails, so callers
		// must check for null as well as for an error message.
		BusPayEntity model = null;
		try
		{
			JSONObject result = new JSONObject(str);
			int errorCode = result.getInt("success");
			if (errorCode == 0)
			{
				JSONArray array = result.getJSONArray("msg");
				if (array.length() > 0)
				{
					JSONObject obj = (JSONObject) array.opt(0);
					model = new BusPayEntity();
					//订单流水号FIELDS1
					model.setRouteNubmer(obj.getString("FIELDS1"));
				}
			}
			else
			{
				String msg = result.getString("other");
				model = new BusPayEntity();
				model.setErrorMessage(msg);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			Log.e("tickets", e.getLocalizedMessage());
		}
		return model;
	}
}
