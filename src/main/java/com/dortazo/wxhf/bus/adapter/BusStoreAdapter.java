/*
 * Shows saved bus items in one list, where each item is either a station or a line, chosen by the
 * model's category. Stations get a plain title and a station icon; lines get the title with a
 * suffix, a tab, the start and end stations, and a bus icon. Rows are recycled through a holder in
 * the view tag, and the caller's list backs the adapter.
 */
package com.dortazo.wxhf.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.bus.model.BusStoreModel;

import java.util.ArrayList;

public class BusStoreAdapter extends BaseAdapter {

	private ArrayList<BusStoreModel> busStoreList;
	private LayoutInflater inflater;
	/**
	 * Only a category equal to 1 counts as a station; every other value falls into the line
	 * branch.
	 */
	private final int CATEGORY_STATION=1;
	public BusStoreAdapter(ArrayList<BusStoreModel> list ,Context context) {
		busStoreList = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	@Override
	public int getCount() {
		return busStoreList.size();
	}

	@Override
	public Object getItem(int position) {
		return busStoreList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusStoreViewHolder viewholder;
		if(convertView == null){
			// New rows are inflated once, and their title and image views are cached in a holder
			// on the tag.
			convertView = inflater.inflate(R.layout.bus_store_list, null);
			viewholder = new BusStoreViewHolder();
			viewholder.title = (TextView)convertView.findViewById(R.id.bus_store_title);
			viewholder.pic = (ImageView)convertView.findViewById(R.id.bus_store_list_image);
			convertView.setTag(viewholder);
		}else {
			viewholder = (BusStoreViewHolder)convertView.getTag();
		}
		
		// Here the name refers to this row's model, not to the list field.
		final BusStoreModel busStoreList = (BusStoreModel)getItem(position);
		// Stations show only their name; lines show line number plus start/end stations
		if (busStoreList.getCategoty()==CATEGORY_STATION) {
			viewholder.title.setText(busStoreList.getTitle());
			// Both branches set the icon, so a recycled row never keeps the other kind's image.
			viewholder.pic.setBackgroundResource(R.drawable.bus_ico_buspoint_on);
		}else{
			// For example, title "12" and start-end "X-Y" give "12路", a tab, then "X-Y".
			viewholder.title.setText(busStoreList.getTitle()+"路\t"+busStoreList.getStartEndStation());
			viewholder.pic.setBackgroundResource(R.drawable.bus_ico_bus);
		}
		return convertView;
	}
	static class BusStoreViewHolder{
		private TextView title;
		private ImageView pic;
	}

}
