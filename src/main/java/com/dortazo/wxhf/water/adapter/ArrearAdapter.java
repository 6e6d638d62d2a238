/*
 * Renders arrear records as key/value rows, with the month on the left and the charge on the
 * right. The rounded box background depends on where the row sits in the list. Each call inflates
 * a fresh row, so no state carries from one row to another, and the row's arrow is always hidden.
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
import com.dortazo.wxhf.water.model.ArrearModel;

import java.util.List;

/**
 * 欠费ADAdapter
 */
public class ArrearAdapter extends BaseAdapter {
	/** 填充器 **/
	private LayoutInflater mInflater;
	/** 欠费列表 **/
	private List<ArrearModel> mArrearList;

	public ArrearAdapter(Context context, List<ArrearModel> arrearList) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mArrearList = arrearList;
	}

	@Override
	public int getCount() {
		return mArrearList.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrearList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArrearModel arrearModel = mArrearList.get(position);
		// convertView is ignored and a new row is inflated each time, so middle rows get the
		// layout's own background instead of a top or bottom piece left over from an earlier row.
		convertView = mInflater.inflate(R.layout.water_search_list_item, null);
		TextView keyTextView = (TextView) convertView
				.findViewById(R.id.water_search_list_item_key);
		TextView valueTextView = (TextView) convertView
				.findViewById(R.id.water_search_list_item_value);
		LinearLayout layout = (LinearLayout) convertView
				.findViewById(R.id.water_search_list_item_layout);
		convertView.findViewById(R.id.water_search_list_arrow).setVisibility(View.GONE);
		// A single record gets the fully rounded box; otherwise the first row gets the top piece
		// and the last row the bottom piece. With 4 records, position 0 is top, 3 is bottom, and 1
		// and 2 keep the default.
		switch (mArrearList.size()) {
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
			} else if (position == mArrearList.size() - 1) {
				layout.setBackgroundResource(R.drawable.setting_box_bottom);
			}
			break;
		}

		keyTextView.setText(arrearModel.getYm());
		// Concatenating with "" passes a CharSequence to setText, whatever type getCharge returns.
		valueTextView.setText("" + arrearModel.getCharge());
		return convertView;
	}
}
