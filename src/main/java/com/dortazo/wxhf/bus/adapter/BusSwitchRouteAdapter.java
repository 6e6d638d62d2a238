/*
 * Backs a list view of transfer plans. getCount and getItem read straight from the list given to
 * the constructor, so the caller owns that list and must call notifyDataSetChanged after changing
 * it. getView reuses a recycled row when one is passed in and fills two text fields from the plan
 * at that position.
 */
package com.dortazo.wxhf.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.bus.model.BusRouteDetailModel;

import java.util.ArrayList;

/**
 * 换乘方案列表：每行为方案的线路（以"换乘"相连）及其描述
 */
public class BusSwitchRouteAdapter extends BaseAdapter {

	private ArrayList<BusRouteDetailModel> busSwitchRouteList;
	private LayoutInflater inflater;

	public BusSwitchRouteAdapter(ArrayList<BusRouteDetailModel> list, Context context) {
		busSwitchRouteList = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return busSwitchRouteList.size();
	}

	@Override
	public Object getItem(int position) {
		return busSwitchRouteList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null parent, so layout params declared on the row's root element are
			// not applied.
			convertView = inflater.inflate(R.layout.bus_switch_route_list_item, null);
		}
		// getRouteContent must not be null. Each underscore becomes the transfer word, so "A_B_C"
		// shows as "A 换乘 B 换乘 C".
		BusRouteDetailModel model = (BusRouteDetailModel) getItem(position);
		((TextView) convertView.findViewById(R.id.bus_switch_route_list_item_name))
				.setText(model.getRouteContent().replace("_", " 换乘 "));
		((TextView) convertView.findViewById(R.id.bus_switch_route_list_item_detail))
				.setText(model.getDetail());
		return convertView;
	}
}
