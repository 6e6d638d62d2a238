/*
 * Supplies a ListView with results from line, station or transfer searches, drawn from a list of
 * BusSearchModel. The search type given to the constructor is fixed for the adapter's lifetime, so
 * every row is filled from the same pair of model fields. getView recycles rows through a holder
 * kept in each row's tag and sets both TextViews on every call. The value 1001 selects line
 * fields, 1002 selects station fields, and any other value selects the transfer fields.
 */
package com.dortazo.wxhf.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.bus.model.BusSearchModel;

import java.util.ArrayList;

/**
 * 线路搜索,站点搜索,以及换乘搜索的适配器
 */
public class BusSearchAdapter extends BaseAdapter {

	private ArrayList<BusSearchModel> busSearchList;
	/**
	 * Read by getView to pick which model fields fill each row; it cannot be changed after
	 * construction.
	 */
	private int searchType;
	private LayoutInflater inflater;

	public BusSearchAdapter(ArrayList<BusSearchModel> busSearchList,
			int searchType, Context mcontext) {
		this.busSearchList = busSearchList;
		this.searchType = searchType;
		inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return busSearchList.size();
	}

	@Override
	public Object getItem(int position) {
		return busSearchList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position and carries no meaning beyond it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusStoreViewHolder busStoreViewHolder;
		if (convertView == null) {// 解决listview滚动时内存占用过大问题
			convertView = inflater.inflate(R.layout.bus_search_list_item, null);
			busStoreViewHolder = new BusStoreViewHolder();

			busStoreViewHolder.name = (TextView) convertView
					.findViewById(R.id.bus_search_item_name);
			busStoreViewHolder.discription = (TextView) convertView
					.findViewById(R.id.bus_search_item_discription);

			convertView.setTag(busStoreViewHolder);
		} else {
			busStoreViewHolder = (BusStoreViewHolder) convertView.getTag();

		}
		BusSearchModel model = (BusSearchModel) getItem(position);
		// Only the exact values 1001 and 1002 pick the first two branches.
		if (searchType == 1001) {// 线路搜索
			busStoreViewHolder.name
					.setText(model.getLineLName());
			busStoreViewHolder.discription
					.setText(model.getLineLDirection());
		} else if (searchType == 1002) {// 站点搜索
			busStoreViewHolder.name.setText(model.getStationName());
			busStoreViewHolder.discription.setText(model.getStationRoad());
		} else {
			busStoreViewHolder.name.setText(model
					.getSwitchName());
			// The address gets a "地址：" prefix, so an empty address still shows the prefix alone.
			busStoreViewHolder.discription.setText("地址："+model.getSwitchAddress());
		}

		return convertView;
	}

	/**
	 * ViewHolder辅助类,用以储存我们需要的各个控件的数据
	 * 
	 */
	private static class BusStoreViewHolder {
		/**
		 * Looked up once per inflated row and reused through the tag.
		 */
		private TextView name;
		private TextView discription;
	}

}
