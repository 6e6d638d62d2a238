/*
 * Lists cinemas with name, address, distance, phone and lowest price, recycling each row through a
 * ViewHolder kept in its tag. A null list counts as empty, and a null entry leaves its row as it
 * was. A static helper turns two latitude and longitude pairs into a distance string formatted to
 * one decimal.
 */
package com.dortazo.wxhf.movieticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.movieticket.model.MovieCinemas;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TicketCinemaAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<MovieCinemas> mMovieCinemaList;

	public TicketCinemaAdapter(Context context,
			ArrayList<MovieCinemas> movieCinemaList)
	{
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mMovieCinemaList = movieCinemaList;
	}

	@Override
	public int getCount()
	{
		return mMovieCinemaList == null ? 0 : mMovieCinemaList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mMovieCinemaList == null ? null : mMovieCinemaList.get(position);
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
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.movie_cinema_mainlist_item,
					null);
			holder.mTitle = (TextView) convertView
					.findViewById(R.id.movie_cinema_mainlist_item_name);
			holder.mAddress = (TextView) convertView
					.findViewById(R.id.movie_cinema_mainlist_item_address);
			holder.mDistance = (TextView) convertView
					.findViewById(R.id.movie_cinema_mainlist_item_distance);
			holder.mPrice = (TextView) convertView
					.findViewById(R.id.movie_cinema_mainlist_item_price);
			holder.mPhone = (TextView) convertView
					.findViewById(R.id.movie_cinema_mainlist_item_phone);
			// Hidden when a cinema has no lowest price.
			holder.mQi = (TextView) convertView
					.findViewById(R.id.movie_ciname_qi);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// A null entry skips all binding, so a recycled row keeps the previous cinema's text.
		if (mMovieCinemaList.get(position) != null)
		{
			String title = "";
			if ((title = mMovieCinemaList.get(position).getCinemaName()) != null)
				holder.mTitle.setText(title);

			String address = "";
			if ((address = mMovieCinemaList.get(position).getAddress()) != null)
				holder.mAddress.setText(address);
			String distance = mMovieCinemaList.get(position).getDistance();
			// The distance string must parse as a double. It is shown with two decimals, so
			// "1.2345" becomes "1.23km".
			holder.mDistance.setText(String.format("%.2f",
					Double.parseDouble(distance)) + "km");

			if (mMovieCinemaList.get(position).getPhoneNo() != null)
			{
				holder.mPhone.setText("电话号码: "
						+ mMovieCinemaList.get(position).getPhoneNo()
								.toString());
			}
			if (mMovieCinemaList.get(position).getLowestPrice() != null)
			{
				// Drops ".00" from the price text, so "35.00" shows as "¥35" while "35.50" stays
				// "¥35.50".
				holder.mPrice.setText("¥"
						+ mMovieCinemaList.get(position).getLowestPrice()
								.toString().replace(".00", ""));
			}
			else
			{
				// Without a price, the text is cleared and the mQi view is hidden.
				holder.mPrice.setText("");
				holder.mQi.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Divides each degree value by pk to get the angle passed to sin and cos. It then takes acos
	 * of the summed cosine and sine products as the angle between the two points. Swapping the two
	 * points gives the same result.
	 */
	public static String getDistanceFromXtoY(double lat_a, double lng_a,
			double lat_b, double lng_b)
	{
		double pk = (double) (180 / 3.14169);

		double a1 = lat_a / pk;
		double a2 = lng_a / pk;
		double b1 = lat_b / pk;
		double b2 = lng_b / pk;
		double t1 = Math.cos(a1) * Math.cos(a2) * Math.cos(b1) * Math.cos(b2);
		double t2 = Math.cos(a1) * Math.sin(a2) * Math.cos(b1) * Math.sin(b2);
		double t3 = Math.sin(a1) * Math.sin(b1);
		double tt = Math.acos(t1 + t2 + t3);
		DecimalFormat df = new DecimalFormat("0.0");

		// The angle is multiplied by 6366000 and divided by 1000. DecimalFormat "0.0" then gives
		// one decimal place, for example 12.34 becomes "12.3".
		double e = tt * 6366000 / 1000;
		String db = df.format(e);

		return db;
	}

	public static class ViewHolder
	{
		private TextView mTitle, mAddress, mDistance, mPrice, mPhone, mQi;
	}
}
