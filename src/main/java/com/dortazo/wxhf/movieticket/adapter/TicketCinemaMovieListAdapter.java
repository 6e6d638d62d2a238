/*
 * Fills each row of a showtime list with its time, show type, hall and price, and lets the row's
 * buy button open TicketBuyActivity for that showtime. The constructor stores the caller's list
 * plus the cinema code, line type, cinema name and a movie-name TextView. getView reads the list
 * by position on every bind. The click listener reads the TextView only when tapped, so it sends
 * whatever name is shown at that moment. The Context must be an Activity, because the click
 * handler casts it to start the purchase screen for a result.
 */
package com.dortazo.wxhf.movieticket.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.movieticket.activity.TicketBuyActivity;
import com.dortazo.wxhf.movieticket.model.MovieShowTimesBaseModel.MovieShowTimesIn;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 电影院--点击电影进入详情页面
 * 排片列表适配器
 */
public class TicketCinemaMovieListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, so getCount and getView see any later changes the caller makes to this
	 * list.
	 */
	private ArrayList<MovieShowTimesIn> mMovieShowTimeslist;
	private LayoutInflater mInflater;

	private String CinemaNum = "";// 影院编码

	private String LineType = ""; // 线上标识

	private String cinameName = "";

	private TextView MovieName = null;


	/**
	 * 构造方法
	 */
	public TicketCinemaMovieListAdapter(Context context,
			ArrayList<MovieShowTimesIn> MovieShowTimeslist, TextView movieName,
			String CinemaNum, String LineType, String cinameName) {
		// 初始化变量
		mContext = context;
		this.MovieName = movieName;
		this.CinemaNum = CinemaNum;
		this.LineType = LineType;
		this.cinameName = cinameName;

		mInflater = LayoutInflater.from(context);
		mMovieShowTimeslist = MovieShowTimeslist;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never asked for a position.
		return mMovieShowTimeslist == null ? 0 : mMovieShowTimeslist.size();
	}

	@Override
	public Object getItem(int position) {
		return mMovieShowTimeslist == null ? null : mMovieShowTimeslist
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A row is inflated only when no recycled view is offered; a recycled row carries its
		// ViewHolder in its tag, so the six findViewById lookups run once per row view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.movie_cinema_moviedetail_item, null);
			holder.mTime = (TextView) convertView
					.findViewById(R.id.movie_cinema_moviedetail_item_time);
			holder.mType = (TextView) convertView
					.findViewById(R.id.movie_cinema_moviedetail_item_specialservice);
			holder.mHall = (TextView) convertView
					.findViewById(R.id.movie_cinema_moviedetail_item_hall);
			holder.mPrice = (TextView) convertView
					.findViewById(R.id.movie_cinema_moviedetail_item_price);
			holder.mOriginalPrice = (TextView) convertView
					.findViewById(R.id.movie_cinema_moviedetail_item_originalprice);
			holder.mBuy = (Button) convertView
					.findViewById(R.id.movie_cinema_moviedetail_item_buyticket);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mTime.setText(mMovieShowTimeslist.get(position).getShowTime());
		holder.mType.setText(mMovieShowTimeslist.get(position).getShowType());
		holder.mHall.setText(mMovieShowTimeslist.get(position).getHallName());

		// Displayed price is guide price plus fee, e.g. "35.00" + "3" gives 38.0, shown as "￥38".
		// An empty or null string counts as zero; a non-numeric string still throws.
		double price = parseAmount(mMovieShowTimeslist.get(position)
				.getGuidePrice())
				+ parseAmount(mMovieShowTimeslist.get(position).getFee());
		// The cinema's list price decides whether a struck-through original price is shown next to
		// the computed price.
		double orginprice = parseAmount(mMovieShowTimeslist
				.get(position).getCinemaPrice());
		// The original price is hidden when it does not exceed the computed price, e.g. 38 against
		// 38 or 40 against 42, and shown only when it is higher, e.g. 45 against 38.
		if (orginprice <= price) {
			holder.mOriginalPrice.setVisibility(View.GONE);
			Log.e("holder.mOriginalPrice", "holder.mOriginalPrice");
		} else {
			holder.mOriginalPrice.setVisibility(View.VISIBLE);
			// Shows the raw cinema price string with a trailing .00 or .0 removed, e.g. "45.00"
			// becomes "￥45" while "45.50" stays "￥45.50".
			holder.mOriginalPrice.setText("￥"
					+ mMovieShowTimeslist.get(position).getCinemaPrice()
							.replaceAll("\\.00$", "")
							.replaceAll("\\.0$", ""));
			holder.mOriginalPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
		}

		// String.valueOf gives forms such as 40.0 or 37.5; removing a lone trailing .0 turns 40.0
		// into "￥40" and leaves 37.5 as "￥37.5".
		holder.mPrice.setText("￥"
				+ String.valueOf(price).replaceAll("\\.00$", "")
						.replaceAll("\\.0$", ""));

		// A new listener is set on every bind, so a recycled button launches the showtime now at
		// this position, not the one the button was first built for.
		holder.mBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, TicketBuyActivity.class);
				// The cast needs MovieShowTimesIn to be Serializable; the whole showtime list is
				// also sent under a second key alongside the chosen entry.
				it.putExtra("TicketBuyActivity.MOVIESHOWTIMESMODEL",
						(Serializable) mMovieShowTimeslist.get(position));
				it.putExtra("TicketBuyActivity.LINETYPE", LineType);
				it.putExtra("TicketBuyActivity.MOVIENAME", MovieName
						.getText().toString().trim());

				it.putExtra("TicketBuyActivity.CINEMANO", CinemaNum);
				it.putExtra("TicketBuyActivity.CiNEMANAME", cinameName);

				it.putExtra("TicketBuyActivity.MOVIESHOWTIMESMODELLIST",
						(Serializable) mMovieShowTimeslist);
				((Activity) mContext).startActivityForResult(it, 520);
			}
		});


		return convertView;
	}

	/**
	 * Whitespace-only text also counts as blank, e.g. "  " gives 0; other text goes straight to
	 * Double.parseDouble, which itself accepts surrounding spaces such as " 35 ".
	 */
	private static double parseAmount(String value) {
		if (value == null || value.trim().length() == 0) {
			return 0;
		}
		return Double.parseDouble(value);
	}

	/**
	 * Holds the six views of one inflated row and is stored in that row's tag.
	 */
	public static class ViewHolder {
		private TextView mHall;
		private TextView mPrice;
		private TextView mOriginalPrice;
		private TextView mTime;
		private TextView mType;
		private Button mBuy;
	}
}
