/*
 * Supplies a ListView with one row per line found by a line search, showing the line name with a
 * "路" suffix and the line's direction. getView inflates a row only when no recycled view is given;
 * it stores the two TextViews in a holder set as the tag and later reads them back from that tag.
 * Both texts are rewritten on every call, so recycled rows hold no stale data.
 */
package com.dortazo.wxhf.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.bus.model.BusLineModel;

import java.util.ArrayList;

/**
 * 线路搜索适配器
 */
public class BusLineSearchAdapter extends BaseAdapter {

	/**
	 * The caller's list, kept without copying; getCount and getItem read it directly.
	 */
	private ArrayList<BusLineModel> busLineList;
	private LayoutInflater inflater;

	public BusLineSearchAdapter(ArrayList<BusLineModel> busLineList,
			Context mcontext) {
		this.busLineList = busLineList;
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
		// The id is the position, so it does not identify an item across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusLineSearchViewHolder busLineSearchViewHolder;
		if (convertView == null) {// 解决listview滚动时内存占用过大问题
			convertView = inflater.inflate(R.layout.bus_search_line_result,
					null);
			busLineSearchViewHolder = new BusLineSearchViewHolder();
			busLineSearchViewHolder.title = (TextView) convertView
					.findViewById(R.id.bus_search_line_result_list_title);
			busLineSearchViewHolder.busText = (TextView) convertView
					.findViewById(R.id.bus_search_line_result_list_posotion_text);
			convertView.setTag(busLineSearchViewHolder);
		} else {
			busLineSearchViewHolder = (BusLineSearchViewHolder) convertView
					.getTag();
		}
		BusLineModel busLineModel = (BusLineModel) getItem(position);
		// The suffix is appended to whatever name the model holds, so a name "12" shows as "12路",
		// and a null name shows as "null路".
		busLineSearchViewHolder.title.setText(busLineModel.getLName()+"路");
		busLineSearchViewHolder.busText.setText(busLineModel.getLDirection());
		return convertView;
	}

	/**
	 * ViewHolder辅助类,用以储存我们需要的各个控件的数据
	 * 
	 */
	class BusLineSearchViewHolder {
		private TextView title;
		private TextView busText;
	}

}
