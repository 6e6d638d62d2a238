/*
 * Renders bus station search results as list rows with three texts: the station name, a bracketed
 * position, and a section followed by its canton in brackets. Rows are inflated once and then
 * recycled, with a holder kept in the tag to avoid repeated view lookups. The caller's list backs
 * the adapter, so its size and contents decide what is shown.
 */
package com.dortazo.wxhf.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.bus.model.BusStationModel;

import java.util.ArrayList;

public class BusStationSearchAdapter extends BaseAdapter {

	private ArrayList<BusStationModel> busStationList;
	private LayoutInflater inflater;
	public BusStationSearchAdapter(ArrayList<BusStationModel> list ,Context context) {
		busStationList = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	@Override
	public int getCount() {
		return busStationList.size();
	}

	@Override
	public Object getItem(int position) {
		return busStationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, not anything taken from the model.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusStationSearchViewHolder viewholder;
		// Only new rows are inflated and have their three views cached; reused rows read the
		// holder from the tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.bus_search_station_result, null);
			viewholder = new BusStationSearchViewHolder();
			viewholder.title = (TextView)convertView.findViewById(R.id.bus_search_station_result_list_title);
			viewholder.postionText = (TextView)convertView.findViewById(R.id.bus_search_station_result_list_posotion_text);
			viewholder.busText = (TextView)convertView.findViewById(R.id.bus_search_station_result_list_bus_text);
			convertView.setTag(viewholder);
		}else {
			viewholder = (BusStationSearchViewHolder)convertView.getTag();
		}
		
		final BusStationModel busStationModel = (BusStationModel)getItem(position);
		viewholder.title.setText(busStationModel.getSName());
		// Address and direction are joined unseparated inside brackets, e.g. "A" and "B" give
		// "(AB)".
		viewholder.postionText.setText("("+busStationModel.getAddress()+busStationModel.getDirect()+")");
		// Produces section then canton in brackets, e.g. "S" and "C" give "S(C)".
		viewholder.busText.setText(busStationModel.getSect()+"("+busStationModel.getCanton()+")");
		return convertView;
	}
	/**
	 * A non-static inner class, so each holder keeps an implicit reference to its adapter.
	 */
	class BusStationSearchViewHolder{
		private TextView title;
		private TextView postionText;
		private TextView busText;
	}

}
