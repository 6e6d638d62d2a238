/*
 * Binds a list of favourite bus stations to list rows, each row showing the station name and its
 * address. The adapter reads the caller's list directly, not a copy, so the count and items follow
 * whatever that list holds when the list view asks. getView reuses recycled rows through a holder
 * kept in the view tag.
 */
package com.dortazo.wxhf.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.bus.model.BusStationFavModel;

import java.util.ArrayList;

public class BusStationFavAdapter extends BaseAdapter {

	private ArrayList<BusStationFavModel> busStationFavList;
	private LayoutInflater inflater;
	public BusStationFavAdapter(ArrayList<BusStationFavModel> list,Context context) {
		busStationFavList = list;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return busStationFavList.size();
	}

	@Override
	public Object getItem(int position) {
		return busStationFavList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row index, so an id names a position rather than a particular station.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusStoreViewHolder viewholder;
		// No recycled row is available: inflate once and cache both text views in a holder on the
		// tag, so reused rows skip findViewById.
		if(convertView == null){
			// With a null parent the layout is inflated unattached, and the root's XML layout
			// params are not resolved against the list.
			convertView = inflater.inflate(R.layout.bus_station_fav_list_item, null);
			viewholder = new BusStoreViewHolder();
			viewholder.stationName = (TextView)convertView.findViewById(R.id.bus_station_fav_list_item_name);
			viewholder.discription = (TextView)convertView.findViewById(R.id.bus_station_fav_list_item_startstation);
			convertView.setTag(viewholder);
		}else {
			// Any recycled row was built by the branch above, so its tag is this holder type.
			viewholder = (BusStoreViewHolder)convertView.getTag();
		}
		
		final BusStationFavModel busStationFavModel = (BusStationFavModel)getItem(position);
		viewholder.stationName.setText(busStationFavModel.getSName());
		viewholder.discription.setText(busStationFavModel.getAddress());
		return convertView;
	}
	private static class BusStoreViewHolder{
		private TextView stationName;
		private TextView discription;
	}

}
