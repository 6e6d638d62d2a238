/*
 * Renders payment records as key/value rows, with the month on the left and the paid amount on the
 * right. It uses the same row layout and rounded-box background rules as the arrear list but
 * leaves the row's arrow visible. Each call inflates a new row, so no state carries from one row
 * to another.
 */
package com.dortazo.wxhf.water.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.water.model.PayRecordModel;

import java.util.List;

/**
 * 交费记录ADAdapter
 */
public class PayRecordAdapter extends BaseAdapter {
	/** 填充器 **/
	private LayoutInflater mInflater;
	/** 交费记录列表 **/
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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PayRecordModel payRecordModel = mPayRecordList.get(position);
		// convertView is ignored; a fresh row means middle rows get the layout's background
		// instead of a top or bottom piece left over from an earlier row.
		convertView = mInflater.inflate(R.layout.water_search_list_item, null);
		TextView keyTextView = (TextView) convertView
				.findViewById(R.id.water_search_list_item_key);
		TextView valueTextView = (TextView) convertView
				.findViewById(R.id.water_search_list_item_value);
		LinearLayout layout = (LinearLayout) convertView
				.findViewById(R.id.water_search_list_item_layout);
		// With 1 record the row is fully rounded; with 2 they are top then bottom; with 5,
		// position 0 is top, 4 is bottom, and 1 to 3 keep the default.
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

		keyTextView.setText(payRecordModel.getYm());
		// Concatenating with "" passes a CharSequence to setText, whatever type getSkje returns.
		valueTextView.setText("" + payRecordModel.getSkje());
		return convertView;
	}
}
