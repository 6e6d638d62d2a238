/*
 * Lists price standards, one card per WaterPriceModel, showing the model's name and five
 * label/value pairs taken by index from its detail list. Rows are recycled through ViewHolder
 * tags. getCount turns a null list into an empty one, so the list view can draw with no data.
 */
package com.dortazo.wxhf.water.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.water.model.WaterPriceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 收费标准ADAdapter
 */
public class WaterPriceAdapter extends BaseAdapter {
	/** 填充器 **/
	private LayoutInflater mInflater;
	/** 收费标准列表 **/
	private List<WaterPriceModel> mArrearList;

	public WaterPriceAdapter(Context context, List<WaterPriceModel> arrearList) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mArrearList = arrearList;
	}

	@Override
	public int getCount() {
		// The empty replacement list is kept, so after getCount has run, getItem and getView read
		// an empty list instead of null.
		if(mArrearList==null){
			mArrearList = new ArrayList<WaterPriceModel>();
		}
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
	/**
	 * Holds the title plus five value views and their five matching label views, in the same order
	 * as detail indices 0 to 4.
	 */
	static class ViewHolder{                        //internal class holding reference to each of our custom subviews
		public TextView mTitle;                                //text view
		public  TextView mJbsj;
		public TextView mFjf; 
		public TextView mZyf;
		public TextView mClf;                                
		public TextView mTotlePrice;

		public TextView mJbsj_name;
		public TextView mFjf_name; 
		public TextView mZyf_name;
		public TextView mClf_name;                                
		public TextView mTotlePrice_name;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder mHolder;
		if(convertView==null){
			mHolder=new ViewHolder();
			convertView = mInflater.inflate(R.layout.water_search_list_item_sj, null);
			mHolder.mTitle = (TextView) convertView.findViewById(R.id.water_search_list_item_sj_title);
			mHolder.mJbsj = (TextView)convertView.findViewById(R.id.water_search_list_item_sj_jbsj_value);
			mHolder.mFjf = (TextView)convertView.findViewById(R.id.water_search_list_item_sj_fj_value);
			mHolder.mZyf = (TextView)convertView.findViewById(R.id.water_search_list_item_sj_szy_value);
			mHolder.mClf = (TextView)convertView.findViewById(R.id.water_search_list_item_sj_ws_value);
			mHolder.mTotlePrice = (TextView)convertView.findViewById(R.id.water_search_list_item_sj_total_value);
			mHolder.mJbsj_name =  (TextView)convertView.findViewById(R.id.water_search_list_item_sj_jbsj);
			mHolder.mFjf_name = (TextView)convertView.findViewById(R.id.water_search_list_item_sj_fj);
			mHolder.mZyf_name = (TextView)convertView.findViewById(R.id.water_search_list_item_sj_szy);
			mHolder.mClf_name = (TextView)convertView.findViewById(R.id.water_search_list_item_sj_ws);
			mHolder.mTotlePrice_name = (TextView)convertView.findViewById(R.id.water_search_list_item_sj_total);
			// The holder is stored on the row so that a recycled row reuses its eleven looked-up
			// views.
			convertView.setTag(mHolder);
		}else{
			mHolder=(ViewHolder)convertView.getTag();
		}
		WaterPriceModel arrearModel = mArrearList.get(position);
		mHolder.mTitle.setText(arrearModel.getName());
		// Detail entries are matched by position, not by name: index 0 fills the first pair, index
		// 1 the second, and so on through index 4 for the last pair. Each model therefore needs at
		// least five entries in this order, and entries beyond index 4 are not shown.
		mHolder.mJbsj.setText(arrearModel.getDetail().get(0).getValue());
		mHolder.mFjf.setText(arrearModel.getDetail().get(1).getValue());
		mHolder.mZyf.setText(arrearModel.getDetail().get(2).getValue());
		mHolder.mClf.setText(arrearModel.getDetail().get(3).getValue());
		mHolder.mTotlePrice.setText(arrearModel.getDetail().get(4).getValue());
		// Labels come from the same entries as the values above, so each label sits beside its own
		// value.
		mHolder.mJbsj_name.setText(arrearModel.getDetail().get(0).getName());
		mHolder.mFjf_name.setText(arrearModel.getDetail().get(1).getName());
		mHolder.mZyf_name.setText(arrearModel.getDetail().get(2).getName());
		mHolder.mClf_name.setText(arrearModel.getDetail().get(3).getName());
		mHolder.mTotlePrice_name.setText(arrearModel.getDetail().get(4).getName());
		return convertView;
	}
}
