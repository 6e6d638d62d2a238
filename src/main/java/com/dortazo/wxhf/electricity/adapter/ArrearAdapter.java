/*
 * Renders yearly arrears rows, with the month from each record's date as the key and its owed sum
 * as the value. Each call inflates a new row instead of reusing convertView. The background is
 * chosen from the list size and the row position so that the rows together draw one rounded box.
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
import com.dortazo.wxhf.electricity.model.ArrearModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * <p>年欠费统计列表的适配器</p>
 */
public class ArrearAdapter extends BaseAdapter{
	private List<ArrearModel> mArrearList;
	private LayoutInflater mInflater;
	
	public ArrearAdapter(Context context, List<ArrearModel> list) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mArrearList = list;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArrearModel arrearModel = mArrearList.get(position);
		convertView = mInflater.inflate(R.layout.electricity_search_list_item, null);
		TextView keyTextView = (TextView) convertView.findViewById(R.id.electricity_search_list_item_key);
		TextView valueTextView = (TextView) convertView.findViewById(R.id.electricity_search_list_item_value);
		LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.electricity_search_list_item_layout);
		// One row gets the full rounded box; two rows get top and bottom pieces. With three or
		// more, only the first and last get pieces: for 4 rows, row 0 is top, row 3 is bottom, and
		// rows 1 and 2 keep the layout's own background.
		switch (mArrearList.size()) {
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
			} else if (position == mArrearList.size() - 1) {
				linearLayout.setBackgroundResource(R.drawable.setting_box_bottom);
			}
			break;
		}
		
		//格式化日期格式：2013-01-23 -> 2013年01月：
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Reformats dates and drops the day, e.g. "2013-01-23" becomes "2013年01月：".
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月：");
        String formatedDateString = "";
		// A time that does not parse as yyyy-MM-dd leaves the key text empty.
		try {
			formatedDateString = dateFormat.format(simpleDateFormat.parse(arrearModel.getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		keyTextView.setText(formatedDateString);
		// Concatenating with "" turns the sum into its text form.
		valueTextView.setText(arrearModel.getOwe_sum() + "");
		return convertView;
	}

}
