/*
 * Lists saved transfer routes, each row showing the start, the target and a description built from
 * the route content. The content string holds route segments joined by underscores, which getView
 * rewrites with a transfer label before display. Rows are inflated once, and their three text
 * views are cached in a holder on the tag for reuse. The adapter reads the caller's list directly
 * rather than a copy.
 */
package com.dortazo.wxhf.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.bus.model.BusRouteDetailModel;

import java.util.ArrayList;

public class BusSwitchRouteFavAdapter extends BaseAdapter {

	private ArrayList<BusRouteDetailModel> busSwitchFavList;
	private LayoutInflater inflater;

	public BusSwitchRouteFavAdapter(ArrayList<BusRouteDetailModel> list,
			Context context) {
		busSwitchFavList = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return busSwitchFavList.size();
	}

	@Override
	public Object getItem(int position) {
		return busSwitchFavList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so it tracks the index, not the route.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusStoreViewHolder viewholder;
		// Only a row with no recycled view is inflated and gets its view lookups cached in a new
		// holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bus_switch_fav_list_item,
					null);
			viewholder = new BusStoreViewHolder();
			viewholder.start = (TextView) convertView
					.findViewById(R.id.bus_switch_fav_list_item_line1);
			viewholder.target = (TextView) convertView
					.findViewById(R.id.bus_switch_fav_list_item_line2);
			viewholder.discription = (TextView) convertView
					.findViewById(R.id.bus_switch_fav_list_item_discription);
			convertView.setTag(viewholder);
		} else {
			// Recycled rows come from the branch above, so the tag is always this holder.
			viewholder = (BusStoreViewHolder) convertView.getTag();
		}

		final BusRouteDetailModel busSwitchFavModel = (BusRouteDetailModel) getItem(position);
		viewholder.start.setText(busSwitchFavModel.getStart());
		viewholder.target.setText(busSwitchFavModel.getTarget());
		// If getRouteContent returns null, the replace call below throws a NullPointerException.
		String content = busSwitchFavModel.getRouteContent();
		// Route segments are joined by "_"; show them separated by a transfer label
		content = content.replace("_", " 换乘 ");
		// Every underscore is replaced, e.g. "A_B_C" becomes "A 换乘 B 换乘 C"; content without
		// underscores is shown unchanged.
		viewholder.discription.setText(content);
		return convertView;
	}

	class BusStoreViewHolder {
		private TextView start;
		private TextView target;
		private TextView discription;
	}

}
