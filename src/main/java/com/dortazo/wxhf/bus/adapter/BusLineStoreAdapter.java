/*
 * Supplies a ListView with the user's saved stations and lines from a list of BusStoreModel. Each
 * row's title format and icon are chosen by the item's category: the value 1 means a station, and
 * any other value is drawn as a line. Rows are recycled through a holder stored in the row's tag,
 * and both the title and the icon background are set in each branch.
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

/**
 * 收藏的站点或者线路的适配器
 */
public class BusLineStoreAdapter extends BaseAdapter {

	/**
	 * Kept by reference, so the rows always reflect the list's current contents.
	 */
	private ArrayList<BusStoreModel> busStoreList;
	private LayoutInflater inflater;
	// 类型 1：站点
	private final int CATEGORY_STATION = 1;

	/**
	 * The context is used only to get the inflater and is not kept.
	 */
	public BusLineStoreAdapter(ArrayList<BusStoreModel> busStoreList, Context mcontext) {
		this.busStoreList = busStoreList;
		inflater = (LayoutInflater)mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		BusStoreViewHolder busStoreViewHolder;
		if (convertView == null) {// 解决listview滚动时内存占用过大问题
			convertView = inflater.inflate(R.layout.bus_store_list, null);
			busStoreViewHolder = new BusStoreViewHolder();
			busStoreViewHolder.title = (TextView) convertView.findViewById(R.id.bus_store_title);
			busStoreViewHolder.pic = (ImageView) convertView.findViewById(R.id.bus_store_list_image);
			convertView.setTag(busStoreViewHolder);
		} else {
			busStoreViewHolder = (BusStoreViewHolder) convertView.getTag();
		}
		BusStoreModel busStoreModel = (BusStoreModel) getItem(position);
		// Only the value 1 counts as a station; 0, 2 or any other category falls to the line
		// branch.
		if(busStoreModel.getCategoty() == CATEGORY_STATION){
			// A station reads as title followed by its road in parentheses, for example
			// "Central(North Rd)".
			busStoreViewHolder.title.setText(busStoreModel.getTitle()+"("+busStoreModel.getRoad()+")");
			busStoreViewHolder.pic.setBackgroundResource(R.drawable.bus_ico_buspoint_on);
		}else{
			// A line reads as its number with "路", then a tab, then its start and end stations.
			busStoreViewHolder.title.setText(busStoreModel.getTitle()+"路\t"+busStoreModel.getStartEndStation());
			busStoreViewHolder.pic.setBackgroundResource(R.drawable.bus_ico_bus);
		}
		return convertView;
	}
	
	/**
	 * ViewHolder辅助类,用以储存我们需要的各个控件的数据
	 * 
	 */
	static class BusStoreViewHolder {
		/**
		 * Both views are looked up once per inflated row and then reused.
		 */
		private TextView title;
		private ImageView pic;
	}

}
