/*
 * Fills the same showtime row layout as the schema-based adapter, but from a showtime list handed
 * straight to the constructor. The count is the list size, or 0 when the list is null. getView
 * reuses rows through a tag-held holder and binds time, "type | hall", sale price and a
 * struck-through cinema price from the element at the row's position.
 */
package com.dortazo.wxhf.movieticket.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.movieticket.model.ActionDetail;

import java.util.ArrayList;

public class Annoucement5Adapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private int whichItem;
	private ArrayList<ActionDetail.Showtime> showtimes;

	public Annoucement5Adapter(Context mContext,ArrayList<ActionDetail.Showtime> showtimes) {
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.showtimes = showtimes;
	}

	@Override
	public int getCount() {

		// Gives 0 for a null or empty list; otherwise the size, e.g. 4 showtimes give 4 rows.
		return showtimes != null
				&& showtimes.size() > 0 ? showtimes.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Rows carry no item object; data is read from the showtime list only inside getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Holder type is this class's own inner class, sharing the name of the schema-based
		// adapter's holder.
		Annoucement3Item mAnnoucement3Item;
		if (convertView == null) {
			mAnnoucement3Item = new Annoucement3Item();
			convertView = mInflater.inflate(
					R.layout.movie_annoucement_subprimeitem, null);
			mAnnoucement3Item.subprimeitem_time = (TextView) convertView
					.findViewById(R.id.movie_annoucement_subprimeitem_time);
			mAnnoucement3Item.subprimeitem_type = (TextView) convertView
					.findViewById(R.id.movie_annoucement_subprimeitem_type);
			mAnnoucement3Item.subprimeitem_price = (TextView) convertView
					.findViewById(R.id.movie_annoucement_subprimeitem_price);
			mAnnoucement3Item.subprimeitem_org_price = (TextView) convertView
					.findViewById(R.id.movie_annoucement_subprimeitem_org_price);
			convertView.setTag(mAnnoucement3Item);
		} else {
			mAnnoucement3Item = (Annoucement3Item) convertView.getTag();
		}
		// Past this check each row reads showtimes.get(position), which relies on position staying
		// below the size getCount reported.
		if (showtimes != null) {
			mAnnoucement3Item.subprimeitem_time.setText(showtimes.get(position).getShowTime());
			mAnnoucement3Item.subprimeitem_type
					.setText(showtimes.get(position).getShowType()
							+ " | "
							+ showtimes.get(position).getHallName());
			mAnnoucement3Item.subprimeitem_price.setText(showtimes.get(position).getSalePrice());
			mAnnoucement3Item.subprimeitem_org_price.setText(showtimes.get(position).getCinemaPrice());
			// Strike-through replaces all other Paint flags and is set again on every bind, so
			// reused rows always show it.
			mAnnoucement3Item.subprimeitem_org_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		return convertView;
	}

	/**
	 * Caches the four TextViews of one inflated row so they are found only once per row.
	 */
	class Annoucement3Item {
		public TextView subprimeitem_time;
		public TextView subprimeitem_type;
		public TextView subprimeitem_price;
		public TextView subprimeitem_org_price;
	}
}
