/*
 * Supplies a ListView with one row per favourite bus line, showing the line name and its direction
 * text from each BusLineFavModel. Rows are recycled: a new row is inflated only when the list
 * passes no convertView, and its two TextViews are then kept in a holder set as the row's tag.
 * Later calls fetch that holder and only overwrite the texts, so nothing from the previous
 * position is left behind.
 */
package com.dortazo.wxhf.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.bus.model.BusLineFavModel;

import java.util.ArrayList;

/**
 * 收藏线路适配器
 */
public class BusLineFavAdapter extends BaseAdapter {

	/**
	 * The caller's list, kept by reference; the row count and items always follow its current
	 * contents.
	 */
	private ArrayList<BusLineFavModel> busLineList;
	private LayoutInflater inflater;

	public BusLineFavAdapter(ArrayList<BusLineFavModel> busLineFavList,
			Context mcontext) {
		this.busLineList = busLineFavList;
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
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusStoreViewHolder busStoreViewHolder;
		if (convertView == null) {// 解决listview滚动时内存占用过大问题
			convertView = inflater.inflate(R.layout.bus_line_fav_list_item,
					null);
			busStoreViewHolder = new BusStoreViewHolder();

			busStoreViewHolder.lineName = (TextView) convertView
					.findViewById(R.id.bus_line_fav_list_item_name);

			busStoreViewHolder.discription = (TextView) convertView
					.findViewById(R.id.bus_line_fav_list_item_startstation);

			convertView.setTag(busStoreViewHolder);
		} else {
			busStoreViewHolder = (BusStoreViewHolder) convertView.getTag();

		}
		// Both texts are set on every call, which clears whatever a recycled row showed before.
		BusLineFavModel busLineFavModel = (BusLineFavModel) getItem(position);
		busStoreViewHolder.lineName
				.setText(busLineFavModel.getLName());
		busStoreViewHolder.discription
				.setText(busLineFavModel.getLDirection());

		return convertView;
	}

	/**
	 * ViewHolder辅助类,用以储存我们需要的各个控件的数据
	 * 
	 */
	private static class BusStoreViewHolder {
		private TextView lineName;
		private TextView discription;
	}

}
