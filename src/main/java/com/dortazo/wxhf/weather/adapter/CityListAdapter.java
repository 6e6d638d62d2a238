/*
 * Turns a list of WeatherModel into rows, each showing the city name, an icon for the first
 * forecast entry's weather code, and a "low°~high°" range. It keeps the very list reference it is
 * given, so the owner changes that list and then calls notifyDataSetChanged.
 */
package com.dortazo.wxhf.weather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.weather.model.WeatherModel;

import java.util.ArrayList;

public class CityListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<WeatherModel> cityModelList;
	/**
	 * 23 icons, indexed directly by weather codes 0 through 22.
	 */
	private static final int[] SMALL_PICS = { R.drawable.weather_statue_small0,
			R.drawable.weather_statue_small1, R.drawable.weather_statue_small2,
			R.drawable.weather_statue_small3, R.drawable.weather_statue_small4,
			R.drawable.weather_statue_small5, R.drawable.weather_statue_small6,
			R.drawable.weather_statue_small7, R.drawable.weather_statue_small8,
			R.drawable.weather_statue_small9,
			R.drawable.weather_statue_small10,
			R.drawable.weather_statue_small11,
			R.drawable.weather_statue_small12,
			R.drawable.weather_statue_small13,
			R.drawable.weather_statue_small14,
			R.drawable.weather_statue_small15,
			R.drawable.weather_statue_small16,
			R.drawable.weather_statue_small17,
			R.drawable.weather_statue_small18,
			R.drawable.weather_statue_small19,
			R.drawable.weather_statue_small20,
			R.drawable.weather_statue_small21,
			R.drawable.weather_statue_small22 };

	public CityListAdapter(ArrayList<WeatherModel> cityModels, Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.cityModelList = cityModels;
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty list.
		return cityModelList == null ? 0 : cityModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return cityModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused.
		View view = inflater.inflate(R.layout.weather_settings_list_item, null);
		TextView cityNameTextView = (TextView) view
				.findViewById(R.id.city_name);
		cityNameTextView.setText(cityModelList.get(position).getCityname());
		// Reads only the first forecast entry, so each model needs a non-empty future list whose
		// code parses as an int, or this throws.
		int code = Integer.parseInt(cityModelList.get(position).getFuture()
				.get(0).getCode());
		// Codes above the table's range fall back to icon 0, e.g. code 30 shows icon 0.
		if (code > 22)
			code = 0;
		ImageView cityCode = (ImageView) view.findViewById(R.id.weather_code);
		cityCode.setImageResource(SMALL_PICS[code]);
		TextView city_degree = (TextView) view.findViewById(R.id.city_degree);
		// For example, low "3" and high "12" are shown as "3°~12°".
		city_degree.setText(cityModelList.get(position).getFuture().get(0)
				.getLow()
				+ "°~"
				+ cityModelList.get(position).getFuture().get(0).getHigh()
				+ "°");
		return view;
	}
}
