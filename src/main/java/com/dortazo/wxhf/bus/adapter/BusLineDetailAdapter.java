/*
 * Supplies a ListView with one row per stop of a bus line, taken from the given list of
 * BusLineDetailModel. getView reuses rows that the list hands back and keeps their child views in
 * a holder stored as the row's tag, so each row's views are looked up only once. Each row's
 * marker, arrival-time line and stop-count badge are chosen from two numeric strings on the model:
 * is_vicinity flags the stop near the user, and s_num counts the stops between the bus and this
 * stop. Every branch sets the visibility of both inTime and stateContainer, so a recycled row
 * never keeps the state of its previous position.
 */
package com.dortazo.wxhf.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.bus.model.BusLineDetailModel;

import java.util.ArrayList;

/**
 * 线路详情适配器
 */
public class BusLineDetailAdapter extends BaseAdapter {

	/**
	 * The caller's list itself, not a copy; getCount and getItem read it on every call, so changes
	 * to it show once the list is refreshed.
	 */
	private ArrayList<BusLineDetailModel> busLineDetailList;
	private LayoutInflater inflater;

	public BusLineDetailAdapter(
			ArrayList<BusLineDetailModel> busLineDetailList, Context mcontext) {
		this.busLineDetailList = busLineDetailList;
		// Fetched once here and reused for every row that has to be created.
		inflater = (LayoutInflater)mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return busLineDetailList.size();
	}

	@Override
	public Object getItem(int position) {
		return busLineDetailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable if items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusLineDetailViewHolder busLineDetailViewHolder;
		if (convertView == null) {// 解决listview滚动时内存占用过大问题
			// With a null root, the layout_* attributes on the item layout's top view are not
			// resolved against the list.
			convertView = inflater.inflate(R.layout.bus_line_detail_list_item,
					null);
			busLineDetailViewHolder = new BusLineDetailViewHolder();
			busLineDetailViewHolder.stationNum = (TextView) convertView
					.findViewById(R.id.bus_detail_line_station_num);
			busLineDetailViewHolder.stationName = (TextView) convertView
					.findViewById(R.id.bus_line_detail_station_name);
			busLineDetailViewHolder.inTime = (TextView) convertView
					.findViewById(R.id.bus_line_detail_intime);
			busLineDetailViewHolder.stateContainer = (LinearLayout) convertView
					.findViewById(R.id.bus_line_detail_station_state_container);
			busLineDetailViewHolder.state = (TextView) convertView
					.findViewById(R.id.bus_line_detail_station_state);
			// The else branch depends on every recycled row carrying this holder as its tag.
			convertView.setTag(busLineDetailViewHolder);
		} else {
			busLineDetailViewHolder = (BusLineDetailViewHolder) convertView
					.getTag();
		}
		BusLineDetailModel busLineDetailModel = (BusLineDetailModel) getItem(position);

		busLineDetailViewHolder.stationName.setText(busLineDetailModel
				.getSName());
		
		// -1 stands for a missing or empty value; a non-numeric string makes parseInt throw
		// NumberFormatException, which is not caught here.
		int isvicinity = -1;
		if(busLineDetailModel.getIs_vicinity()!=null && !"".equals(busLineDetailModel.getIs_vicinity())){
			isvicinity = Integer.parseInt(busLineDetailModel.getIs_vicinity());
		}
		int s_num = -1;
		if(busLineDetailModel.getS_num()!=null && !"".equals(busLineDetailModel.getS_num())){
			s_num = Integer.parseInt(busLineDetailModel.getS_num());
		}
		// Near stop: the number text is cleared and the person marker is shown; for example, s_num
		// "3" shows the badge "3站" and hides the arrival time.
		if(isvicinity == 1){
			busLineDetailViewHolder.stationNum.setText("");
			busLineDetailViewHolder.stationNum.setBackgroundResource(R.drawable.bus_line_detail_curperson);
			if(s_num==0){//公交车即将到达这个站
				busLineDetailViewHolder.inTime.setVisibility(View.VISIBLE);
				busLineDetailViewHolder.inTime.setText("进站时间 "+busLineDetailModel
						.getInTime());
				busLineDetailViewHolder.stateContainer.setVisibility(View.GONE);
			//s_num>0表示公交车距离本站的站数
			}else if(s_num>0){
				busLineDetailViewHolder.stateContainer.setVisibility(View.VISIBLE);
				busLineDetailViewHolder.state.setText(""+busLineDetailModel
						.getS_num()+"站");
				busLineDetailViewHolder.inTime.setVisibility(View.GONE);
			}else{
				busLineDetailViewHolder.stateContainer.setVisibility(View.GONE);
				busLineDetailViewHolder.inTime.setVisibility(View.GONE);
			}
		}else{
			// Any other stop with s_num 0 gets the car marker and its arrival time instead of its
			// number.
			if(s_num == 0){//公交车即将到达
				busLineDetailViewHolder.stationNum.setText("");
				busLineDetailViewHolder.stationNum.setBackgroundResource(R.drawable.bus_line_detail_curcar);
				busLineDetailViewHolder.inTime.setVisibility(View.VISIBLE);
				busLineDetailViewHolder.inTime.setText("进站时间 "+busLineDetailModel
						.getInTime());
				busLineDetailViewHolder.stateContainer.setVisibility(View.GONE);
			}else{
				// Ordinary stops show a 1-based index, so position 0 shows "1".
				busLineDetailViewHolder.stationNum.setBackgroundResource(R.drawable.bus_detail_linenum);
				busLineDetailViewHolder.stationNum.setText(""+(position+1));
				busLineDetailViewHolder.stateContainer.setVisibility(View.GONE);
				busLineDetailViewHolder.inTime.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}

	/**
	 * ViewHolder辅助类,用以储存我们需要的各个控件的数据
	 * 
	 */
	class BusLineDetailViewHolder {
		/**
		 * Filled only when a row is first created and then reused through the tag.
		 */
		private TextView stationNum;
		private TextView stationName;
		private TextView inTime;
		private TextView state;
		private LinearLayout stateContainer;
	}

}
