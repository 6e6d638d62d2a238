/*
 * Fills list rows from a list of nearby bus stations. The first line shows the station name plus
 * extra station info, and the second shows the lines serving it. The caller's list is used
 * directly, and rows are recycled through a holder stored in each row's tag.
 */
package com.dortazo.wxhf.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.bus.model.BusStationNearbyModel;

import java.util.ArrayList;

public class BusStationNearbyAdapter extends BaseAdapter {

	private ArrayList<BusStationNearbyModel> busStationNearbyList;
	private LayoutInflater inflater;
	public BusStationNearbyAdapter(ArrayList<BusStationNearbyModel> list,Context context) {
		busStationNearbyList = list;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return busStationNearbyList.size();
	}

	@Override
	public Object getItem(int position) {
		return busStationNearbyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index serves as the id, so ids change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusStoreViewHolder viewholder;
		// Only a freshly inflated row needs its views looked up; recycled rows carry them in the
		// holder.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.bus_station_nearby_list_item, null);
			viewholder = new BusStoreViewHolder();
			viewholder.stationName = (TextView)convertView.findViewById(R.id.bus_station_nearby_list_item_name);
			viewholder.discription = (TextView)convertView.findViewById(R.id.bus_station_nearby_list_item_discription);
			convertView.setTag(viewholder);
		}else {
			viewholder = (BusStoreViewHolder)convertView.getTag();
		}
		
		final BusStationNearbyModel busStationNearbyModel = (BusStationNearbyModel)getItem(position);
		// The two strings are joined with no separator, e.g. "X" and "Y" become "XY".
		viewholder.stationName.setText(busStationNearbyModel.getSName()+busStationNearbyModel.getSname_info());
		// Each text is set on every call, so a reused row never keeps the previous station's
		// values.
		viewholder.discription.setText(busStationNearbyModel.getLines_info());
		return convertView;
	}
	private static class BusStoreViewHolder{
		private TextView stationName;
		private TextView discription;
	}

}
