/*
 * Supplies a ListView with the bus lines that serve one station, showing the line name, how far
 * the next bus is and the line's direction. The constructor resolves three status colours once,
 * and getView maps the model's distance string to a status text, a colour and the visibility of a
 * second label. Rows are recycled through a holder kept in the tag. Each branch sets all three of
 * these values, so a reused row never keeps the state of its previous position.
 */
package com.dortazo.wxhf.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.bus.model.BusStationDetailModel;

import java.util.ArrayList;

/**
 * 站点详情适配器
 */
public class BusStationDetailAdapter extends BaseAdapter {

	/**
	 * The caller's list, held directly; getCount and getItem read it on every call.
	 */
	private ArrayList<BusStationDetailModel> busStationList;
	private LayoutInflater inflater;
	/**
	 * Resolved once so that scrolling does not repeat the resource lookups.
	 */
	private int colorBlue;
	private int colorOrange;
	private int colorGray;

	public BusStationDetailAdapter(ArrayList<BusStationDetailModel> busStationNearbyList,
			Context mcontext) {
		this.busStationList = busStationNearbyList;
		colorBlue=mcontext.getResources().getColor(R.color.bus_fav_near_font_state_blue);
		colorOrange=mcontext.getResources().getColor(R.color.bus_fav_near_font_state_orange);
		colorGray=mcontext.getResources().getColor(R.color.bus_fav_near_font_state_gray);
				
		inflater = (LayoutInflater) mcontext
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
		// The position serves as the id, so ids move when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusStoreViewHolder busStoreViewHolder;
		if (convertView == null) {// 解决listview滚动时内存占用过大问题
			convertView = inflater.inflate(R.layout.bus_station_detail_list_item, null);
			busStoreViewHolder = new BusStoreViewHolder();

			busStoreViewHolder.name = (TextView) convertView
					.findViewById(R.id.bus_station_detail_list_item_name);
			busStoreViewHolder.distance = (TextView) convertView
					.findViewById(R.id.bus_station_detail_list_item_state1);
			busStoreViewHolder.state2 = (TextView) convertView
					.findViewById(R.id.bus_station_detail_list_item_state2);
			busStoreViewHolder.discription = (TextView) convertView
					.findViewById(R.id.bus_station_detail_list_item_discription);

			convertView.setTag(busStoreViewHolder);
		} else {
			busStoreViewHolder = (BusStoreViewHolder) convertView.getTag();
		}
		
		BusStationDetailModel model = (BusStationDetailModel) getItem(position);
		busStoreViewHolder.name
				.setText(model.getLName());
		
		// -99 stays only when the distance string is empty, which sends the row to the blank final
		// branch.
		int distance = -99;
		if(!"".equals(model.getDistince())){
			distance = Integer.parseInt(model.getDistince());
		}
		
		// A positive count such as "2" shows "2站" in blue and makes the second label visible.
		if(distance>0){
			busStoreViewHolder.state2.setVisibility(View.VISIBLE);
			busStoreViewHolder.distance.setText(model.getDistince()+"站");
			busStoreViewHolder.distance.setTextColor(colorBlue);
		}else if(distance ==0){
			busStoreViewHolder.state2.setVisibility(View.INVISIBLE);
			busStoreViewHolder.distance.setText("即将进站");
			busStoreViewHolder.distance.setTextColor(colorOrange);
		}else if(distance == -1){
			busStoreViewHolder.state2.setVisibility(View.INVISIBLE);
			busStoreViewHolder.distance.setText("暂未发车");
			busStoreViewHolder.distance.setTextColor(colorGray);
		}else{
			busStoreViewHolder.state2.setVisibility(View.INVISIBLE);
			busStoreViewHolder.distance.setText("");
			busStoreViewHolder.distance.setTextColor(colorGray);
		}
		// The direction is set on every call, so recycled rows always show this line's direction.
		busStoreViewHolder.discription.setText(model
				.getLDirection());

		return convertView;
	}

	/**
	 * ViewHolder辅助类,用以储存我们需要的各个控件的数据
	 * 
	 */
	private static class BusStoreViewHolder {
		private TextView name;
		private TextView distance;
		private TextView state2;
		private TextView discription;
	}

}
