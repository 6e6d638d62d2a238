/*
 * Supplies grid cells for a list of channels, one text view per channel, and can blank out one
 * cell; DragGridView sets that cell while a drag is active.
 */
package com.dortazo.wxhf.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.news.model.ChannelImpl;

import java.util.List;

/**
 * 编辑栏目网格的适配器；拖动中的一格隐藏不画。
 */
public class DragAdapter extends BaseAdapter {
	private final List<ChannelImpl> mList;
	private final LayoutInflater mInflater;
	/**
	 * -1 matches no position, so every cell is shown by default.
	 */
	private int mHidePosition = -1;

	public DragAdapter(Context context, List<ChannelImpl> list) {
		mList = list;
		mInflater = LayoutInflater.from(context);
	}

	/** 隐藏该位置的格子，-1 全部显示 */
	public void setItemHide(int position) {
		mHidePosition = position;
		// Redraws the grid so the previously hidden cell reappears and the new one is blanked.
		notifyDataSetChanged();
	}

	/**
	 * Returns the same list object the adapter draws from, so changes to it appear after the next
	 * refresh.
	 */
	public List<ChannelImpl> getLists() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes when it moves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.edit_track_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.line1)).setText(mList.get(position).getTitle());
		// Visibility is set in both directions because cells are recycled: a reused view that was
		// hidden must be made visible again.
		convertView.setVisibility(position == mHidePosition ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}
}
