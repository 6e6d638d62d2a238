/*
 * Supplies ViewPager pages, one per route detail in the list, each showing the same start and
 * target strings with that route's own detail text. instantiateItem inflates a new page, adds it
 * to the container and returns the view itself as the page key. isViewFromObject then matches by
 * identity, and destroyItem removes that same view. Pages are not recycled, so each visit inflates
 * a fresh layout.
 */
package com.dortazo.wxhf.bus.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.bus.model.BusRouteDetailModel;

import java.util.ArrayList;

public class BusSwitchRouteDetailContentAdapter extends PagerAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<BusRouteDetailModel> busSwitchRouteList;
	private String start;
	/**
	 * start and target are fixed at construction and repeated on every page.
	 */
	private String target;
	
	public BusSwitchRouteDetailContentAdapter(Context context,ArrayList<BusRouteDetailModel> list,String start,String target){
		mContext = context;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		busSwitchRouteList = list;
		this.start = start;
		this.target = target;
	}
	@Override
	public int getCount() {
		return busSwitchRouteList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// The key returned by instantiateItem is the page view, so identity comparison is enough.
		return view == obj;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the view added in instantiateItem, so the cast always holds.
		container.removeView((View)object);
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		// Inflated without a parent because the view is attached to the container explicitly
		// below.
		View view = mInflater.inflate(R.layout.bus_switch_detail_viewpaper_layout, null);
		TextView startText = (TextView)view.findViewById(R.id.bus_switch_detail_viewpager_start);
		TextView targetText = (TextView)view.findViewById(R.id.bus_switch_detail_viewpager_target);
		TextView discription = (TextView)view.findViewById(R.id.bus_switch_detail_viewpager_discription);
		BusRouteDetailModel busRouteDetailModel = busSwitchRouteList.get(position);
		startText.setText(start);
		targetText.setText(target);
		discription.setText(busRouteDetailModel.getDetail());
		// The page must be added to the container before returning; the pager does not add it
		// itself.
		container.addView(view);
		return view;
	}
}
