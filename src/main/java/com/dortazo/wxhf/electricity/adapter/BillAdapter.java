/*
 * Renders bill rows with a date key and a summed value, using mType to choose how the date is
 * shown. Each call inflates a new row instead of reusing convertView. The background is picked
 * from the list size and the row position so that the rows form one rounded box.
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
import com.dortazo.wxhf.electricity.model.BillModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * <p>电费日月季年清单列表的适配器</p>
 */
public class BillAdapter extends BaseAdapter{
	/**
	 * These values are passed as the type argument of the constructor and select the date pattern
	 * in getView.
	 */
	public static final int TYPE_BILL = 1;//电量/费清单
	public static final int TYPE_CURRENT = 2;//当前电价清单
	public static final int TYPE_MONTH_REPORT = 3;//月电报
	public static final int TYPE_SEASON_REPORT = 4;//季电报
	
	private List<BillModel> mBillModellList;
	/**
	 * Fixed at construction; it picks the key's date pattern for every row.
	 */
	private int mType;
	private LayoutInflater mInflater;
	
	public BillAdapter(Context context, List<BillModel> list, int type) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBillModellList = list;
		mType = type;
	}
	
	@Override
	public int getCount() {
		return mBillModellList.size();
	}

	@Override
	public Object getItem(int position) {
		return mBillModellList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BillModel billModel = mBillModellList.get(position);
		convertView = mInflater.inflate(R.layout.electricity_search_list_item, null);
		TextView keyTextView = (TextView) convertView.findViewById(R.id.electricity_search_list_item_key);
		TextView valueTextView = (TextView) convertView.findViewById(R.id.electricity_search_list_item_value);
		LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.electricity_search_list_item_layout);
		// One row gets the full box and two get top and bottom. With three or more, only the first
		// is top and the last is bottom; middle rows keep the layout's background.
		switch (mBillModellList.size()) {
		case 1:
			linearLayout.setBackgroundResource(R.drawable.setting_box_circle);
			break;
		case 2:
			if (position == 0) {
				linearLayout.setBackgroundResource(R.drawable.setting_box_top);
			} else {
				linearLayout.setBackgroundResource(R.drawable.setting_box_bottom);
			}
			break;
		default:
			if (position == 0) {
				linearLayout.setBackgroundResource(R.drawable.setting_box_top);
			} else if (position == mBillModellList.size() - 1) {
				linearLayout.setBackgroundResource(R.drawable.setting_box_bottom);
			}
			break;
		}
		
		String timeString = "";
		// Only TYPE_CURRENT shows month and day; the other three types show year and month. Any
		// other value leaves the pattern empty, so the key formats to blank text.
		switch (mType) {
		case TYPE_BILL:
			timeString = "yyyy年MM月：";
			break;
		case TYPE_CURRENT:
			timeString = "MM月dd日：";
			break;
		case TYPE_MONTH_REPORT:
			timeString = "yyyy年MM月：";
			break;
		case TYPE_SEASON_REPORT:
			timeString = "yyyy年MM月：";
			break;
		}
		//格式化日期格式：2013-01-23 -> 2013年01月：
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// With TYPE_CURRENT, "2013-01-23" becomes "01月23日："; with the other types it becomes
		// "2013年01月：".
		SimpleDateFormat dateFormat = new SimpleDateFormat(timeString);
        String formatedDateString = "";
		try {
			// A report time that does not parse as yyyy-MM-dd leaves the key empty.
			formatedDateString = dateFormat.format(simpleDateFormat.parse(billModel.getReport_time()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		keyTextView.setText(formatedDateString);
		valueTextView.setText(billModel.getSum_value() + "");
		return convertView;
	}

}
