/*
 * Adapts a list of channel models to rows that show only each channel's title, inflating a fresh
 * row view for every position.
 */
package com.dortazo.wxhf.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.news.model.ChannelModel;

import java.util.ArrayList;

public class ChannelAdapter extends BaseAdapter {
	private ArrayList<ChannelModel> mChannelModelList;
	private LayoutInflater mLayoutInflater;

	public ChannelAdapter(Context context,
			ArrayList<ChannelModel> channelModelList) {
		// The list is kept by reference, so changes the caller makes to it show up on the next
		// getCount or getView.
		this.mChannelModelList = channelModelList;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return mChannelModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return mChannelModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is not reused, so each call inflates and looks up a new row, which keeps
		// rows independent of one another.
		View view = mLayoutInflater.inflate(R.layout.news_channel_list_item,
				null);
		TextView channelNameTextView = (TextView) view
				.findViewById(R.id.news_channel_list_item_channel_name);
		ChannelModel channelModel = mChannelModelList.get(position);
		channelNameTextView.setText(channelModel.getTitleString());

		return view;
	}
}
