/*
 * Turns the showtimes of one schema entry, picked by an index fixed at construction, into list
 * rows showing time, "type | hall", sale price and a struck-through cinema price. getCount walks
 * the detail → schema → entry → showtime chain, returning 0 if any link is null or the list is
 * empty. getView recycles inflated rows through a tag-held holder and reads that same chain, so
 * the adapter assumes the chain stays intact whenever the count is non-zero.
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

public class Annoucement3Adapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private ActionDetail.ResultDetail mResultDetail;
	/**
	 * Index into the schema list; it must be a valid position there, since every lookup calls
	 * get(whichItem) on that list.
	 */
	private int whichItem;

	public Annoucement3Adapter(Context mContext, ActionDetail.ResultDetail mResultDetail,int whichItem) {
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.mResultDetail = mResultDetail;
		this.whichItem = whichItem;
	}

	@Override
	public int getCount() {

		// Null-guarded count: for an entry with 3 showtimes this returns 3; a null detail, schema
		// list, entry or showtime list, or an empty list, gives 0.
		return mResultDetail != null
				&& mResultDetail.getSchema() != null
				&& mResultDetail.getSchema().get(whichItem) != null
				&& mResultDetail.getSchema().get(whichItem).getShowtime() != null
				&& mResultDetail.getSchema().get(whichItem).getShowtime()
						.size() > 0 ? mResultDetail.getSchema().get(whichItem)
				.getShowtime().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// No item objects are exposed; row data is only reached inside getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Annoucement3Item mAnnoucement3Item;
		// First use of a row inflates the layout and caches its four TextViews in a holder; later
		// calls with a recycled row fetch the holder from the tag instead of searching the view
		// tree again.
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
		// Only the detail object is null-checked here; the rest of the chain relies on getCount
		// having returned a non-zero count.
		if (mResultDetail != null) {
			mAnnoucement3Item.subprimeitem_time.setText(mResultDetail
					.getSchema().get(whichItem).getShowtime().get(position).getShowTime());
			// For example, show type "3D" and hall "Hall 2" display as "3D | Hall 2".
			mAnnoucement3Item.subprimeitem_type
					.setText(mResultDetail.getSchema().get(whichItem)
							.getShowtime().get(position).getShowType()
							+ " | "
							+ mResultDetail.getSchema().get(whichItem)
									.getShowtime().get(position).getHallName());
			mAnnoucement3Item.subprimeitem_price.setText(mResultDetail
					.getSchema().get(whichItem).getShowtime().get(position).getSalePrice());
			mAnnoucement3Item.subprimeitem_org_price.setText(mResultDetail
					.getSchema().get(whichItem).getShowtime().get(position).getCinemaPrice());
			// setFlags replaces the Paint's whole flag set with strike-through alone, and it is
			// reapplied on every bind, so recycled rows keep the line.
			mAnnoucement3Item.subprimeitem_org_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		return convertView;
	}

	class Annoucement3Item {
		public TextView subprimeitem_time;
		public TextView subprimeitem_type;
		public TextView subprimeitem_price;
		public TextView subprimeitem_org_price;
	}
}
