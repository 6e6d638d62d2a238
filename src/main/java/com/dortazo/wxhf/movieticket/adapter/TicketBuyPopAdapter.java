/*
 * Shows the show times in a popup list, one row per entry with its time, hall and show type, and a
 * computed price. Views are recycled through a ViewHolder kept in each row's tag. getCount and
 * getItem treat a null list as empty.
 */
package com.dortazo.wxhf.movieticket.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.movieticket.model.MovieShowTimesBaseModel;

import java.util.ArrayList;

public class TicketBuyPopAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<MovieShowTimesBaseModel.MovieShowTimesIn> mMovieShowTimeslist;

	public TicketBuyPopAdapter(Context context,
			ArrayList<MovieShowTimesBaseModel.MovieShowTimesIn> list)
	{
		mContext = context;
		mMovieShowTimeslist = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return mMovieShowTimeslist == null ? 0 : mMovieShowTimeslist.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mMovieShowTimeslist == null ? null : mMovieShowTimeslist
				.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		// The row is inflated and its views looked up only once. A recycled view reuses the holder
		// stored in its tag.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.movie_buy_popitem, null);
			holder.mLayout = (RelativeLayout) convertView
					.findViewById(R.id.movie_buy_pop_item);
			holder.mShowTime = (TextView) convertView
					.findViewById(R.id.movie_buy_pop_time);
			holder.mHall = (TextView) convertView
					.findViewById(R.id.movie_buy_pop_hall);
			holder.mPrice = (TextView) convertView
					.findViewById(R.id.movie_buy_pop_price);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// getCount reports 0 for a null list, so getView is only asked for positions that exist.
		String showTime = mMovieShowTimeslist.get(position).getShowTime();

		holder.mShowTime.setText(showTime);
		// The hall name and the show type are joined with two spaces.
		holder.mHall.setText(mMovieShowTimeslist.get(position).getHallName()
				+ "  " + mMovieShowTimeslist.get(position).getShowType());
		// The price shown is the guide price plus the fee. For example, "35" and "2.5" give 37.5.
		// An empty fee counts as 0; otherwise either value must be a parseable number.
		String fee = mMovieShowTimeslist.get(position).getFee();
		double price = Double.parseDouble(mMovieShowTimeslist.get(position)
				.getGuidePrice())
				+ (TextUtils.isEmpty(fee) ? 0 : Double.parseDouble(fee));

		// The double is turned to text directly, so 37.5 shows as "￥37.5" and a whole sum like 35
		// shows as "￥35.0".
		holder.mPrice.setText("￥" + price);

		return convertView;
	}

	public static class ViewHolder
	{
		public RelativeLayout mLayout;
		public TextView mShowTime, mHall, mPrice;
	}

}
