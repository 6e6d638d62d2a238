/*
 * Shows a ranked list of popular programs in the live_channel row layout at a fixed 70dp height,
 * numbering rows from 1. getView reuses child views cached in a ViewHolder in the tag. When the
 * entry has an image source, it requests the logo through a LiveImageThread keyed "hot" plus the
 * program id. It then turns the row into a ranking entry: the number badge is shown, the channel
 * name and its layout are made invisible, and the play arrow, time and date are removed.
 */
package com.dortazo.wxhf.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.ThreadPoolUtil;

import java.util.ArrayList;

public class HotAdapter extends BaseAdapter {

	private ArrayList<LiveModel> list;
	private LayoutInflater inflater;
	
	//成功获取img后的回调
	private LiveImageThread.ImageCallback callback;
	
	public HotAdapter(ArrayList<LiveModel> list, Context context, LiveImageThread.ImageCallback callback) {
		this.list = list;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.live_channel, null);
			holder = new ViewHolder();
			holder.logoLayout = (RelativeLayout) convertView.findViewById(R.id.live_channel_logo_layout);
			// channelId holds the layout around the channel name text; only this adapter's holder
			// keeps it, so the whole name area can be blanked.
			holder.channelId = (RelativeLayout) convertView
					.findViewById(R.id.live_channel_logo_text_layout);
			holder.channelName = (TextView) convertView
					.findViewById(R.id.live_channel_logo_text);
			holder.numberLayout = (RelativeLayout) convertView.findViewById(R.id.live_channel_number_layout);
			holder.number = (TextView) convertView
					.findViewById(R.id.live_channel_number);
			holder.play = (ImageView) convertView
					.findViewById(R.id.live_channel_arrow);
			holder.title = (TextView) convertView
					.findViewById(R.id.live_channel_title);
			holder.time = (TextView) convertView
					.findViewById(R.id.live_channel_time);
			holder.date = (TextView) convertView
					.findViewById(R.id.live_channel_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LiveModel model = (LiveModel) getItem(position);
		// 70 is scaled by Constant.density; for example, density 2.0 gives a 140 px row.
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,(int)(70 * Constant.density));
		convertView.setLayoutParams(param);
		if(model.getSrc() != null && !"".equals(model.getSrc())) {
			holder.logoLayout.setBackgroundResource(R.drawable.live_channel_default);
			holder.logoLayout.setTag("hot" + model.getProgramId());
			// The key "hot42" for program 42 is cached as "livehot42" and, since it contains no
			// "on", is decoded at full size by LiveImageThread.
			ThreadPoolUtil.start(new LiveImageThread(model.getSrc(), callback, "hot" + model.getProgramId()));
		} else {
			holder.logoLayout.setBackgroundResource(R.drawable.live_channel_default);
		}
		// INVISIBLE keeps the name area's space in the layout, while GONE on the arrow, time and
		// date frees their space.
		holder.channelName.setVisibility(View.INVISIBLE);
		holder.channelId.setVisibility(View.INVISIBLE);
		// The rank is position plus one, so the first row shows "1" and the tenth shows "10".
		holder.number.setText(String.valueOf(position + 1));
		holder.numberLayout.setVisibility(View.VISIBLE);
		holder.number.setVisibility(View.VISIBLE);
		holder.play.setVisibility(View.GONE);
		holder.title.setText(model.getTitle());
		// Time and date text are still filled in before being hidden, so making them visible again
		// needs no other change.
		holder.time.setText(LivesActivity.getTime(model.getStartTime()) + " - " + LivesActivity.getTime(model.getEndTime()));
		holder.time.setVisibility(View.GONE);
		holder.date.setText(model.getStartDate());
		holder.date.setVisibility(View.GONE);
		return convertView;
	}
	class ViewHolder {
		public RelativeLayout logoLayout;
		public RelativeLayout channelId;
		public TextView channelName;
		public RelativeLayout numberLayout;
		public TextView number;
		public ImageView play;
		public TextView title;
		public TextView time;
		public TextView date;
	}
}
