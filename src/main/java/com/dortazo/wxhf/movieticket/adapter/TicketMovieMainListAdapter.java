/*
 * Backs a scrolling list of string rows, inflating one item layout per row and keeping its child
 * views in a ViewHolder. getView sets only the visibility of a load-more footer on each row, using
 * the flag set through setIsNeedMore.
 */
package com.dortazo.wxhf.movieticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dortazo.wxhf.R;

import java.util.ArrayList;

public class TicketMovieMainListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Starts true, so the footer can appear until a caller reports there is no more data.
	 */
	private boolean isNeedMore;// 是否需要更多
	private ArrayList<String> mListData;

	public TicketMovieMainListAdapter(Context context, ArrayList<String> mListData) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		isNeedMore = true;
		this.mListData = mListData;
	}

	/**
	 * 设置是否需要加载更多
	 */
	public void setIsNeedMore(boolean isNeedMore) {
		this.isNeedMore = isNeedMore;
	}

	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return mListData == null ? 0 : mListData.size();
	}

	public Object getItem(int position) {
		return mListData == null ? null : mListData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		private TextView mtitle;
		private TextView mcontent;
		private TextView mdistance;
		private RatingBar mratingBar;
		private LinearLayout mMoreLayout;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ticketmovie_main_listitem, null);
			holder.mratingBar = (RatingBar) convertView.findViewById(R.id.ticketmovie_ratingBar);
			holder.mtitle = (TextView) convertView.findViewById(R.id.ticketmovie_title);
			holder.mcontent = (TextView) convertView.findViewById(R.id.ticketmovie_content);
			holder.mdistance = (TextView) convertView.findViewById(R.id.ticketmovie_distance);
			holder.mMoreLayout = (LinearLayout) convertView.findViewById(R.id.detail_morelayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String listData = mListData.get(position);
		// The footer shows only on the last row, only when the count is a whole multiple of 15,
		// and only while more is wanted. With 30 items, position 29 shows it; with 31 items, 31 %
		// 15 = 1, so it stays hidden.
		if (position == getCount() - 1 && getCount() % 15 == 0 && isNeedMore) {// 判断是否需要加载更多
			holder.mMoreLayout.setVisibility(View.VISIBLE);
		} else {
			// Hiding it on every other row matters because a recycled view may still be VISIBLE
			// from an earlier last row.
			holder.mMoreLayout.setVisibility(View.GONE);
		}

		return convertView;
	}
}
