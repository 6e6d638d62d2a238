/*
 * Supplies a fixed strip of five cinema service icons, each row showing one drawable as an
 * ImageView background. getItem and getItemId both return the drawable resource id at that
 * position.
 */
package com.dortazo.wxhf.movieticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dortazo.wxhf.R;

/**
 * 影院服务适配器
 */
public class TicketCinemaServiceListAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater inflater;

	/**
	 * The array order is the display order, and getCount reads this array's length, so adding an
	 * entry adds a row.
	 */
	private int[] mServiceResource = { R.drawable.movie_cinema_service_freeparking_xml,
			R.drawable.movie_cinema_service_card_xml, R.drawable.movie_cinema_service_child_xml,
			R.drawable.movie_cinema_service_lovers_xml, R.drawable.movie_cinema_service_3d_imax_xml	};

	public TicketCinemaServiceListAdapter(Context context) {

		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mServiceResource.length;
	}

	@Override
	public Object getItem(int arg0) {
		return mServiceResource[arg0];
	}

	@Override
	public long getItemId(int arg0) {
		return mServiceResource[arg0];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row reuses the ImageView found once and kept in its tag; only the background
		// changes for each position.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.movie_cinema_main_expandlist_groupitem_service,
							null);
			holder.mService = (ImageView) convertView
					.findViewById(R.id.movie_cinema_main_list_group_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mService.setBackgroundResource(mServiceResource[position]);
		return convertView;
	}

	public static class ViewHolder {
		private ImageView mService;
	}
}
