/*
 * Supplies a ListView with one row per nearby bus line, showing its name, how far the next bus is
 * and a station description. The constructor resolves three text colours once; getView then picks
 * a colour, a status text and the visibility of a second label from the model's distance string.
 * Rows are recycled through a holder kept in each row's tag. Every branch sets the text, the
 * colour and the state2 visibility, so a reused row never keeps the status of its previous
 * position.
 */
package com.dortazo.wxhf.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.bus.model.BusLineNearbyModel;

import java.util.ArrayList;

/**
 * 附近线路适配器
 */
public class BusLineNearbyAdapter extends BaseAdapter {

	private ArrayList<BusLineNearbyModel> busLineList;
	private LayoutInflater inflater;
	/**
	 * Resolved once in the constructor so that getView does no resource lookups while scrolling.
	 */
	private int colorBlue;
	private int colorOrange;
	private int colorGray;

	public BusLineNearbyAdapter(ArrayList<BusLineNearbyModel> busLineNearbyList,
			Context mcontext) {
		this.busLineList = busLineNearbyList;
		colorBlue=mcontext.getResources().getColor(R.color.bus_fav_near_font_state_blue);
		colorOrange=mcontext.getResources().getColor(R.color.bus_fav_near_font_state_orange);
		colorGray=mcontext.getResources().getColor(R.color.bus_fav_near_font_state_gray);
				
		inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return busLineList.size();
	}

	@Override
	public Object getItem(int position) {
		return busLineList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusStoreViewHolder busStoreViewHolder;
		if (convertView == null) {// 解决listview滚动时内存占用过大问题
			convertView = inflater.inflate(R.layout.bus_line_nearby_list_item,
					null);
			busStoreViewHolder = new BusStoreViewHolder();

			busStoreViewHolder.lineName = (TextView) convertView
					.findViewById(R.id.bus_line_nearby_list_item_name);
			busStoreViewHolder.distance = (TextView) convertView
					.findViewById(R.id.bus_line_nearby_list_item_state1);
			busStoreViewHolder.state2 = (TextView) convertView
					.findViewById(R.id.bus_line_nearby_list_item_state2);
			busStoreViewHolder.discription = (TextView) convertView
					.findViewById(R.id.bus_line_nearby_list_item_discription);

			convertView.setTag(busStoreViewHolder);
		} else {
			busStoreViewHolder = (BusStoreViewHolder) convertView.getTag();

		}
		BusLineNearbyModel busLineNearbyModel = (BusLineNearbyModel) getItem(position);
		busStoreViewHolder.lineName.setText(busLineNearbyModel.getLName());
		
		// -99 marks a missing or empty distance and is kept apart from -1, which the code treats
		// as its own case below.
		int dis = -99;
		if(busLineNearbyModel.getDistince()!=null && !"".equals(busLineNearbyModel.getDistince())){
		 	dis = Integer.parseInt(busLineNearbyModel.getDistince());
		}
		// A positive count, for example "4", shows "4站" in blue and reveals the second label.
		if(dis>0){
			busStoreViewHolder.state2.setVisibility(View.VISIBLE);
			busStoreViewHolder.distance.setText(busLineNearbyModel.getDistince()+"站");
			busStoreViewHolder.distance.setTextColor(colorBlue);
		}else if(dis ==0){
			// INVISIBLE rather than GONE keeps the label's space, so the row layout does not shift
			// between states.
			busStoreViewHolder.state2.setVisibility(View.INVISIBLE);
			busStoreViewHolder.distance.setText("即将进站");
			busStoreViewHolder.distance.setTextColor(colorOrange);
		}else if(dis == -1){
			busStoreViewHolder.state2.setVisibility(View.INVISIBLE);
			busStoreViewHolder.distance.setText("暂未发车");
			busStoreViewHolder.distance.setTextColor(colorGray);
		}else{
			busStoreViewHolder.state2.setVisibility(View.INVISIBLE);
			busStoreViewHolder.distance.setText("");
			busStoreViewHolder.distance.setTextColor(colorGray);
		}
		// Set on every call, so recycled rows always show this item's text.
		busStoreViewHolder.discription
				.setText(busLineNearbyModel.getVicinity_station_info());

		return convertView;
	}

	/**
	 * ViewHolder辅助类,用以储存我们需要的各个控件的数据
	 * 
	 */
	private static class BusStoreViewHolder {
		private TextView lineName;
		private TextView distance;
		private TextView state2;
		private TextView discription;
	}

}
