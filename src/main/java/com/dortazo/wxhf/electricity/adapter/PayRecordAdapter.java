/*
 * Shows payment records as rows with a year-month label and a total fee. A new row view is
 * inflated on every call, without recycling. The background drawable depends on the list size and
 * the row's position, so that together the rows look like one rounded box.
 */
package com.dortazo.wxhf.electricity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.electricity.model.PayRecordModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class PayRecordAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<PayRecordModel> mPayRecordList;

	public PayRecordAdapter(Context context, List<PayRecordModel> payRecordList) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPayRecordList = payRecordList;
	}

	@Override
	public int getCount() {
		return mPayRecordList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPayRecordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PayRecordModel payRecordModel = mPayRecordList.get(position);
		View view = mInflater.inflate(R.layout.electricity_search_list_item,
				null);

		TextView keyTextView = (TextView) view
				.findViewById(R.id.electricity_search_list_item_key);
		TextView valueTextView = (TextView) view
				.findViewById(R.id.electricity_search_list_item_value);

		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.electricity_search_list_item_layout);
		// With one record the row gets the circle box. With two, position 0 gets the top and
		// position 1 the bottom. With four, position 0 gets the top, 3 the bottom, and 1 and 2
		// keep the layout's own background.
		switch (mPayRecordList.size()) {
		case 1:
			layout.setBackgroundResource(R.drawable.setting_box_circle);
			break;

		case 2:
			if (position == 0) {
				layout.setBackgroundResource(R.drawable.setting_box_top);
			} else {
				layout.setBackgroundResource(R.drawable.setting_box_bottom);
			}
			break;

		default:
			if (position == 0) {
				layout.setBackgroundResource(R.drawable.setting_box_top);
			} else if (position == mPayRecordList.size() - 1) {
				layout.setBackgroundResource(R.drawable.setting_box_bottom);
			}
			break;
		}

		// The record's time must match "yyyy-MM-dd". It is turned into a year and month label
		// ending in a full-width colon. If parsing fails, the key text stays empty.
		SimpleDateFormat originalDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat needDateFormat = new SimpleDateFormat("yyyy年MM月：");

		String time = "";
		try {
			time = needDateFormat.format(originalDateFormat
					.parse(payRecordModel.getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		keyTextView.setText(time);
		// Appending the fee to a StringBuilder turns it into text, whatever its type.
		valueTextView
				.setText(new StringBuilder().append(
						payRecordModel.getFee_all()).toString());

		return view;
	}
}
