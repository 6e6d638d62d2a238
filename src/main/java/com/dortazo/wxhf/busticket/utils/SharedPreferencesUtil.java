/*
 * Reads and writes strings and string lists in the private "data" preferences file, storing a list
 * as one string in which each entry is followed by '#'.
 */
package com.dortazo.wxhf.busticket.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SharedPreferencesUtil
{
	public static List<String> getStringArray(Context mContext, String key)
	{
		String regularEx = "#";
		SharedPreferences settings = mContext.getSharedPreferences("data", 0);
		String values = settings.getString(key, "");
		// For "a#b#" the split gives "a" and "b". A missing key reads as "", which splits into one
		// empty piece, so the length check returns an empty list.
		String[] str = values.split(regularEx);
		ArrayList<String> rel = new ArrayList<String>();
		for(String s : str)
		{
			if(s.length() > 0)
			{
				rel.add(s);
			}
		}
		return rel;
	}
	
	public static void setStringArray(Context mContext, String key, Set<String> values)
	{
		String regularEx = "#";
		String str = "";
		SharedPreferences settings = mContext.getSharedPreferences("data", 0);
		// A null or empty set writes nothing and keeps the stored list. Entries are joined in the
		// set's iteration order.
		if(null != values && !values.isEmpty())
		{
			// values are stored as one '#'-separated string
			for(String value : values)
			{
				if(value.length() > 0)
				{
					str += value;
					str += regularEx;
				}
			}
			SharedPreferences.Editor et = settings.edit();
			et.putString(key, str);
			et.commit();
		}
	}
	
	public static String getString(Context mContext, String key)
	{
		SharedPreferences settings = mContext.getSharedPreferences("data", 0);
		return settings.getString(key, "");
	}
	
	public static void setString(Context mContext, String key, String values)
	{
		SharedPreferences settings = mContext.getSharedPreferences("data", 0);
		// Null or empty values are skipped, so any earlier value under the key stays in place.
		if(null != values && values.length() > 0)
		{
			SharedPreferences.Editor et = settings.edit();
			et.putString(key, values);
			et.commit();
		}
	}
}
