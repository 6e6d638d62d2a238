/*
 * Feeds a list view from a JSONArray of disclosure objects, with one row per element showing its
 * "content" text cut to 20 characters. Row ids come from each element's "disclosure_id". setData
 * swaps the backing array but does not notify the view.
 */
package com.dortazo.wxhf.personInfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxhf.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfoDisclosureAdapter extends BaseAdapter {
	private JSONArray list;

	private LayoutInflater inflater;

	public PersonInfoDisclosureAdapter(Context context, JSONArray list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.length();
	}

	@Override
	public Object getItem(int position) {
		Object object = null;

		try {
			// JSONArray.get throws for a missing index, and in that case null is returned.
			object = list.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object;
	}

	@Override
	public long getItemId(int position) {
		long index = 0;

		try {
			JSONObject postSet = list.getJSONObject(position);
			// An element without "disclosure_id" gets the id 0.
			index = postSet.getLong("disclosure_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call, and convertView is not reused.
		View layout = inflater.inflate(R.layout.disclosure_list_item,null);

		TextView tv = (TextView) layout.findViewById(R.id.content);

		try {
			JSONObject infoSet = list.getJSONObject(position);

			String conTent = infoSet.getString("content");


			// For example, 25 characters become the first 20 plus "...", while exactly 20
			// characters show unchanged.
			if(conTent.length()>20){

				conTent = conTent.substring(0, 20)+"...";
				tv.setText(conTent);
			}else{
				tv.setText(conTent);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return layout;
	}

	/**
	 * The caller must call notifyDataSetChanged afterwards for the list to redraw.
	 */
	public void setData(JSONArray list) {
		this.list = list;
	}

}
