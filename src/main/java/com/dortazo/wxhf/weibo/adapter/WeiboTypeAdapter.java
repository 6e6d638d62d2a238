/*
 * Shows each WeiboType in a list row: rows come from the list handed to setTypeList, and getView
 * writes each entry's title into the row's text view. The entry whose id is 0 shows the fixed
 * label "全部" in place of its title.
 */
package com.dortazo.wxhf.weibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.weibo.model.WeiboType;

import java.util.ArrayList;

public class WeiboTypeAdapter extends BaseAdapter {
	private Context context;

	private LayoutInflater layoutInflater;

	/**
	 * Starts empty, so getCount returns 0 until setTypeList is called.
	 */
	private ArrayList<WeiboType> weiboTypeList = new ArrayList<WeiboType>();

	public WeiboTypeAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
	}

	/**
	 * Keeps the given list reference and does not refresh the view, so callers call
	 * notifyDataSetChanged afterwards.
	 */
	public void setTypeList(ArrayList<WeiboType> list) {
		this.weiboTypeList = list;
	}

	@Override
	public int getCount() {
		return weiboTypeList.size();
	}

	@Override
	public Object getItem(int position) {
		return weiboTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused; only a fresh row is inflated, and it is not attached to the
		// parent.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.listview_weibo_type2, null);
		}
		WeiboType weibotype = (WeiboType) getItem(position);
		TextView textView = (TextView) convertView
				.findViewById(R.id.txt_weibo_type);
		// The entry with id 0 gets a fixed label instead of its title.
		if (weibotype.getId() == 0) {
			textView.setText("全部");
		} else {
			textView.setText(weibotype.getTitle());
		}
		return convertView;
	}

}
