/*
 * Lists power cut notices, each given as a map of strings. The list starts empty and is recycled
 * through Powercut holders stored in each row's tag. setItems only swaps the list reference, so
 * the widget shows new items only after the caller asks it to refresh.
 */
package com.dortazo.wxhf.electricity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.wxhf.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PowerFailadapter extends BaseAdapter {

	List<Map<String, String>> listitem;

	Context context;

	private LayoutInflater inflater;

	public PowerFailadapter(Context context) {
		this.context = context;
		this.listitem = new ArrayList<Map<String, String>>();
		this.inflater = LayoutInflater.from(this.context);
	}

	/**
	 * The given list is kept by reference, not copied, so later changes the caller makes to it
	 * show up in the count and the rows.
	 */
	public void setItems(List<Map<String, String>> listitem) {
		this.listitem = listitem;
	}

	@Override
	public int getCount() {
		return listitem.size();
	}

	@Override
	public Object getItem(int position) {
		return listitem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Powercut viewHolder;
		if (convertView == null) {
			viewHolder = new Powercut();
			convertView = inflater.inflate(R.layout.elec_powercut_list_item,
					null);

			viewHolder.leftImageView = (ImageView) convertView
					.findViewById(R.id.elec_powercut_image);

			viewHolder.pointtitleTextView = (TextView) convertView
					.findViewById(R.id.elec_powercut_pointtitle);

			viewHolder.timeTextView = (TextView) convertView
					.findViewById(R.id.elec_powercut_time);

			viewHolder.textTextView = (TextView) convertView
					.findViewById(R.id.elec_powercut_text);

			viewHolder.rightImageView = (ImageView) convertView
					.findViewById(R.id.elec_powercut_arrow);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (Powercut) convertView.getTag();
		}

		// The row reads the keys "title", "cuttime" and "cutcontent" from the item's map.
		viewHolder.pointtitleTextView.setText(listitem.get(position)
				.get("title"));
		viewHolder.timeTextView.setText(listitem.get(position).get("cuttime"));
		viewHolder.textTextView.setText(listitem.get(position)
				.get("cutcontent"));

		// Colours are set again on every bind, so recycled rows always show the same black title
		// and grey detail text.
		viewHolder.pointtitleTextView.setTextColor(Color.BLACK);
		viewHolder.timeTextView.setTextColor(0xFF696B6C);
		viewHolder.textTextView.setTextColor(0xFF696B6C);

		return convertView;
	}
}
