/*
 * Supplies a ListView with one row per nearby bus station, each showing the station name and its
 * distance in metres. getView inflates a row only when the list passes no recycled view; it caches
 * the two TextViews in a holder set as the row's tag and reads them back on reuse. Both texts are
 * overwritten on every call, so recycled rows show only the current item. The adapter keeps the
 * caller's list rather than a copy, so the row count follows that list.
 */
package com.dortazo.wxhf.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.bus.model.BusNearbyStationModel;

import java.util.ArrayList;

public class BusNearbyStationAdapter extends BaseAdapter {

	private ArrayList<BusNearbyStationModel> busStationDetailList;
	private LayoutInflater inflater;

	public BusNearbyStationAdapter(ArrayList<BusNearbyStationModel> busStationDetailList,
			Context mcontext) {
		this.busStationDetailList = busStationDetailList;
		// Obtained once from the context; each new row is inflated through it.
		inflater = (LayoutInflater)mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return busStationDetailList.size();
	}

	@Override
	public Object getItem(int position) {
		return busStationDetailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is returned as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusStationDetailViewHolder busStationDetailViewHolder;
		if (convertView == null) {// 解决listview滚动时内存占用过大问题
			convertView = inflater.inflate(R.layout.bus_nearby_station_layout, null);
			busStationDetailViewHolder = new BusStationDetailViewHolder();
			
			busStationDetailViewHolder.stationName = (TextView) convertView
					.findViewById(R.id.bus_nearby_station_name);
			busStationDetailViewHolder.stationDistance = (TextView) convertView
					.findViewById(R.id.bus_nearby_station_distance);
			
			// Recycled rows rely on this tag being present to skip the findViewById calls.
			convertView.setTag(busStationDetailViewHolder);
		} else {
			busStationDetailViewHolder = (BusStationDetailViewHolder) convertView
					.getTag();
		}
		BusNearbyStationModel busStationDetailModel = (BusNearbyStationModel) getItem(position);
		
		busStationDetailViewHolder.stationName.setText(busStationDetailModel.getName());
		// The distance is shown as given with a "米" unit appended, so 350 shows as "350米".
		busStationDetailViewHolder.stationDistance.setText(busStationDetailModel.getDistance()+"米");
		
		return convertView;
	}

	/**
	 * ViewHolder辅助类,用以储存我们需要的各个控件的数据
	 * 
	 */
	class BusStationDetailViewHolder {
		/**
		 * Filled only when a row is inflated.
		 */
		private TextView stationName;
		private TextView stationDistance;
	}


}
