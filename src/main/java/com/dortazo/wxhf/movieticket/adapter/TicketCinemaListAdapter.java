/*
 * Shows each open area's name in a one-line row, reusing rows through a ViewHolder kept in the
 * view tag.
 */
package com.dortazo.wxhf.movieticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.movieticket.model.MovieOpenAreas;

import java.util.List;

public class TicketCinemaListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * Read by getCount and getView; a null list gives zero rows.
	 */
	private List<MovieOpenAreas> movieOpenAreas;
	private Context mContext;
	public static class ViewHolder {
		public TextView mAreaName;
	}



	public TicketCinemaListAdapter(Context context, List<MovieOpenAreas> movieOpenAreas) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.movieOpenAreas = movieOpenAreas;
	}

	@Override
	public int getCount() {
		return movieOpenAreas == null ? 0 : movieOpenAreas.size();
	}

	@Override
	public Object getItem(int position) {
		// No item or id is exposed, since getItem returns null and getItemId returns 0, so callers
		// read the area from their own list by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_movie_area, null);
			viewHolder.mAreaName=(TextView)convertView.findViewById(R.id.txt_weibo_type);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The name is set on every bind, so a recycled row shows the current area; position 0 sets
		// it again without toString(), other positions with it.
		viewHolder.mAreaName.setText(movieOpenAreas.get(position).getExAreaName());
		if(position!=0){
			viewHolder.mAreaName.setText(movieOpenAreas.get(position).getExAreaName().toString());
		}else{
			viewHolder.mAreaName.setText(movieOpenAreas.get(position).getExAreaName());
		}
		return convertView;
	}
}
